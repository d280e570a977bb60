/*
 * Shows the fairy game's horizontal fail meter. addBackground adds an extra sprite, and skin gives
 * it the dialogue box texture before the base skinning runs. Stamps use the mark texture.
 */
package jp.talveren.casino.bonus.fairyforrest;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.HorizontalFailMeter;
import jp.talveren.casino.vo.bonusGames.FairyAssetVO;

public class FairyFailMeter extends HorizontalFailMeter {

    private Sprite mBackground;

    @Override
    public void skin() {
        FairyScene scene = (FairyScene) getScene();
        FairyAssetVO assets = (FairyAssetVO) scene.getAsset();

        // mBackground is created only in addBackground, so that must run before skin.
        mBackground.setTexture(scene.mTextureManager.getTexture(assets.dialoguebox));
        mBackground.setOriginAtCenter();

        super.skin();
    }

    @Override
    protected float getStampX(int i) {
        FairyScene scene = (FairyScene) getScene();

        // Stamps are spaced one meter width apart around x = 0. With a width of 80, indices 0 to 3
        // give -120, -40, 40 and 120.
        return (i - 1.5F) * scene.getConfig().mFailMeterSize.x;
    }

    @Override
    protected Texture getStampTexture() {
        FairyScene scene = (FairyScene) getScene();
        FairyAssetVO assets = (FairyAssetVO) scene.getAsset();

        return scene.mTextureManager.getTexture(assets.mark);
    }

    @Override
    protected PointF getMeterPosition() {
        FairyScene scene = (FairyScene) getScene();

        PointF position = new PointF();
        // Follows the camera horizontally and stays fixed at 60 scaled units vertically.
        position.x = scene.getCamera().getPosition().x;
        position.y = 60 * Config.SCENE_SCALE.y;

        return position;
    }

    @Override
    protected void addBackground() {
        super.addBackground();

        mBackground = new Sprite();
        addChild(mBackground);
    }
}

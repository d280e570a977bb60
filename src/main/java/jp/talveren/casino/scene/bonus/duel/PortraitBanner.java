/*
 * Draws the top banner of the duel and places portrait textures in slots laid out as ratios of the
 * banner's size. The constructor's call to addBackground computes the slot positions that
 * addPortrait needs.
 */
package jp.talveren.casino.scene.bonus.duel;

import android.graphics.PointF;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameTextureManager;
import jp.talveren.casino.vo.bonusGames.DuelAssetVO;

public class PortraitBanner extends DisplayGroup {

    private final DuelConfig mDuelConfig;
    private final DuelAssetVO mDuelAssetVO;
    private final BonusGameTextureManager mTextureManager;
    private PointF mPosition;
    private PointF[] mPortraitPositions;

    public PortraitBanner(DuelScene duelScene) {
        mTextureManager = duelScene.mTextureManager;
        mDuelAssetVO = duelScene.mDuelAssetVO;
        mDuelConfig = duelScene.mDuelConfig;

        addBackground();
    }

    public void addBackground() {
        Sprite sprite = new Sprite();
        Texture texture = mTextureManager.getTexture(mDuelAssetVO.getPortraitsBg());
        sprite.setTexture(texture);
        // Centred horizontally at the top edge; a slot adds the banner width times its ratio to
        // this x, so a banner at x 60 that is 600 by 100 with ratio 0.1, 0.5 puts a slot at 120,
        // 50.
        float x = (mTextureManager.mBackgroundTexture.getSize().x - texture.getSize().x) / 2.0f;
        float y = 0.0f;
        mPosition = new PointF(x, y);

        sprite.setPosition(mPosition);

        int length = mDuelConfig.mPortraitPosRatios.length;
        mPortraitPositions = new PointF[length];
        for (int idx = 0; idx < length; idx++) {
            PointF ratio = mDuelConfig.mPortraitPosRatios[idx];
            mPortraitPositions[idx] = new PointF(x + texture.getSize().x * ratio.x, texture.getSize().y * ratio.y);
        }
        addChild(sprite);
    }

    /**
     * idx picks the portrait texture and pos picks the slot, so any portrait can go in any slot.
     */
    public void addPortrait(int idx, int pos) {
        String textureKey = mDuelAssetVO.getPortraits()[idx];
        Texture texture = mTextureManager.getTexture(textureKey);
        Sprite sprite = new Sprite();
        sprite.setTexture(texture);
        sprite.setPosition(mPortraitPositions[pos]);
        addChild(sprite);
    }

}

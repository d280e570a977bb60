/*
 * Supplies the concrete layout and texture for the horizontal fail meter, reading the stamp
 * spacing, meter position and failed-attempt image from the owning MatchTwoCardScene.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;

public class FailMeterImp extends HorizontalFailMeter {
    @Override
    protected float getStampX(int stampIndex) {
        MatchTwoCardScene scene = (MatchTwoCardScene)getScene();
        // Stamps sit one fail-meter width apart, starting at zero; with width 76 at scale 1, index
        // 2 lands at x = 152.
        return stampIndex * scene.mConfig.mFailMeterSize.x;
    }

    @Override
    protected Texture getStampTexture() {
        MatchTwoCardScene scene = (MatchTwoCardScene)getScene();
        MatchTwoCardAssetsVO assetVO = (MatchTwoCardAssetsVO)scene.getAsset();
        return scene.mTextureManager.getTexture(assetVO.failed_attempt);
    }

    @Override
    protected PointF getMeterPosition() {
        MatchTwoCardScene scene = (MatchTwoCardScene)getScene();
        return scene.mConfig.mFailMeterPos;
    }
}

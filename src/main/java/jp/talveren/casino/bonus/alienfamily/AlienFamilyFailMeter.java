/*
 * Places the Alien Family fail stamps in a horizontal row. It takes the meter position, stamp
 * spacing and stamp texture from the owning scene and its config, so it must be attached to an
 * AlienFamilyScene before these are queried.
 */
package jp.talveren.casino.bonus.alienfamily;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.bonus.generic.matchtwocard.HorizontalFailMeter;

public class AlienFamilyFailMeter extends HorizontalFailMeter {

    private static final PointF SIZE = new PointF(49, 49);

    @Override
    protected PointF getMeterPosition() {
        AlienFamilyScene scene = (AlienFamilyScene) getScene();
        return scene.getConfig().mFailMeterPos;
    }

    @Override
    protected float getStampX(int stampIndex) {
        AlienFamilyScene scene = (AlienFamilyScene) getScene();
        return stampIndex * scene.getConfig().mFailMeterSize.x;
    }

    @Override
    protected Texture getStampTexture() {
        AlienFamilyScene scene = (AlienFamilyScene) getScene();
        return scene.getStampTexture();
    }

    /**
     * This size is fixed and is not multiplied by the scene or tablet scale, unlike the spacing.
     */
    @Override
    protected PointF getStampSize() {
        return SIZE;
    }
}

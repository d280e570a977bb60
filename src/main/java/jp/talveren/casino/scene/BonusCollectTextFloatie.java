/*
 * Text floatie that moves to a destination at a speed set by the distance while a scale animator
 * grows it from zero to full size over 700.
 */
package jp.talveren.casino.scene;

import android.util.FloatMath;

import com.funzio.pure2D.animators.ScaleAnimator;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.TextFloatie;

public class BonusCollectTextFloatie extends TextFloatie {

    private ScaleAnimator mScaleAnimator;

    public BonusCollectTextFloatie() {
        super();
        mScaleAnimator = new ScaleAnimator(Config.BOUNCE_INTER);
        addManipulator(mScaleAnimator);
    }

    @Override
    public void start(float dstX, float dstY) {
        // update duration based on the distance
        float dx = dstX - mPosition.x;
        float dy = dstY - mPosition.y;
        float distance = FloatMath.sqrt(dx * dx + dy * dy);
        // Duration is three times the straight-line distance, so a move of 200 takes 600.
        mAnimator.setDuration((int) (3 * distance));
        // start it now
        mAnimator.start(dstX, dstY);

        mScaleAnimator.setDuration(700);
        mScaleAnimator.start(0, 0, 1f, 1f);
    }
}

/*
 * Draws one hiding place as a sprite that can shake and vanish. The constructor attaches three
 * animators to the sprite: alpha, scale and rotation. shake drives the rotation, and destroy
 * drives alpha and scale together. The place also stores where the character appears when hidden
 * behind it.
 */
package jp.talveren.casino.scene.bonus.hiding;

import android.graphics.PointF;
import android.view.animation.CycleInterpolator;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

public class HidingPlace extends Sprite implements Animator.AnimatorListener {

    /**
     * This is the spot where the hider is placed when this place is chosen; it is set apart from
     * the sprite's own position.
     */
    PointF mWolfHidingPos;
    boolean mIsDestroyed;

    AlphaAnimator mAlphaAnimator;
    ScaleAnimator mScaleAnimator;
    RotateAnimator mRotateAnimator;

    public HidingPlace(Texture texture) {
        // Animations
        mAlphaAnimator = new AlphaAnimator(HidingConfig.DEC_INTER);
        mScaleAnimator = new ScaleAnimator(HidingConfig.BOUNCE_INTER);
        // The cycle interpolator makes one rotation run swing back and forth six times.
        mRotateAnimator = new RotateAnimator(new CycleInterpolator(HidingConfig.HIDING_PLACE_SHAKE_CYCLES));

        setTexture(texture);
        setOriginAtCenter();
        setAutoUpdateBounds(true);
        addManipulator(mAlphaAnimator);
        addManipulator(mScaleAnimator);
        addManipulator(mRotateAnimator);
    }

    public void setWolfHidingPos(PointF wolfHidingPos) {
        mWolfHidingPos = wolfHidingPos;
    }

    public PointF getWolfHidingPos() {
        return mWolfHidingPos;
    }

    public void shake() {
        // Stopping first restarts the shake from its start even if a previous shake is still
        // running.
        mRotateAnimator.stop();
        mRotateAnimator.setDuration(HidingConfig.HIDING_PLACE_SHAKE_DURATION);
        mRotateAnimator.start(HidingConfig.HIDING_PLACE_SHAKE_ANGLE, 0.0f);
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    public void destroy() {
        // The flag makes repeat calls do nothing, and the scene's hit test skips destroyed places.
        // Both alpha and scale go to 0 over 600 ms.
        if (!mIsDestroyed) {
            mIsDestroyed = true;
            mAlphaAnimator.setDuration(HidingConfig.HIDING_PLACE_DISAPPEAR_DURATION);
            mAlphaAnimator.start(0.0f);
            mScaleAnimator.setDuration(HidingConfig.HIDING_PLACE_DISAPPEAR_DURATION);
            mScaleAnimator.start(0.0f, 0.0f);
        }
    }

    // AnimatorListener overrides
    //
    @Override
    public void onAnimationUpdate(Animator animator, float v) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }
}

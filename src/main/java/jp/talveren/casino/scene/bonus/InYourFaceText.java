/*
 * Text that grows with a bounce while fading out linearly over the same duration, then frees its
 * texture and detaches itself. start resets the text to full scale and opacity and then runs both
 * animators. Only the alpha animator's events reach the optional listener and trigger cleanup;
 * scale events are ignored. Each setText overload re-centres the origin, so the scaling grows
 * outward from the middle of the text.
 */
package jp.talveren.casino.scene.bonus;

import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

/**
 * Text that scales and fades out, and is removed when it ends
 */
public class InYourFaceText extends TextObject implements Animator.AnimatorListener {

    /**
     * Static interpolators mean every instance shares the same two objects.
     */
    public static final Interpolator LIN_INTERPOLATOR = new LinearInterpolator();
    public static final Interpolator BOUNCE_INTERPOLATOR = new BounceInterpolator();

    protected ScaleAnimator mScaleAnimator;
    protected AlphaAnimator mAlphaAnimator;
    private Animator.AnimatorListener mListener;

    public InYourFaceText() {
        mScaleAnimator = new ScaleAnimator(BOUNCE_INTERPOLATOR);
        mScaleAnimator.setListener(this);

        addManipulator(mScaleAnimator);

        mAlphaAnimator = new AlphaAnimator(LIN_INTERPOLATOR);
        mAlphaAnimator.setListener(this);

        addManipulator(mAlphaAnimator);
    }

    @Override
    public void setText(String text, TextOptions options, boolean unloadOldTexture) {
        // let super class handle it first
        super.setText(text, options, unloadOldTexture);

        // origin
        setOriginAtCenter();
    }

    public void start(int duration, float dstScaleX, float dstScaleY) {
        // Resetting first lets a reused object replay from scale 1 and alpha 1 instead of its
        // faded end state.
        reset();

        mScaleAnimator.setDuration(duration);
        mScaleAnimator.start(dstScaleX, dstScaleY);

        mAlphaAnimator.setDuration(duration);
        // The fade always targets alpha 0, so it finishes together with a scale animation of equal
        // duration.
        mAlphaAnimator.start(0);
    }

    @Override
    public void onAnimationUpdate(Animator manipulator, float percent) {
        // alpha anim
        if (manipulator == mAlphaAnimator) {
            if (mListener != null)
                mListener.onAnimationUpdate(manipulator, percent);
        }
    }

    @Override
    public void onAnimationEnd(Animator manipulator) {
        // alpha anim
        if (manipulator == mAlphaAnimator) {
            // remove me
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    // The texture is removed through the scene while the text is still attached,
                    // because getScene depends on that attachment.
                    getScene().getTextureManager().removeTexture(mTexture);
                    removeFromParent();

                }
            });

            // The listener is told right away, before the queued removal has run.
            if (mListener != null)
                mListener.onAnimationEnd(manipulator);
        }
    }

    public Animator.AnimatorListener getListener() {
        return mListener;
    }

    public void setListener(Animator.AnimatorListener callback) {
        mListener = callback;
    }

    public void reset() {
        setScale(1);
        setAlpha(1);
    }

    public void setText(String numStr, TextOptions options) {
        // Unlike the three-argument form, this one always unloads the old texture.
        super.setText(numStr, options, true);
        setOriginAtCenter();
    }
}

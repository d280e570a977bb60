/*
 * Draws a centred text label that, once started, grows with a bouncing scale and fades linearly to
 * transparent over the same duration. The object listens to both of its own animators but passes
 * only the fade's updates and end on to one outside listener. That listener therefore sees the
 * effect finish when the text has become invisible.
 */
package jp.talveren.casino.bonus.tiki;

import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

public class MultiplierText extends TextObject implements Animator.AnimatorListener {
    public final static Interpolator LIN_INTERPOLATOR = new LinearInterpolator();
    public final static Interpolator BOUNCE_INTERPOLATOR = new BounceInterpolator();

    private Animator.AnimatorListener mListener;
    protected ScaleAnimator mScaleAnimator;
    protected AlphaAnimator mAlphaAnimator;

    public MultiplierText() {
        super();
        mScaleAnimator = new ScaleAnimator(BOUNCE_INTERPOLATOR);
        mScaleAnimator.setListener(this);
        // Attaching each animator as a manipulator applies it to this text, and setListener(this)
        // routes both back into the callbacks below.
        addManipulator(mScaleAnimator);
        mAlphaAnimator = new AlphaAnimator(LIN_INTERPOLATOR);
        mAlphaAnimator.setListener(this);
        addManipulator(mAlphaAnimator);
    }

    @Override
    public void setText(String text, TextOptions options, boolean unloadOldTexture) {
        super.setText(text, options, unloadOldTexture);
        // The origin is re-centred after every text change because new text changes the size, so
        // the scale then grows around the middle of the label.
        setOriginAtCenter();
    }

    public void start(int duration, float dstScaleX, float dstScaleY) {
        mScaleAnimator.setDuration(duration);
        mScaleAnimator.start(dstScaleX, dstScaleY);

        mAlphaAnimator.setDuration(duration);
        // Alpha target is 0 with the scale's duration. For example, Shell's start(800, 6f, 6f)
        // grows the text to six times its size while fading it out over the same 800 duration.
        mAlphaAnimator.start(0f);
    }

    @Override
    public void onAnimationUpdate(Animator animator, float progress) {
        // Scale callbacks are dropped here; with no listener set, nothing is reported.
        if (animator == mAlphaAnimator && mListener != null) {
            mListener.onAnimationUpdate(animator, progress);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mAlphaAnimator && mListener != null) {
            mListener.onAnimationEnd(animator);
        }
    }

    public Animator.AnimatorListener getListener() {
        return mListener;
    }

    public void setListener(Animator.AnimatorListener listener) {
        mListener = listener;
    }
}

/*
 * Draws text that floats to a target point and then removes itself. Setting text recenters the
 * origin, and start sizes the move's duration by its distance. Each update of the move fades the
 * alpha, and the end of the move queues removal of the texture and the object. An optional outside
 * listener receives both events.
 */
package jp.talveren.casino.scene.bonus;

import android.util.FloatMath;
import android.view.animation.Interpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.Animator.AnimatorListener;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;

public class TextFloatie extends TextObject implements AnimatorListener {

    protected MoveAnimator mAnimator = new MoveAnimator(Config.ACC_INTER);
    private AnimatorListener mListener;

    public TextFloatie() {
        super();

        mAnimator.setListener(this);
        addManipulator(mAnimator);
    }

    public void setInterpolator(Interpolator interp) {
        mAnimator.setInterpolator(interp);
    }

    @Override
    public void setText(String text, TextOptions inTextOptions, boolean recycleTexture) {
        super.setText(text, inTextOptions, recycleTexture);
        // Centers the origin after each text change, so the position and the move target refer to
        // the text's center.
        setOriginAtCenter();
    }

    public void start(float dstX, float dstY) {
        final float dx = dstX - mPosition.x, dy = dstY - mPosition.y;
        final float distance = FloatMath.sqrt(dx * dx + dy * dy);
        // Duration grows with distance: a move with dx 300 and dy 400 covers 500 units and gets a
        // duration of 2500.
        mAnimator.setDuration((int) (5 * distance));
        mAnimator.start(dstX, dstY);
    }

    public void start(float dstY) {
        start(mPosition.x, dstY);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mAnimator) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Skips cleanup if the object has already left its parent.
                    if (mParent != null) {
                        final TextureManager mgr = getScene().getTextureManager();
                        mgr.removeTexture(mTexture);
                        removeFromParent();
                    }
                }

            });

            if (mListener != null) {
                mListener.onAnimationEnd(animator);
            }
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
        if (animator == mAnimator) {
            // Alpha runs from 1.5 at value 0 through 1.0 at 0.5 down to 0.5 at the end.
            setAlpha(1 - value + .5f);

            if (mListener != null) {
                mListener.onAnimationUpdate(animator, value);
            }
        }
    }

    /**
     * @return the listener
     */
    public AnimatorListener getListener() {
        return mListener;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(AnimatorListener listener) {
        this.mListener = listener;
    }

    /**
     * @return the animator
     */
    public Animator getAnimator() {
        return mAnimator;
    }

}

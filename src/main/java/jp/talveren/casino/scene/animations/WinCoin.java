/*
 * A coin clip that follows a Bezier curve, then moves vertically to y = -200 and removes itself.
 * The curve animator is added when a run starts; when it ends, a queued step on the rendering
 * thread swaps it for the move animator starting from the current position. When the move ends, it
 * is removed and the coin leaves its parent, and subclasses handle pooling in onRemoved.
 */
package jp.talveren.casino.scene.animations;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.BezierAnimator;
import com.funzio.pure2D.animators.MoveAnimator;

import jp.talveren.casino.Config;

public class WinCoin extends ParticleClip {
    public static final int BEZIER_DURATION = 1000;

    protected BezierAnimator mAnimator1;
    protected MoveAnimator mAnimator2;

    protected WinCoin(final AnimationScene scene, final String atlasKey) {
        super(scene, atlasKey);

        // randomize initial frame
        playAt(Config.RANDOM.nextInt(getNumFrames()));

        mAnimator1 = new BezierAnimator(null);
        mAnimator1.setDuration(BEZIER_DURATION);
        mAnimator1.setListener(this);

        mAnimator2 = new MoveAnimator(null);
        mAnimator2.setDuration(500);
        mAnimator2.setListener(this);

        // Sets the coin's depth to 0.4.
        setZ(0.4f);
    }

    public void startAnimation(final PointF start, final PointF control1, final PointF control2, final PointF end) {
        setPosition(start);

        // should be in already
        if (mAnimator1.getTarget() == null) {
            addManipulator(mAnimator1);
        }

        mAnimator1.setControlPoints(control1, control2);
        mAnimator1.start(start.x, start.y, end.x, end.y);
    }

    /**
     * Unlike the other overload this does not set the position, so the curve starts wherever the
     * coin already is.
     */
    public void startAnimation(final float c1x, final float c1y, final float c2x, final float c2y, final float endX,
            final float endY) {
        // should be in already
        if (mAnimator1.getTarget() == null) {
            addManipulator(mAnimator1);
        }

        mAnimator1.setControlPoints(c1x, c1y, c2x, c2y);
        mAnimator1.start(endX, endY);
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);

        // Any animator other than the curve one is treated as the end of the final move.
        if (animator == mAnimator1) {
            // IMPORTANT: sync with rendering thread
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    removeManipulator(mAnimator1);
                    addManipulator(mAnimator2);

                    // Keeps the current x and moves to y = -200.
                    mAnimator2.start(mPosition.x, -200);
                }
            });

        } else {
            // IMPORTANT: sync with rendering thread
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    removeManipulator(mAnimator2);
                    removeFromParent();
                }
            });
        }
    }
}

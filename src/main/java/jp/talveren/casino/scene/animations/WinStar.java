/*
 * Drives a star sprite with one BezierAnimator that the constructor registers as a manipulator.
 * startAnimation supplies the control points and the destination. The animator's callbacks reach
 * this clip because it is the listener, and they set the alpha and end the star.
 */
package jp.talveren.casino.scene.animations;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.BezierAnimator;

/**
 * Star particle flying along a Bezier curve for one second, fading to half alpha, and removing
 * itself at the end.
 */
public class WinStar extends ParticleClip {
    private BezierAnimator mAnimator = new BezierAnimator(null);

    public WinStar(AnimationScene scene) {
        super(scene, "animations/star_04_100");

        // init the animator
        mAnimator.setDuration(1000);
        mAnimator.setListener(this);
        addManipulator(mAnimator);
    }

    public void startAnimation(float cp1x, float cp1y, float cp2x, float cp2y, float dstX, float dstY) {

        mAnimator.setControlPoints(cp1x, cp1y, cp2x, cp2y);
        // Control points are set first so that the run started here uses them.
        mAnimator.start(dstX, dstY);
    }

    @Override
    public void onAnimationUpdate(Animator animator, float percent) {
        // Super runs first so ParticleClip's own handling is kept; for example, at percent 0.5 the
        // alpha set below is 0.75.
        super.onAnimationUpdate(animator, percent);

        // Alpha drops linearly from 1 to 0.5 over the animation.
        setAlpha(1 - percent / 2);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        // Removal is tied to the end callback, so every started star removes itself once it
        // arrives.
        removeFromParentSafely();
    }
}

/*
 * Moves its target around an ellipse centred on a point and tilted by an axis angle. The animator
 * listens to its own updates: each update value advances a phase by value / 1000 radians, wrapped
 * to 0..2π, and the target moves to that point on the rotated ellipse.
 */
package jp.talveren.casino.scene.bonus.hilow;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.VelocityAnimator;

public class OrbitAnimator extends VelocityAnimator implements Animator.AnimatorListener {

    private PointF mCenter;
    private PointF mRadii;

    private float mAxisAngle;
    private double mCosAxisAngle;
    private double mSinAxisAngle;
    private float mPhase;

    private static final float TWO_PI = (float)Math.PI * 2;

    public OrbitAnimator(float velocity, float angle, PointF center, PointF radii) {
        super(velocity, 0.0f, 0);
        mRadii = radii;
        // setAngle caches the cosine and sine so updates need not recompute them. center and radii
        // are kept as the passed objects, so later changes to them move the orbit.
        setAngle(angle);
        mCenter = center;
        mPhase = 0;

        mListener = this;
    }

    public void setAngle(float angle) {
        mAxisAngle = angle;
        mCosAxisAngle = Math.cos(mAxisAngle);
        mSinAxisAngle = Math.sin(mAxisAngle);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // nothing
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
        if (getTarget() != null) {
            // update phase
            mPhase += value / 1000;
            mPhase %= TWO_PI;

            // point on the ellipse, rotated by the axis angle
            final double xa = mRadii.x * Math.cos(mPhase);
            final double ya = mRadii.y * Math.sin(mPhase);
            // Rotates (xa, ya) by the axis angle. With angle 0 and phase 0, the target sits at
            // (center.x + radii.x, center.y).
            final float deltaX = (float)(mCosAxisAngle * xa - mSinAxisAngle * ya);
            final float deltaY = (float)(mCosAxisAngle * ya + mSinAxisAngle * xa);

            final float newX = mCenter.x + deltaX;
            final float newY = mCenter.y + deltaY;

            getTarget().moveTo(newX, newY);
        }
    }
}

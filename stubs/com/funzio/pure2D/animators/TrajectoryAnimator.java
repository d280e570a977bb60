// Stand-in for the com.funzio.pure2D engine: ballistic flight from the target's position (time unit = TIME_FACTOR ms)
package com.funzio.pure2D.animators;

public class TrajectoryAnimator extends BaseAnimator {
    public static final float TIME_FACTOR = 100;

    protected float mGround = Float.NaN;
    protected float mGravity = 10;
    protected float mSrcX, mSrcY, mVx, mVy;
    protected float mVelocity, mAngle;
    protected float mDuration;
    protected int mAxisSystem;

    public TrajectoryAnimator() {
    }

    public TrajectoryAnimator(float ground) {
        mGround = ground;
    }

    public void setGround(float ground) { mGround = ground; }
    public void setGravity(float gravity) { mGravity = gravity; }
    public void setAxisSystem(int axis) { mAxisSystem = axis; }

    /** Flight time in ms until the ground is reached (0 = no ground, flies until stopped). */
    public float getDuration() { return mDuration; }

    /** Current speed. */
    public float getVelocity() {
        float t = mElapsedTime / TIME_FACTOR, vy = mVy - mGravity * t;
        return (float) Math.sqrt(mVx * mVx + vy * vy);
    }

    public void start(float srcX, float srcY, float velocity, float angle) {
        mSrcX = srcX;
        mSrcY = srcY;
        mVelocity = velocity;
        mAngle = angle;
        mVx = velocity * (float) Math.cos(angle);
        mVy = velocity * (float) Math.sin(angle);
        mDuration = 0;
        if (!Float.isNaN(mGround) && mGravity != 0) {
            // y(t) = srcY + vy t - g t^2 / 2 = ground
            float a = -mGravity / 2, b = mVy, c = srcY - mGround;
            double disc = b * b - 4 * a * c;
            if (disc >= 0) {
                double r1 = (-b + Math.sqrt(disc)) / (2 * a), r2 = (-b - Math.sqrt(disc)) / (2 * a);
                mDuration = (float) (Math.max(r1, r2) * TIME_FACTOR);
            }
        }
        start();
    }

    public void start(float velocity, float angle) {
        start(mTarget != null ? mTarget.getPosition().x : 0, mTarget != null ? mTarget.getPosition().y : 0, velocity, angle);
    }

    @Override
    public boolean update(int deltaTime) {
        if (!super.update(deltaTime) || !mRunning) {
            return false;
        }
        boolean landed = mDuration > 0 && mElapsedTime >= mDuration;
        float t = (landed ? mDuration : mElapsedTime) / TIME_FACTOR;
        if (mTarget != null) {
            mTarget.setPosition(mSrcX + mVx * t, landed ? mGround : mSrcY + mVy * t - mGravity * t * t / 2);
        }
        if (mListener != null) {
            mListener.onAnimationUpdate(this, t);
        }
        if (mRunning && mDuration > 0 && mElapsedTime >= mDuration) {
            onLand();
        }
        return true;
    }

    /** Called when the ground is reached. */
    protected void onLand() {
        end();
    }
}

// Stand-in for the com.funzio.pure2D engine: tweens the target's position
package com.funzio.pure2D.animators;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class MoveAnimator extends TweenAnimator {
    protected final PointF mSrc = new PointF();
    protected final PointF mDelta = new PointF();

    public MoveAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    public void setValues(float srcX, float srcY, float dstX, float dstY) {
        mSrc.set(srcX, srcY);
        mDelta.set(dstX - srcX, dstY - srcY);
    }

    public void setValues(float dstX, float dstY) {
        float x = mTarget != null ? mTarget.getPosition().x : 0, y = mTarget != null ? mTarget.getPosition().y : 0;
        setValues(x, y, dstX, dstY);
    }

    public void start(float srcX, float srcY, float dstX, float dstY) {
        setValues(srcX, srcY, dstX, dstY);
        start();
    }

    public void start(float dstX, float dstY) {
        setValues(dstX, dstY);
        start();
    }

    public void setDelta(float dx, float dy) {
        mDelta.set(dx, dy);
    }

    /** Sets the move as a distance in a direction (radians) from the current source. */
    public void setDistance(float distance, float angle) {
        setDelta(distance * (float) Math.cos(angle), distance * (float) Math.sin(angle));
    }

    public PointF getDelta() {
        return mDelta;
    }

    @Override
    protected void onUpdate(float value) {
        if (mTarget != null) {
            if (mAccumulating) {
                mTarget.move(mDelta.x * (value - mLastValue), mDelta.y * (value - mLastValue));
            } else {
                mTarget.setPosition(mSrc.x + mDelta.x * value, mSrc.y + mDelta.y * value);
            }
        }
    }
}

// Stand-in for the com.funzio.pure2D engine: a trail of points that follows a target (or its own position) each frame; no drawing.
package com.funzio.pure2D.effects.trails;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.shapes.Shape;

public class MotionTrailShape extends Shape {
    protected PointF[] mPoints;
    protected int mNumPoints;
    protected float mMotionEasing = 0.5f;
    protected float mStrokeStart = 1, mStrokeEnd = 1;
    protected GLColor mStrokeColor1, mStrokeColor2;
    protected Interpolator mStrokeInterpolator;
    protected DisplayObject mTarget;
    protected final PointF mTargetOffset = new PointF();

    public MotionTrailShape() {
        super();
    }

    /** Resizes the point list, keeping existing points and placing new ones at the last point. */
    public void setNumPoints(int num) {
        PointF[] old = mPoints;
        if (old == null || old.length != num) {
            mPoints = new PointF[num];
            for (int i = 0; i < num; i++) {
                PointF src = old != null && old.length > 0 ? old[Math.min(i, old.length - 1)] : mPosition;
                mPoints[i] = new PointF(src.x, src.y);
            }
        }
        mNumPoints = num;
    }

    public PointF[] getPoints() {
        return mPoints;
    }

    public void setPointsAt(float x, float y) {
        for (int i = 0; i < mNumPoints; i++) {
            mPoints[i].set(x, y);
        }
    }

    public void setPointsAt(PointF p) {
        setPointsAt(p.x, p.y);
    }

    /** How much of the gap each point keeps per millisecond; near 1 gives a long lagging trail. */
    public void setMotionEasing(float easing) {
        mMotionEasing = easing;
    }

    public void setStrokeRange(float start, float end) {
        mStrokeStart = start;
        mStrokeEnd = end;
    }

    /** Head and tail colours; one colour is used for both. */
    public void setStrokeColors(GLColor... colors) {
        mStrokeColor1 = colors.length > 0 ? colors[0] : null;
        mStrokeColor2 = colors.length > 1 ? colors[1] : mStrokeColor1;
    }

    public void setStrokeInterpolator(Interpolator interpolator) {
        mStrokeInterpolator = interpolator;
    }

    public void setTarget(DisplayObject target) {
        mTarget = target;
        if (target != null && mNumPoints > 0) {
            setPointsAt(target.getX() + mTargetOffset.x, target.getY() + mTargetOffset.y);
        }
    }

    public void setTargetOffset(float x, float y) {
        mTargetOffset.set(x, y);
    }

    /** Moves the head to the target (or this shape's position) and lets each point ease toward the one before it. */
    @Override
    public boolean update(int deltaTime) {
        boolean result = super.update(deltaTime);
        if (mNumPoints > 0) {
            if (mTarget != null) {
                mPoints[0].set(mTarget.getX() + mTargetOffset.x, mTarget.getY() + mTargetOffset.y);
            } else {
                mPoints[0].set(mPosition.x, mPosition.y);
            }
            float k = 1 - (float) Math.pow(mMotionEasing, Math.max(deltaTime, 1));
            for (int i = 1; i < mNumPoints; i++) {
                PointF p = mPoints[i], prev = mPoints[i - 1];
                p.offset((prev.x - p.x) * k, (prev.y - p.y) * k);
            }
        }
        return result;
    }
}

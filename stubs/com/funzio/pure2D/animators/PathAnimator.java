// Stand-in for the com.funzio.pure2D engine: moves the target along a polyline, evenly by length
package com.funzio.pure2D.animators;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class PathAnimator extends TweenAnimator {
    protected PointF[] mPoints = new PointF[0];
    protected float[] mSegmentLengths = new float[0];
    protected float mTotalLength;
    protected int mCurrentSegment;
    protected boolean mSnapEnabled;

    public PathAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    public void setValues(PointF... points) {
        mPoints = points;
        int n = Math.max(0, points.length - 1);
        mSegmentLengths = new float[n];
        mTotalLength = 0;
        for (int i = 0; i < n; i++) {
            mSegmentLengths[i] = PointF.length(points[i + 1].x - points[i].x, points[i + 1].y - points[i].y);
            mTotalLength += mSegmentLengths[i];
        }
        mCurrentSegment = 0;
    }

    public void start(PointF... points) {
        setValues(points);
        start();
    }

    public PointF[] getPoints() { return mPoints; }
    public int getCurrentSegment() { return mCurrentSegment; }
    public void setSnapEnabled(boolean value) { mSnapEnabled = value; }

    @Override
    protected void onUpdate(float value) {
        if (mPoints.length == 0) {
            return;
        }
        float x = mPoints[0].x, y = mPoints[0].y;
        float dist = mTotalLength * value;
        for (int i = 0; i < mSegmentLengths.length; i++) {
            float len = mSegmentLengths[i];
            if (dist <= len || i == mSegmentLengths.length - 1) {
                float f = len > 0 ? Math.max(0, Math.min(1, dist / len)) : 1;
                mCurrentSegment = i;
                x = mPoints[i].x + (mPoints[i + 1].x - mPoints[i].x) * f;
                y = mPoints[i].y + (mPoints[i + 1].y - mPoints[i].y) * f;
                break;
            }
            dist -= len;
        }
        if (mTarget != null) {
            mTarget.setPosition(x, y);
        }
    }
}

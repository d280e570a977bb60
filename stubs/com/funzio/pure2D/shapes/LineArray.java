// Stand-in for the com.funzio.pure2D engine: polyline through a list of points (kept as state)
package com.funzio.pure2D.shapes;

import android.graphics.PointF;

public class LineArray extends Shape {
    protected PointF[] mPoints;
    protected float mStrokeWidth = 1;

    public LineArray() {
        super();
    }

    public void setPoints(PointF... points) {
        mPoints = points;
    }

    public PointF[] getPoints() {
        return mPoints;
    }

    public void setStrokeWidth(float w) {
        mStrokeWidth = w;
    }

    public void setThickness(float w) {
        mStrokeWidth = w;
    }
}

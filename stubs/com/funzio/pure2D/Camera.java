// Stand-in for the com.funzio.pure2D engine: camera = visible scene rect given by its centre (position) and size
package com.funzio.pure2D;

import android.graphics.PointF;
import android.graphics.RectF;

public class Camera extends BaseDisplayObject {

    public Camera(PointF size) {
        mSize.set(size);
        mPosition.set(size.x / 2, size.y / 2);
    }

    /** Visible rect in scene coordinates. */
    @Override
    public RectF updateBounds() {
        float w = mSize.x / 2, h = mSize.y / 2;
        mBounds.set(mPosition.x - w, mPosition.y - h, mPosition.x + w, mPosition.y + h);
        return mBounds;
    }

    public RectF getRect() {
        return updateBounds();
    }
}

// Stand-in for the com.funzio.pure2D engine: emitter that places particles at random inside its rectangle.
package com.funzio.pure2D.particles;

import android.graphics.PointF;

public class RectangularEmitter extends HybridEmitter {
    public RectangularEmitter() {
        super();
    }

    /** Sets out to a random point of the emitter's rectangle (in the particle container's space) and returns it. */
    public PointF getNextPosition(PointF out) {
        float x = mRandom.nextFloat() * mSize.x - mOrigin.x;
        float y = mRandom.nextFloat() * mSize.y - mOrigin.y;
        if (getParticleContainer() != this) {
            x += mPosition.x;
            y += mPosition.y;
        }
        out.set(x, y);
        return out;
    }
}

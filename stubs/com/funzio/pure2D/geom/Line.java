// Stand-in for the com.funzio.pure2D engine: line helpers
package com.funzio.pure2D.geom;

import android.graphics.PointF;

public class Line {
    /** Offset that moves the line p1-p2 sideways by distance (perpendicular, to the left of the direction). */
    public static PointF shiftLine(PointF p1, PointF p2, float distance) {
        float dx = p2.x - p1.x, dy = p2.y - p1.y, len = PointF.length(dx, dy);
        PointF s = len > 0 ? new PointF(-dy / len * distance, dx / len * distance) : new PointF();
        p1.offset(s.x, s.y);
        p2.offset(s.x, s.y);
        return s;
    }

    /** Intersection of the infinite lines a1-a2 and b1-b2 into out; false when parallel. */
    public static boolean getLinesIntersection(PointF a1, PointF a2, PointF b1, PointF b2, PointF out) {
        float d = (a1.x - a2.x) * (b1.y - b2.y) - (a1.y - a2.y) * (b1.x - b2.x);
        if (d == 0) {
            return false;
        }
        float ca = a1.x * a2.y - a1.y * a2.x, cb = b1.x * b2.y - b1.y * b2.x;
        out.set((ca * (b1.x - b2.x) - (a1.x - a2.x) * cb) / d, (ca * (b1.y - b2.y) - (a1.y - a2.y) * cb) / d);
        return true;
    }
}

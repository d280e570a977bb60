/*
 * Draws one payline as a 12-thick line through the display VO's inversion points, shaded by vertex
 * colors alternating black and the payline color.
 */
package jp.talveren.casino.scene.machine;

import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.shapes.LineArray;

import jp.talveren.casino.vo.PaylineDisplayVO;

/**
 * 
 *  Class represents a payline to be drawn on the Slot Machine.
 */
public class PaylineArray extends LineArray {
    private static final int LINE_WIDTH = 12;
    private static final GLColor COLOR_BLACK = new GLColor(0f, 0f, 0f, 1.0f);

    private PaylineDisplayVO mVO;

    public PaylineArray(PaylineDisplayVO vo) {
        mVO = vo;
        setThickness(LINE_WIDTH);

        GLColor[] edgeColors = new GLColor[] {COLOR_BLACK, mVO.mColor, COLOR_BLACK, mVO.mColor};
        setColorBuffer(new ColorBuffer(edgeColors));

        PointF[] points = new PointF[mVO.mInversionPoints.length];
        // Each point is copied into a new PointF before being handed to the line. An empty point
        // array gives a line with no points.
        for (int i = 0; i < mVO.mInversionPoints.length; i++) {
            PointF point = new PointF(mVO.mInversionPoints[i].x, mVO.mInversionPoints[i].y);
            points[i] = point;
        }
        setPoints(points);
    }
}

/*
 * Draws a rectangular border around a slot symbol in global coordinates, tinted with the payline's
 * two colors or with reds when no payline is given, and lifts the symbol in Z while the border is
 * shown.
 */
package jp.talveren.casino.scene.machine;

import android.graphics.PointF;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.shapes.Rectangular;

import jp.talveren.casino.Config;
import jp.talveren.casino.vo.PaylineDisplayVO;

public class CopyOfWinSymbol extends DisplayGroup {
    private final static int LINE_WIDTH = Math.round(7 * Config.SCENE_SCALE.x);
    private final static GLColor COLOR_RED = new GLColor(1.0f, 0f, 0f, 1.0f);
    private final static GLColor COLOR_RED_2 = new GLColor(0.5f, 0f, 0f, 1.0f);

    protected final Symbol mSymbol;
    private final Rectangular mBorder;

    public CopyOfWinSymbol(SlotMachine machine, Symbol symbol, PaylineDisplayVO payline) {
        mSymbol = symbol;

        // The border extends LINE_WIDTH beyond each side, so a 100-wide symbol with a line width
        // of 7 gives a 114-wide box, and the position is shifted up and left by the same amount.
        float w = mSymbol.getWidth() + LINE_WIDTH * 2;
        float h = mSymbol.getHeight() + LINE_WIDTH * 2;

        final PointF globalPos = mSymbol.localToGlobal(mPosition);
        setPosition(globalPos.x - LINE_WIDTH, globalPos.y - LINE_WIDTH);

        // create the border shape, colored by the payline or red
        mBorder = new Rectangular();
        mBorder.setSize(w, h);
        addChild(mBorder);

        if (payline != null) {
            // Four vertex colors alternate between the second and first color to shade the
            // rectangle.
            GLColor[] edgeColors = new GLColor[] {payline.mColor2, payline.mColor, payline.mColor2, payline.mColor};
            mBorder.setColorBuffer(new ColorBuffer(edgeColors));
        } else {
            GLColor[] edgeColors = new GLColor[] {COLOR_RED_2, COLOR_RED, COLOR_RED_2, COLOR_RED};
            mBorder.setColorBuffer(new ColorBuffer(edgeColors));
        }
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);

        // move the symbol onto Z when it's being highlighted
        mSymbol.setZ(value ? 0.1f : 0);
    }
}

/*
 * Draws a highlight frame around a winning symbol: a rectangle one line width larger on every
 * side, filled with a payline's colour buffer or a red gradient, with two motion trails running
 * around its edge. Instances come from a pool through newInstance, which reuses a released one via
 * reset or builds a new one, and onRemoved hands it back. update keeps the frame on the symbol's
 * current global position, and setVisible starts or stops the trails and raises the symbol's z
 * while it is shown.
 */
package jp.talveren.casino.scene.machine;

import android.graphics.PointF;

import com.funzio.pure2D.animators.PathAnimator;
import com.funzio.pure2D.effects.trails.MotionTrailShape;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.PoolManager;

public class WinSymbol extends Rectangular implements Reusable {

    /**
     * Border thickness follows the scene's horizontal scale; a scale of 1.5 rounds 10.5 up to 11.
     */
    private static final int LINE_WIDTH = Math.round(7 * Config.SCENE_SCALE.x);
    private static final GLColor COLOR_RED = new GLColor(1.0f, 0, 0, 1.0f);
    private static final GLColor COLOR_RED_2 = new GLColor(0.5f, 0, 0, 1.0f);

    /**
     * Four vertex colours alternating dark and bright red.
     */
    private static final ColorBuffer COLOR_RED_GRADIENT_BUFFER = new ColorBuffer(COLOR_RED_2, COLOR_RED,
            COLOR_RED_2, COLOR_RED);

    private static final int TRAIL_DURATION = 2000;

    private MotionTrailShape mTrail1;
    private MotionTrailShape mTrail2;
    private PathAnimator mPathAnimator1;
    private PathAnimator mPathAnimator2;

    private Symbol mSymbol;
    private PointF mSymbolPosition = new PointF();

    private WinSymbol(SlotMachine mainObj, Symbol symbol, int payline) {
        super();
        reset(mainObj, symbol, payline);
    }

    public static WinSymbol newInstance(SlotMachine mainObj, Symbol symbol, int payline) {
        // A released frame is reused when the pool has one.
        WinSymbol drawable = PoolManager.POOL_WIN_SYMBOLS.acquire();
        if (drawable == null) {
            drawable = new WinSymbol(mainObj, symbol, payline);
        } else {
            drawable.reset(mainObj, symbol, payline);
        }

        return drawable;
    }

    private void updateTrails(PaylineDisplay payline) {
        // Trails are built once per instance and only recoloured on later resets, so their corner
        // points keep the size the frame had the first time.
        if (mPathAnimator1 == null) {
            // Corners are inset by half the line width so the stroke stays inside the frame: a 114
            // square with width 7 uses 3.5 and 110.5.
            float padding = LINE_WIDTH / 2f;
            PointF p1 = new PointF(padding, padding);
            PointF p2 = new PointF(mSize.x - padding, padding);
            PointF p3 = new PointF(mSize.x - padding, mSize.y - padding);
            PointF p4 = new PointF(padding, mSize.y - padding);

            mPathAnimator1 = new PathAnimator(null);
            mPathAnimator1.setDuration(TRAIL_DURATION);
            mPathAnimator1.setValues(p1, p2, p3, p4, p1);
            mPathAnimator1.setSnapEnabled(true);
            mPathAnimator1.setLoop(1);

            mTrail1 = new MotionTrailShape();
            mTrail1.setBlendFunc(BlendModes.SCREEN_FUNC);
            mTrail1.setMotionEasing(0.999f);
            mTrail1.setNumPoints(20);
            mTrail1.setStrokeRange(LINE_WIDTH, LINE_WIDTH);
            mTrail1.addManipulator(mPathAnimator1);

            mPathAnimator2 = new PathAnimator(null);
            mPathAnimator2.setDuration(TRAIL_DURATION);
            // The second trail runs the same loop from the opposite corner, half a lap behind the
            // first.
            mPathAnimator2.setValues(p3, p4, p1, p2, p3);
            mPathAnimator2.setSnapEnabled(true);
            mPathAnimator2.setLoop(1);

            mTrail2 = new MotionTrailShape();
            mTrail2.setBlendFunc(BlendModes.SCREEN_FUNC);
            mTrail2.setMotionEasing(0.999f);
            mTrail2.setNumPoints(20);
            mTrail2.setStrokeRange(LINE_WIDTH, LINE_WIDTH);
            mTrail2.addManipulator(mPathAnimator2);
        }

        GLColor color = null;
        // Colour comes from the payline, or is red when there is none.
        if (payline != null) {
            color = payline.mVO.mColor;
        } else {
            color = COLOR_RED;
        }

        mTrail1.setStrokeColors(color);
        mTrail2.setStrokeColors(color);
    }

    @Override
    public void reset(Object... args) {
        // Expects a SlotMachine, a Symbol and an Integer payline; anything else leaves the frame
        // unchanged.
        if (args.length < 3 ||
                !(args[0] instanceof SlotMachine) ||
                !(args[1] instanceof Symbol) ||
                !(args[2] instanceof Integer)) {
            return;
        }
        SlotMachine mainObj = (SlotMachine) args[0];
        Symbol symbol = (Symbol) args[1];
        int payline = (Integer) args[2];

        mSymbol = symbol;
        mSymbol.localToGlobal(null, mSymbolPosition);
        // The frame surrounds the symbol: a 100 × 100 symbol at (50, 80) with width 7 gives a
        // frame at (43, 73) of 114 × 114.
        setPosition(mSymbolPosition.x - LINE_WIDTH, mSymbolPosition.y - LINE_WIDTH);
        setSize(symbol.getWidth() + LINE_WIDTH * 2, symbol.getHeight() + LINE_WIDTH * 2);

        // Payline numbers above 0 take that payline's colours; 0 or less uses red.
        if (payline > 0) {
            setColorBuffer(mainObj.getPayline(payline).getColorBuffer());
            updateTrails(mainObj.getPayline(payline));
        } else {
            setColorBuffer(COLOR_RED_GRADIENT_BUFFER);
            updateTrails(null);
        }
    }

    @Override
    public boolean update(int timeInMS) {
        // Read again on every update so the frame follows the symbol if it moves.
        mSymbol.localToGlobal(null, mSymbolPosition);
        setPosition(mSymbolPosition.x - LINE_WIDTH, mSymbolPosition.y - LINE_WIDTH);

        mTrail1.update(timeInMS);
        mTrail2.update(timeInMS);

        return super.update(timeInMS);
    }

    @Override
    protected boolean drawChildren(GLState gl) {
        // Trails are drawn after the frame's own children, so they appear over them.
        super.drawChildren(gl);

        mTrail1.draw(gl);
        mTrail2.draw(gl);

        return true;
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        // The symbol is lifted slightly while highlighted and put back when hidden.
        mSymbol.setZ(value ? 0.1f : 0);
        if (value) {
            mPathAnimator1.start();
            mPathAnimator2.start();
        } else {
            mPathAnimator1.stop();
            mPathAnimator2.stop();
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // The symbol reference is dropped before the frame goes back to the pool.
        mSymbol = null;
        PoolManager.POOL_WIN_SYMBOLS.release(this);
    }
}

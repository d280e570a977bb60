/*
 * Supplies the layout and text styling for a race-style bonus game by overriding values inherited
 * from RaceConfig once the super constructor has run. Every position is a base coordinate
 * multiplied by the inherited scaleX or scaleY. Three inherited text option sets get the same
 * outline recipe: a stroke paint copied from the text paint, switched to stroke style and given a
 * dark colour. Object icon positions sit in a fixed four-entry array that is read by index.
 */
package jp.talveren.casino.scene.bonus.snowy;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.scene.bonus.race.RaceConfig;
import jp.talveren.casino.ui.FontManager;

/**
 * Config Class for Snowy
 */
public class SnowyConfig extends RaceConfig {
    // Positions of the object icons
    private PointF[] mObjectIconPos = {
            new PointF(131 * scaleX, 162 * scaleY),
            new PointF(420 * scaleX, 162 * scaleY),
            new PointF(708 * scaleX, 162 * scaleY),
            new PointF(990 * scaleX, 162 * scaleY)
    };

    /**
     * The mObjectIconPos initializer runs only after super(mIsHiDef) returns, so it uses the
     * scaleX and scaleY values that the RaceConfig constructor left behind.
     */
    public SnowyConfig(boolean mIsHiDef) {
        super(mIsHiDef);

        mCourseLength = 1;
        mRaceLineStart = new PointF(140 * scaleX, 300 * scaleY);
        mRaceLineGap = new PointF(40 * scaleX, -61 * scaleY);

        // This reads mGoalLinePos, so the super constructor must already have set it; the sign
        // sits 80 scaled units left of the goal line and 8 below it.
        mGoalSignPos = new PointF(mGoalLinePos.x - 80 * scaleX, mGoalLinePos.y + 8 * scaleY);

        mRankOffset = new PointF(-30 * scaleX, 60 * scaleY);
        mRankOffsetGoal = new PointF(80 * scaleX, 60 * scaleY);

        mInstructionPosition = new PointF(568 * scaleX, 320 * scaleY);

        mTextOptionsInstruction.inTextPaint.setTypeface(FontManager.getInstance().getFont("BPreplay Bold"));
        mTextOptionsInstruction.inTextPaint.setTextSize(40 * TEXT_SCALE);
        mTextOptionsInstruction.inPaddingY = mTextOptionsInstruction.inPaddingX = 5;
        // Copying the text paint here, after the typeface and size are set, gives the outline the
        // same font and size as the fill text.
        mTextOptionsInstruction.inStrokePaint = new Paint(mTextOptionsInstruction.inTextPaint);
        // The stroke is one seventh of the text size, so 40 * TEXT_SCALE text gets a stroke of
        // about 5.71 * TEXT_SCALE.
        mTextOptionsInstruction.inStrokePaint.setStrokeWidth(mTextOptionsInstruction.inTextPaint.getTextSize() / 7.0f);
        mTextOptionsInstruction.inStrokePaint.setStyle(Paint.Style.STROKE);
        mTextOptionsInstruction.inStrokePaint.setColor(Color.argb(255, 50, 66, 72));

        mTextOptionsWin.inTextPaint.setColor(Color.argb(255, 90, 255, 100)); // Green
        mTextOptionsWin.inTextPaint.setTextSize(40 * TEXT_SCALE);
        mTextOptionsWin.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        mTextOptionsWin.inPaddingY = mTextOptionsWin.inPaddingX = 5;
        mTextOptionsWin.inStrokePaint = new Paint(mTextOptionsWin.inTextPaint);
        mTextOptionsWin.inStrokePaint.setStrokeWidth(mTextOptionsWin.inTextPaint.getTextSize() / 7.0f);
        mTextOptionsWin.inStrokePaint.setStyle(Paint.Style.STROKE);
        mTextOptionsWin.inStrokePaint.setColor(Color.argb(255, 50, 66, 72));

        mTextOptionsGrey.inTextPaint.setColor(Color.argb(255, 150, 150, 150)); // Grey
        mTextOptionsGrey.inTextPaint.setTextSize(40 * TEXT_SCALE);
        mTextOptionsGrey.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        mTextOptionsGrey.inPaddingY = mTextOptionsGrey.inPaddingX = 5;
        mTextOptionsGrey.inStrokePaint = new Paint(mTextOptionsGrey.inTextPaint);
        mTextOptionsGrey.inStrokePaint.setStrokeWidth(mTextOptionsGrey.inTextPaint.getTextSize() / 7.0f);
        mTextOptionsGrey.inStrokePaint.setStyle(Paint.Style.STROKE);
        mTextOptionsGrey.inStrokePaint.setColor(Color.argb(255, 50, 66, 72));
    }

    /**
     * Position for the Object Icon
     */
    @Override
    public PointF getObjectPosition(int index) {
        // There is no bounds check, so only indexes 0 to 3 work and any other index throws
        // ArrayIndexOutOfBoundsException. The array element itself is returned, so a caller that
        // changes it changes the stored position.
        return mObjectIconPos[index];
    }

}

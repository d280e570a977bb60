/*
 * Extends the race layout with oasis values: merchant and counter points, three moving-background
 * heights and the missing-object height, all multiplied by the RaceConfig scale factors. It also
 * styles three outlined text options. These share text size, typeface, padding and a dark stroke,
 * and differ only in fill colour, for instruction, win and grey text.
 */
package jp.talveren.casino.scene.bonus.oasis;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import jp.talveren.casino.scene.bonus.race.RaceConfig;
import jp.talveren.casino.ui.FontManager;

public class OasisConfig extends RaceConfig {
    // merchant
    public final int mMerchantFps = 10;
    /**
     * Field initialisers run after the RaceConfig constructor returns, so scaleX and scaleY here
     * hold whatever that constructor left in them.
     */
    public PointF mMerchantPosition = new PointF(568 * scaleX, 390 * scaleY);
    public PointF mCounterPosition = new PointF(545 * scaleX, 93 * scaleY);

    // backgrounds
    public final float mBackgroundBackPos, mBackgroundMidPos, mBackgroundFrontPos;

    public OasisConfig(final boolean isTablet) {
        super(isTablet);
        mBackgroundBackPos = 500 * scaleY;
        mBackgroundMidPos = 450 * scaleY;
        mBackgroundFrontPos = 200 * scaleY;
        mMissingObjectHeight = 164 * scaleY;
        mTextOptionsInstruction.inTextPaint.setColor(Color.argb(0xFF, 0xFF, 0x78, 0x64));
        mTextOptionsInstruction.inTextPaint.setTextSize(TEXT_SCALE * 40f);
        mTextOptionsInstruction.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        mTextOptionsInstruction.inPaddingX = mTextOptionsInstruction.inPaddingY = 5;
        // The stroke paint is copied after size and typeface are set, so the outline matches the
        // fill glyphs; only its style, width and colour are then changed.
        mTextOptionsInstruction.inStrokePaint = new Paint(mTextOptionsInstruction.inTextPaint);
        // Outline width is a seventh of the text size: with TEXT_SCALE at 1, 40 / 7 gives about
        // 5.7 pixels.
        mTextOptionsInstruction.inStrokePaint.setStrokeWidth(mTextOptionsInstruction.inTextPaint.getTextSize() / 7f);
        mTextOptionsInstruction.inStrokePaint.setStyle(Paint.Style.STROKE);
        mTextOptionsInstruction.inStrokePaint.setColor(Color.argb(0xFF, 0x32, 0x42, 0x48));

        // Same setup as the instruction style, changing only the fill colour.
        mTextOptionsWin.inTextPaint.setColor(Color.argb(0xFF, 0x5A, 0xFF, 0x64));
        mTextOptionsWin.inTextPaint.setTextSize(TEXT_SCALE * 40f);
        mTextOptionsWin.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        mTextOptionsWin.inPaddingX = mTextOptionsWin.inPaddingY = 5;
        mTextOptionsWin.inStrokePaint = new Paint(mTextOptionsWin.inTextPaint);
        mTextOptionsWin.inStrokePaint.setStrokeWidth(mTextOptionsWin.inTextPaint.getTextSize() / 7f);
        mTextOptionsWin.inStrokePaint.setStyle(Paint.Style.STROKE);
        mTextOptionsWin.inStrokePaint.setColor(Color.argb(0xFF, 0x32, 0x42, 0x48));

        mTextOptionsGrey.inTextPaint.setColor(Color.argb(0xFF, 0x96, 0x96, 0x96));
        mTextOptionsGrey.inTextPaint.setTextSize(TEXT_SCALE * 40f);
        mTextOptionsGrey.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        mTextOptionsGrey.inPaddingX = mTextOptionsGrey.inPaddingY = 5;
        mTextOptionsGrey.inStrokePaint = new Paint(mTextOptionsGrey.inTextPaint);
        mTextOptionsGrey.inStrokePaint.setStrokeWidth(mTextOptionsGrey.inTextPaint.getTextSize() / 7f);
        mTextOptionsGrey.inStrokePaint.setStyle(Paint.Style.STROKE);
        mTextOptionsGrey.inStrokePaint.setColor(Color.argb(0xFF, 0x32, 0x42, 0x48));
    }
}

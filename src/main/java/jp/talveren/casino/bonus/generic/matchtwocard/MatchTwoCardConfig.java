/*
 * Layout and text settings for the match-two-card game. A static block builds the shared
 * card-value text style: green fill with a black stroke outline. The constructor scales every
 * position and size from a base layout by the scene scale, doubled on HD devices. The board is
 * split into a 4 by 4 cell grid, and the fail-meter size doubles as the stamp spacing used by the
 * fail meter.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

public class MatchTwoCardConfig extends BonusGameConfig {
    /**
     * Static but assigned in the constructor, so every instance writes the same value of 500 into
     * it.
     */
    public static int MATCH_ANIMATION_DELAY;

    /**
     * Default settings for text that appears on a face up card.
     */
    public static final TextOptions CARD_TEXT_OPTIONS = TextOptions.getDefault();
    static {
        CARD_TEXT_OPTIONS.inTextPaint = new TextPaint();
        CARD_TEXT_OPTIONS.inTextPaint.setColor(Color.GREEN);
        CARD_TEXT_OPTIONS.inTextPaint.setTextSize(34 * TEXT_SCALE);
        CARD_TEXT_OPTIONS.inTextPaint.setAntiAlias(true);
        CARD_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        CARD_TEXT_OPTIONS.inPaddingY = 5;
        CARD_TEXT_OPTIONS.inPaddingX = 5;

        // The stroke paint starts as a copy of the text paint, so it inherits size and typeface
        // before being turned into a black outline.
        CARD_TEXT_OPTIONS.inStrokePaint = new Paint(CARD_TEXT_OPTIONS.inTextPaint);
        // The outline is one seventh of the text size; with TEXT_SCALE 1 that is 34 / 7, about
        // 4.86.
        CARD_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(CARD_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
        CARD_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        CARD_TEXT_OPTIONS.inStrokePaint.setAntiAlias(true);
        CARD_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }

    public PointF mBoardPos;
    /**
     * total size of the board
     */
    public PointF mBoardSize;
    public PointF mBoardCellSize;
    public PointF mCoinRelativePos;
    /**
     * This sets the location where the card value will be placed.
     */
    public PointF mCardValueTextRelativePos;
    public PointF mFailMeterPos;
    public PointF mFailMeterSize;

    public MatchTwoCardConfig(boolean isHd) {
        int deviceScale = 1;
        if (isHd) {
            // HD doubles every coordinate below; for example, the board x becomes 296 *
            // SCENE_SCALE.x * 2.
            deviceScale = 2;
        }
        float widthScale = Config.SCENE_SCALE.x * deviceScale;
        float heightScale = Config.SCENE_SCALE.y * deviceScale;

        MATCH_ANIMATION_DELAY = 500;
        mBoardPos = new PointF(296 * widthScale, 177 * heightScale);

        mBoardSize = new PointF(730 * widthScale, 530 *  heightScale);
        // A quarter of the board on each axis gives a 4 by 4 grid; at scale 1 a cell is 182.5 by
        // 132.5.
        mBoardCellSize = new PointF(mBoardSize.x / 4, mBoardSize.y / 4);

        mCoinRelativePos = new PointF(-4 * widthScale, -18 * heightScale);
        // The value text shares the coin's offset, so both centre on the same point of the card.
        mCardValueTextRelativePos = new PointF(-4 * widthScale, -18 * heightScale);

        mFailMeterPos = new PointF(453 * widthScale, 45 * heightScale);
        // FailMeterImp uses the x value as the gap between stamps.
        mFailMeterSize = new PointF(76.0f * widthScale, 60.0f * heightScale);
    }
}

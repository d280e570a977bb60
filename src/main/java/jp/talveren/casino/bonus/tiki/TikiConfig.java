package jp.talveren.casino.bonus.tiki;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardConfig;
import jp.talveren.casino.ui.FontManager;

/***
 * This class holds easily-tunable settings and styling relating to the Tiki scene.
 *
 */
class TikiConfig extends MatchTwoCardConfig {
    /** total assumed number of rows of cards in the board */
    public static final int BOARD_ROWS = 3;

    /** total number of numeric values of points displayed on cards */
    public static final int REWARD_BIN_VALUES = 5;

    /** animation time for when a player matches two cards */
    public static final int MATCH_ANIMATION_DURATION = 800;

    /** animation scale for when a player matches two cards */
    public static final float MATCH_FINAL_SCALE_X = 6f;

    /** animation scale for when a player matches two cards */
    public static final float MATCH_FINAL_SCALE_Y = 6f;

    /** total number of tries allotted */
    public static final int NUM_TRIES = 5;

    /** an index given to the "special" card with the tiki symbol */
    public static final int TOTEM_INDEX = 777;

    /** our big font on the info bar */
    public static final TextOptions HUD_TEXT_OPTIONS;
    static {
        // The text size scales with TEXT_SCALE; the color and the "midlrn" font are shared with
        // the card text.
        HUD_TEXT_OPTIONS = TextOptions.getDefault();
        HUD_TEXT_OPTIONS.inTextPaint = new TextPaint();
        HUD_TEXT_OPTIONS.inTextPaint.setColor(Color.parseColor("#FFDE73"));
        HUD_TEXT_OPTIONS.inTextPaint.setAntiAlias(true);
        HUD_TEXT_OPTIONS.inTextPaint.setTextSize(34f * TEXT_SCALE);
        HUD_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));
    }

    /** our styling for text on a card */
    public static final TextOptions SHELL_TEXT_OPTIONS;
    static {
        SHELL_TEXT_OPTIONS = TextOptions.getDefault();
        // text's font and color
        SHELL_TEXT_OPTIONS.inTextPaint = new TextPaint();
        SHELL_TEXT_OPTIONS.inTextPaint.setColor(Color.GREEN);
        SHELL_TEXT_OPTIONS.inTextPaint.setTextSize(28f * TEXT_SCALE);
        SHELL_TEXT_OPTIONS.inTextPaint.setAntiAlias(true);
        SHELL_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("midlrn"));

        // outline/fringe around text
        SHELL_TEXT_OPTIONS.inPaddingY = 5f;
        SHELL_TEXT_OPTIONS.inPaddingX = 5f;
        // The stroke paint copies the text paint, keeping size and font, then is drawn black as an
        // outline.
        SHELL_TEXT_OPTIONS.inStrokePaint = new Paint(SHELL_TEXT_OPTIONS.inTextPaint);
        SHELL_TEXT_OPTIONS.inStrokePaint
                .setStrokeWidth(SHELL_TEXT_OPTIONS.inTextPaint.getTextSize() / 7f);
        SHELL_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        SHELL_TEXT_OPTIONS.inStrokePaint.setAntiAlias(true);
        SHELL_TEXT_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }

    /** our calculated x,y position where cards will be possitioned */
    public final PointF mShellRelativePos;
    public final PointF mTikiSymbolRelativePos;
    public final PointF mShellValueTextRelativePos;
    public final PointF mPicksLeftTextPos;
    public final PointF mPointsTextPos;
    public final float mShellRevealY;
    public final float mShellRevealRowOffsetY;

    public TikiConfig(final boolean isTablet) {
        super(isTablet);

        // set up for using HD assets
        final int sceneResMult = isTablet ? 2 : 1;
        final float usedSceneScaleX = Config.SCENE_SCALE.x * sceneResMult;
        final float usedSceneScaleY = Config.SCENE_SCALE.y * sceneResMult;

        // main board
        mBoardPos = new PointF(usedSceneScaleX * 415f, usedSceneScaleY * 140f);
        mBoardSize = new PointF(usedSceneScaleX * 530f, usedSceneScaleY * 330f);
        // The board is split into 4 columns and BOARD_ROWS rows, e.g. 530/4 = 132.5 by 330/3 = 110
        // before scaling.
        mBoardCellSize = new PointF(mBoardSize.x / 4f, mBoardSize.y / BOARD_ROWS);

        // info bar text
        mPicksLeftTextPos = new PointF(usedSceneScaleX * 203f, usedSceneScaleY * 340f);
        mPointsTextPos = new PointF(usedSceneScaleX * 203f, usedSceneScaleY * 140f);

        // cards
        mShellRelativePos = new PointF(usedSceneScaleX * -4f, usedSceneScaleY * -18f);
        mTikiSymbolRelativePos = new PointF(usedSceneScaleX * -4f, usedSceneScaleY * -18f);
        mShellValueTextRelativePos = new PointF(usedSceneScaleX * -4f, usedSceneScaleY * -18f);

        // totem meter
        mFailMeterPos = new PointF(979 * usedSceneScaleX, 128 * usedSceneScaleY);
        // The meter height is the vertical step between stacked totem sprites in
        // TikiScene.addTotemToMeter.
        mFailMeterSize = new PointF(60 * usedSceneScaleX, 59 * usedSceneScaleY);

        // card animations
        mShellRevealY = usedSceneScaleY * 360f;
        // A negative per-row offset shortens the reveal slide for lower rows; see Shell.skin.
        mShellRevealRowOffsetY = usedSceneScaleY * -20f;
    }
}

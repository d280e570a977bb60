/*
 * Holds the layout values for the eight-bit bonus scene and one shared text style. The constructor
 * scales each position and distance by 2 on high-density screens, and also by the per-axis scene
 * scale. The static block builds FAILED_TEXT_OPTIONS once per class load. It copies the paints of
 * the base config's floatie options and then changes size and colours on those copies. Blocks,
 * castle and ground share a layout in which rows start near the left, slide far left to their end
 * positions, and wait off-screen to the right at their hidden positions.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class EightBitConfig extends BonusGameConfig {

    public final PointF mGroundStartPos;
    public final float mGroundY;
    public final PointF mCastleStartPos;
    public final PointF mCastleEndPos;
    public final PointF mCastleHiddenPos;
    /**
     * Holds one start position per row; the array has NUM_BLOCKS_PER_ROW entries, which equals
     * NUM_ROWS (both are 5).
     */
    public final PointF mBlockGridStartPos[];
    public final PointF mBlockGridEndPos;
    public final PointF mBlockGridCellSize;
    public final PointF mBlockGridHiddenPos;
    public final PointF mHammerGuyPos;
    public final float mSmashOffset;
    public final float mJumpDistance;
    public final PointF mHillBGPos;
    public final float mHillBGMoveValue;
    public final float mDeathDistance;
    public final PointF mTitlePos;

    public static final int NUM_BLOCKS_PER_ROW = 5;
    public static final int NUM_ROWS = 5;
    public static final int SMASH_SUCCESS_DELAY = 2000;
    public static final int HAMMER_GUY_RUN_FPS = 9;
    public static final TextOptions FAILED_TEXT_OPTIONS;

    static {
        FAILED_TEXT_OPTIONS = TextOptions.getDefault();
        // A new TextPaint is built from the floatie paint, so the size and colour changes below
        // alter only this copy.
        FAILED_TEXT_OPTIONS.inTextPaint = new TextPaint(FLOATIE_OPTIONS.inTextPaint);
        // Fill and stroke get the same size, so the white outline lines up with the red text.
        FAILED_TEXT_OPTIONS.inTextPaint.setTextSize(TEXT_SCALE * 36);
        FAILED_TEXT_OPTIONS.inTextPaint.setColor(0xffff0000);
        FAILED_TEXT_OPTIONS.inStrokePaint = new Paint(FLOATIE_OPTIONS.inStrokePaint);
        FAILED_TEXT_OPTIONS.inStrokePaint.setTextSize(TEXT_SCALE * 36);
        FAILED_TEXT_OPTIONS.inStrokePaint.setColor(0xFFFFFFFF);
    }


    public EightBitConfig(boolean isHighDensityScreen) {
        // For example, on a high-density screen with a scene scale of 1 on both axes, xScale is 2
        // and yScale is 2. The title then sits at (1200, 1200).
        final int scale = isHighDensityScreen ? 2 : 1;
        final float xScale = scale * Config.SCENE_SCALE.x;
        final float yScale = scale * Config.SCENE_SCALE.y;

        mTitlePos = new PointF(600 * xScale, 600 * yScale);
        mHillBGPos = new PointF(0 * xScale, 50 * yScale);
        // how many pixels to scroll the hill background when moving it to a new location
        mHillBGMoveValue = 100 * xScale;

        mBlockGridStartPos = new PointF[NUM_BLOCKS_PER_ROW];
        // These calculations compensate for the different width of the row of blocks used.
        // Each row starts at a different x-coord to make up for default inter-block spacing.
        mBlockGridCellSize = new PointF(167.5f * xScale, 100 * yScale);
        mBlockGridStartPos[0] = new PointF(139 * xScale, 300 * yScale);
        mBlockGridStartPos[1] = new PointF(139 * xScale, 300 * yScale);
        mBlockGridStartPos[2] = new PointF(136 * xScale, 300 * yScale);
        mBlockGridStartPos[3] = new PointF(138 * xScale, 300 * yScale);
        mBlockGridStartPos[4] = new PointF(140 * xScale, 300 * yScale);
        // The end x of -1100 matches mCastleEndPos, so the blocks and the castle slide to the same
        // off-screen left point.
        mBlockGridEndPos = new PointF(-1100 * xScale, 300 * yScale);
        // The hidden x of 1378 is to the right of the start x of about 139, so a row waiting here
        // has to move left to reach its start.
        mBlockGridHiddenPos = new PointF(1378 * xScale, 300 * yScale);

        mCastleStartPos = new PointF(100 * xScale, 50 * yScale); // starting position of Castle
        mCastleEndPos = new PointF(-1100 * xScale, 50 * yScale); // where the castle goes to hide for a while
        mCastleHiddenPos = new PointF(1300 * xScale, 50 * yScale); // where the castle is hidden offscreen

        mGroundStartPos = new PointF(0 * xScale, 0 * yScale);
        mGroundY = 60f * yScale;

        mHammerGuyPos = new PointF(100 * xScale, 150 * yScale);
        mSmashOffset = 22 * xScale;
        mJumpDistance = 100 * yScale;

        // Scaled by yScale, like mJumpDistance and mGroundY, because it is a vertical distance.
        mDeathDistance = 800 * yScale;

    }

}

/*
 * Holds the tunable layout and timing values for the duel bonus game, plus shared constants used
 * by the scene. It keeps position ratios that callers multiply by the background texture size,
 * animation durations and frame rates, and feature flags. It also keeps the permutation table used
 * for random ordering and the table that decides which item wins.
 */
package jp.talveren.casino.scene.bonus.duel;

import android.graphics.PointF;

import java.util.Random;

import jp.talveren.casino.scene.bonus.BonusGameConfig;

public abstract class DuelConfig extends BonusGameConfig {
    public static final int[][] RANDOM_ORDERS = new int[][] {
            new int[] { 0, 1, 2 }, new int[] { 0, 2, 1 }, new int[] { 1, 2, 0 }, new int[] { 1, 0, 2 }, new int[] { 2, 0, 1 },
            new int[] { 2, 1, 0 }, };

    public static final Random RANDOM = new Random();


    /**
     * Picks one of the six permutations of 0, 1, 2 with equal chance; the returned array is the
     * shared table row itself, so changing it alters what later calls return.
     */
    public static int[] randomSequenceOf3() {
        return RANDOM_ORDERS[RANDOM.nextInt(6)];
    }

    protected PointF mPortraitPosRatios[];
    protected PointF mItemButtonPosRatios[];
    protected boolean mPlayDelay = true;
    protected boolean mShowItemHint = true;
    protected PointF mMainHintPosRatio;
    protected PointF mOpponentHintPosRatio;
    protected PointF mItemEffectPosRatio;
    protected PointF mMainPosRatio;
    protected PointF mOpponentPosRatio;
    protected PointF mJudgePosRatio;
    protected PointF mBenchPosRatio;

    protected int mItemEffectFps;
    protected PointF[] mItemStartPosRatios;
    protected PointF[] mItemHighlightPosRatios;
    protected PointF[] mItemEndPosRatios;
    protected boolean mLinearMove = false;

    protected int mItemDelay;

    /**
     * Decides whether DuelScene adds the portrait banner before or after the players, which sets
     * which of them is drawn on top.
     */
    protected boolean mPlayerBeforePortraitBg = true;

    protected int mPlayerFadeDuration;
    protected int mPlayerAniPlayTimes = 1;
    protected int mPlayerCastFps;
    protected int mPlayerDamageFps;
    protected int mItemFadeDuration;
    protected int mItemBannerFadeDuration;
    protected int mItemHintDuration;
    protected int mItemMoveDuration;

    protected boolean mWinItemPlayAnimation = true;

    /**
     * Index 0 is the main player; DuelScene pairs it with opponents 1 to 3.
     */
    public static final int[] PLAYERS_IDX = new int[] { 0, 1, 2, 3 };

    /**
     * Item indices used as rows and columns of RESULT_MATRIX; row i beats item (i+1) mod 3, e.g.
     * main 0 against opponent 1 gives 1, and against opponent 2 gives -1.
     */
    public static final int[] ITEMS_IDX = { 0, 1, 2 };

    // main item (row) against opponent item (column): 1 win, 0 draw, -1 lose
    public static final int[][] RESULT_MATRIX = {
            { 0, 1, -1 },
            { -1, 0, 1 },
            { 1, -1, 0 },
    };
}

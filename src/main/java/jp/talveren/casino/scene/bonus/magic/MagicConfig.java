package jp.talveren.casino.scene.bonus.magic;

import android.graphics.PointF;

import jp.talveren.casino.scene.bonus.duel.DuelConfig;

/**
 * Configuration used for the MagicScene.
 */
public class MagicConfig extends DuelConfig {

    /**
     * Every field set here overrides a value inherited from DuelConfig; anything not assigned
     * keeps the DuelConfig default.
     */
    public MagicConfig() {
        super();

        // frames per second of the player damage animation
        mPlayerDamageFps = 6;

        // Frame rate of the effect played once a magic item reaches a player.
        mItemEffectFps = 40;

        // frames per second during item casting animation (excluding item effect)
        mPlayerCastFps = 20;

        // describes the way the power up items are presented to the user
        mItemHintDuration = 1500;
        // Durations are in the same unit as the 1500 hint duration above; keep them consistent
        // when tuning.
        mItemMoveDuration = 1200;
        mItemFadeDuration = 500;
        mItemDelay = 600;
        mItemBannerFadeDuration = 1000;
        mPlayerFadeDuration = 2000;

        // predefined player positions
        mPortraitPosRatios = new PointF[] { new PointF(0.16563147f, 0.23863636f), new PointF(0.39958593f, 0.23863636f),
                new PointF(0.6376812f, 0.23863636f) };

        // predefined item button positions
        mItemButtonPosRatios = new PointF[] { new PointF(0.14721723f, 0.24418604f), new PointF(0.38779175f, 0.24418604f),
                new PointF(0.6247756f, 0.24418604f) };

        // predefined item highlight positions
        mItemHighlightPosRatios = new PointF[] { new PointF(0.10233393f, 0.13565892f), new PointF(0.34111312f, 0.13565892f),
                new PointF(0.5816876f, 0.13565892f) };

        // position of the flying item
        mItemStartPosRatios = new PointF[] { new PointF(0.35f, 0.4f), new PointF(0.65f, 0.4f) };
        // Indexed in step with the start positions: an item leaving start 0 at x 0.35 ends at x
        // 0.8, one leaving start 1 at x 0.65 ends at x 0.24.
        mItemEndPosRatios = new PointF[] { new PointF(0.8f, 0.4f), new PointF(0.24f, 0.4f) };

        // position of the hint text
        mMainHintPosRatio = new PointF(0.12f, 0.7f);
        // Mirrors the main hint across the centre: 0.12 and 0.88 are equal distances from each
        // edge.
        mOpponentHintPosRatio = new PointF(0.88f, 0.7f);

        // center of the effect after the magic item has come in contact with the player
        mItemEffectPosRatio = new PointF(0.5f, 0.7f);

        // Main and opponent anchors mirror each other horizontally, 0.05 and 0.95.
        mMainPosRatio = new PointF(0.05f, 0.1f);
        mOpponentPosRatio = new PointF(0.95f, 0.1f);

    }
}

/*
 * Configures the face-off bonus game by overwriting inherited DuelConfig fields in its
 * constructor: screen-ratio positions, animation timings, frame rates and behaviour flags. It adds
 * no methods, so callers read these values through the inherited fields.
 */
package jp.talveren.casino.scene.bonus.faceoff;

import android.graphics.PointF;

import jp.talveren.casino.scene.bonus.duel.DuelConfig;

public class FaceOffConfig extends DuelConfig {
    public FaceOffConfig() {
        mBenchPosRatio = new PointF(0.5f, 0.3f);
        mJudgePosRatio = new PointF(0.5f, 0.62f);
        mItemButtonPosRatios = new PointF[]{
                new PointF(0.07592191f, 0.21782178f), new PointF(0.36442515f, 0.21782178f),
                new PointF(0.6529284f, 0.21287128f)};
        // The highlight positions share the button array object rather than a copy, so changing an
        // element through either field changes both.
        mItemHighlightPosRatios = mItemButtonPosRatios;
        mPortraitPosRatios = new PointF[]{new PointF(0.34253094f, 0.22556391f),
                new PointF(0.44719315f, 0.22556391f), new PointF(0.55566126f, 0.22556391f)};

        // The two items start on opposite sides of the same row and both end at the same point,
        // (0.55, 0.88).
        mItemStartPosRatios = new PointF[]{new PointF(0.24f, 0.88f), new PointF(0.76f, 0.88f)};
        mItemEndPosRatios = new PointF[]{new PointF(0.55f, 0.88f), new PointF(0.55f, 0.88f)};
        mMainHintPosRatio = new PointF(0.12f, 0.7f);
        mOpponentHintPosRatio = new PointF(0.88f, 0.7f);
        mItemEffectPosRatio = new PointF(0.5f, 0.7f);
        mMainPosRatio = new PointF(0.05f, 0.1f);
        mOpponentPosRatio = new PointF(0.95f, 0.3f);

        mItemHintDuration = 1500;
        mItemMoveDuration = 600;
        mItemFadeDuration = 500;
        mItemDelay = 600;
        mItemBannerFadeDuration = 1000;
        mPlayerFadeDuration = 2000;

        // The cast, damage and item-effect animations each get their own frame rate, so each can
        // be tuned without affecting the others.
        mPlayerCastFps = 15;
        mPlayerDamageFps = 6;
        mItemEffectFps = 40;

        mPlayDelay = false;
        mShowItemHint = false;
        mLinearMove = true;
        mPlayerBeforePortraitBg = false;
        mPlayerAniPlayTimes = 2;
        mWinItemPlayAnimation = false;
    }
}

/*
 * Holds the tuning constants and scaled layout for the hiding bonus game. The game scale is the
 * scene scale, doubled for HD, and the score-meter size and position are derived from it.
 * Hiding-place positions are read through getWithinBounds.
 */
package jp.talveren.casino.scene.bonus.hiding;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class HidingConfig extends BonusGameConfig {

    public static final int NUM_HIDING_PLACES = 5;
    public static final int NUM_TRIES = 4;
    public static final int HIDING_PLACE_SHAKE_CYCLES = 6;
    public static final int HIDING_PLACE_SHAKE_ANGLE = 3;
    public static final int HIDING_PLACE_SHAKE_DURATION = 1000;
    public static final int SHAKE_ALL_HIDING_PLACES_INTERVAL = 3500;
    public static final int HIDING_PLACE_DISAPPEAR_DURATION = 600;
    public static final int REWARD_BIN_VALUES = 5;

    public String hiderAnimation;
    public int hiderAnimationFps;

    public final ArrayList<PointF> mObjectPos = new ArrayList<PointF>();
    public final ArrayList<PointF> mHidingPos = new ArrayList<PointF>();
    public float mGlowScale;
    public float mHideObjectScale;
    public final float mHitDistance; // Scaled
    public final PointF mScoreMeterCellSize; // Scaled
    public final PointF mScoreMeterPos; // Scaled

    public HidingConfig(boolean isHD) {

        // For example, a scene scale of (0.5, 0.5) in HD becomes 1.0, giving 100x100 meter cells
        // at (550, 600).
        int multiplier = isHD ? 2 : 1;
        float scaleX = Config.SCENE_SCALE.x * multiplier;
        float scaleY = Config.SCENE_SCALE.y * multiplier;
        mGameScale = new PointF(scaleX, scaleY);

        // hit radius
        mHitDistance = 100;

        mScoreMeterCellSize = new PointF(100 * scaleX, 100 * scaleY);
        mScoreMeterPos = new PointF(550 * scaleX, 600 * scaleY);
    }

    public PointF getWithinBounds(PointF point) {
        // Works on a copy, so the points stored in the config lists keep their values. If the
        // screen is narrower than 90 pixels, the lower clamp runs last and x ends at 90.
        PointF newPoint = new PointF(point.x, point.y);
        // clamp x into [90, screen width]; y is left as is
        if (newPoint.x > Config.RESOURCES.getDisplayMetrics().widthPixels)
            newPoint.x = Config.RESOURCES.getDisplayMetrics().widthPixels;
        if (newPoint.x < 90 )
            newPoint.x = 90;
        return newPoint;
    }
}

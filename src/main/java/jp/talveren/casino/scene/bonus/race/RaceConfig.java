package jp.talveren.casino.scene.bonus.race;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

/**
 * Layout values are authored at a base size, doubled, then scaled by the scene scale.
 */
public class RaceConfig extends BonusGameConfig { 
    
    public static final AccelerateDecelerateInterpolator ACDC_INTER = new AccelerateDecelerateInterpolator();
    
    /*
     * Number of racing objects
     */
    public int mObjectNum = 4;

    public float scaleX; // width scaling

    public float scaleY; // height scaling
    
    /*
     * Racing animation's frame rate
     */
    public int mRacingFps = 12;

    /*
     * Frame rate when the object is idle
     */
    public int mIdleFps = 8;

    /*
     * Speed of the background in the back layer in pixel/sec
     */
    public float mSpeedBack;

    /*
     * Speed of the background in the middle layer in pixel/sec
     */
    public float mSpeedMid;

    /*
     * Speed of the background in the front layer in pixel/sec
     */
    public float mSpeedFront;

    /*
     * Time in ms to complete the object appearing animation
     */
    public int mFadeDuration = 1700;

    /*
     * Number of background that will be animated back and forth
     */
    public int mMovingBackgroundNum = 3;

    /*
     * The position to display the object icon and the winning amount
     */
    public PointF mObjectIconLineStart;

    /**
     * How far one icon is from another
     */
    public float mObjectIconLineGap;
    
    /**
     * The minimum distance we want between 2 racing objects
     */
    public float mMinRacePosDiff;

    /*
     * The maximum random offset from the starting position during the race
     */
    public float mMaxRaceChange;
    
    /*
     * The upper position to start the original position vertical line
     */
    public PointF mRaceLineStart;

    /**
     * The gap between 2 racing objects
     * x is how much we shift left for the next line
     * y is how much we shift up for the next line
     */
    public PointF mRaceLineGap;

    /**
     * Last x,y of the starting position line
     */
    public PointF mStartLinePos;

    /*
     * Last x,y of the goal line
     */
    public PointF mGoalLinePos;

    /**
     * x,y of the drawable displaying goal on the line
     */
    public PointF mGoalSignPos;

    public PointF mInstructionPosition;

    public PointF mRankOffset;

    public PointF mRankOffsetGoal;

    public float mMissingObjectHeight = 0;

    /*
     * Length of the course to be divided
     */
    public int mCourseLength = 3;

    /*
     * Minimum time change in race position (ms)
     */
    public int mMinRaceTimeChange = 1500;

    /*
     * Maximum time change in race position (ms)
     */
    public int mMaxRaceTimeChange = 3500;

    /*
     * Maximum time fix stand still race, calculated by the length of the Min and Max racetimechange
     * time to complete another set of min/max race position
     */
    public int mTimeToFix = mMinRaceTimeChange + mMaxRaceTimeChange;

    /*
     * How long will take to display "instruction" grey box and credit # positions
     */
    public int mTimeToViewMoney = 2000;

    /*
     * Text style for instruction
     */
    public TextOptions mTextOptionsInstruction;

    /*
     * Text style for credit display
     */
    public TextOptions mTextOptionsGrey;

    /*
     * Text style for win
     */
    public TextOptions mTextOptionsWin;

    public PointF mWinningDisplayOffset;

    public RaceConfig(boolean shouldUseHDAssets) {
        super();
        // HD assets double the scale again, so with SCENE_SCALE 1 an HD build uses 2 and every "*
        // 2" value becomes four times its base.
        int inverseInverseScaler = shouldUseHDAssets ? 2 : 1;
        scaleX = Config.SCENE_SCALE.x * inverseInverseScaler;
        scaleY = Config.SCENE_SCALE.y * inverseInverseScaler;

        // Front layer moves four times as fast as the back layer (100, 200, 400) for parallax.
        mSpeedBack = 100 * 2 * scaleX;
        mSpeedMid = 200 * 2 * scaleX;
        mSpeedFront = 400 * 2 * scaleX;

        mObjectIconLineStart = new PointF(118.5f * 2 * scaleX, 95f * 2 * scaleY);
        mObjectIconLineGap = 100 * 2 * scaleX;

        mMinRacePosDiff = 20 * 2 * scaleX;
        mMaxRaceChange = 75 * 2 * scaleX;

        mRaceLineStart = new PointF(32.5f * 2 * scaleX, 152.5f * 2 * scaleY);
        // Each following lane shifts right and, since y is negative, upward.
        mRaceLineGap = new PointF(27.5f * 2 * scaleX, -42.5f * 2 * scaleY);

        mStartLinePos = new PointF(mRaceLineStart.x, -6 * 2 * scaleY);

        // Goal x is past the last lane's start by the full random race offset; mMaxRaceChange is
        // already scaled and is used as is here.
        mGoalLinePos = new PointF(mRaceLineStart.x + mRaceLineGap.x * (mObjectNum - 1) + mMaxRaceChange, -6 * 2 * scaleY);

        mGoalSignPos = new PointF(mGoalLinePos.x - 40 * 2 * scaleX, mGoalLinePos.y - 14 * 2 * scaleY);

        mInstructionPosition = new PointF(284 * 2 * scaleX, 115 * 2 * scaleY);

        mRankOffset = new PointF(-15 * 2 * scaleX, 0);
        mRankOffsetGoal = new PointF(40 * 2 * scaleX, 0);

        mMissingObjectHeight = 0;

        mWinningDisplayOffset = new PointF(125 * 2 * scaleX, 15 * 2 * scaleY);

        mTextOptionsInstruction = TextOptions.getDefault();

        mTextOptionsGrey = TextOptions.getDefault();

        mTextOptionsWin = TextOptions.getDefault();
    }

    public PointF getObjectPosition(int index) {
        // Icons sit on one horizontal row; index 2 gives start.x + 2 * gap.
        return new PointF(mObjectIconLineStart.x + index * mObjectIconLineGap, mObjectIconLineStart.y);
    }

    public PointF getRacePosition(int index) {
        return new PointF(mRaceLineStart.x + mRaceLineGap.x * index, mRaceLineStart.y + mRaceLineGap.y * index);
    }
    
    public PointF getGoalPosition(int rank) {
        // Higher rank moves right by one lane gap and up by fewer lane steps; rank equal to
        // mObjectNum adds no vertical shift.
        return new PointF(mGoalLinePos.x + mRaceLineGap.x * rank, mGoalLinePos.y - mRaceLineGap.y * (mObjectNum - rank));
    }
    
}

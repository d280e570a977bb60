package jp.talveren.casino.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.ui.FontManager;
import jp.talveren.jackpot.R;

/**
 * An animated boost text effect. Shows 2x, 3x, 4x, and 5x boost text, moving in with an overshoot,
 * then flying to a final position and removing itself.
 */
public class PulsatingBoostText extends TextObject implements Animator.AnimatorListener {

    /**
     * The scene is used to queue the delayed second move.
     */
    MainScene mScene;
    private Context mContext;

    private MoveAnimator mMoveAnimator1, mMoveAnimator2;
    private TextOptions  mTextOptions;
    private float       mFinalMovePosX, mFinalMovePosY;

    /**
     * Create a new PulsatingBoostText.
     * 
     * @param scene
     * @param context
     * @param textScale
     */
    public PulsatingBoostText(MainScene scene, Context context, float textScale) {
        super();
        mContext = context;
        mScene = scene;

        // make animators
        mMoveAnimator1 = new MoveAnimator(new OvershootInterpolator());
        mMoveAnimator1.setListener(this);
        mMoveAnimator2 = new MoveAnimator(new LinearInterpolator());
        mMoveAnimator2.setListener(this);
        addManipulator(mMoveAnimator1);
        addManipulator(mMoveAnimator2);

        // set up text formatting
        mTextOptions = TextOptions.getDefault();
        mTextOptions.inTextPaint.setColor(Color.WHITE);
        mTextOptions.inTextPaint.setTextSize(240 * textScale);
        mTextOptions.inTextPaint.setTypeface(FontManager.getInstance()
                .getFont("Helvetica LT 97"));
        mTextOptions.inPaddingY = 5;
        mTextOptions.inPaddingX = 5;

        mTextOptions.inStrokePaint = new Paint(mTextOptions.inTextPaint);
        // Outline width is one eighth of the text size, so 240 px text at scale 1 gets a 30 px
        // stroke.
        mTextOptions.inStrokePaint.setStrokeWidth(mTextOptions.inTextPaint.getTextSize() / 8);
        mTextOptions.inStrokePaint.setStyle(Paint.Style.STROKE);
        mTextOptions.inStrokePaint.setColor(Color.rgb(100, 35, 182));
    }

    /**
     * Start the animation of the boost text.
     * 
     * @param boostID
     *            - ID 1 means 2x, 2 means 3x, etc.
     * @param startX
     * @param startY
     * @param pulseX
     * @param pulseY
     * @param finalMovePosX
     * @param finalMovePosY
     */
    public void start(int boostID, float startX, float startY, float pulseX,
            float pulseY, float finalMovePosX, float finalMovePosY) {
        mFinalMovePosX = finalMovePosX;
        mFinalMovePosY = finalMovePosY;

        String boostMultiplierText = getBoostMultiplierString(boostID);
        // The text must be set before the origin is centered and before getWidth() is read,
        // because both depend on the laid-out text size.
        setText(boostMultiplierText, mTextOptions, true);
        setOriginAtCenter();

        mMoveAnimator1.setDuration(1000);
        // Half the text width is added to startX, so startX marks the text's left edge rather than
        // its centered origin.
        mMoveAnimator1.start(startX + getWidth() / 2f, startY, pulseX, pulseY);
    }

    @Override
    public void onAnimationUpdate(Animator animator, float progress) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Both animators report to this one listener, so the end event is routed by identity.
        if (animator == mMoveAnimator1) {
            // wait a little, then move

            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mMoveAnimator2.setDuration(500);
                    // Half the width is subtracted here, so the final position marks the text's
                    // right edge.
                    mMoveAnimator2.start(mFinalMovePosX - getWidth() / 2f,
                            mFinalMovePosY);
                    }
                }, 300);

        } else if (animator == mMoveAnimator2) {
            // Removal happens only after the second move ends. If the first move never ends, the
            // text stays.
            removeFromParent();
        }
    }

    /**
     * Convert the given boostID integer to the appropriate string.
     * 
     * @param boostID
     *            - 1 means 2x, 2 means 3x, etc.
     * @return "2x", "3x", "4x", "5x" for corresponding given boostIDs. Empty string for any other
     *         ID.
     */
    public String getBoostMultiplierString(int boostID) {
        // Unknown IDs, including 0 and 5 or more, give an empty string and so an empty label.
        String boostMultiplierText = "";
        switch (boostID) {
            case 1:
                boostMultiplierText = mContext.getResources().getString(R.string.boost_2x);
                break;
            case 2:
                boostMultiplierText = mContext.getResources().getString(R.string.boost_3x);
                break;
            case 3:
                boostMultiplierText = mContext.getResources().getString(R.string.boost_4x);
                break;
            case 4:
                boostMultiplierText = mContext.getResources().getString(R.string.boost_5x);
                break;
        }
        return boostMultiplierText;
    }
}

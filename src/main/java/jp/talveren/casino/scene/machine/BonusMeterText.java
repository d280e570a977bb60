/*
 * Shows a bonus amount as a row of digit sprites in one shared text style and animates it toward a
 * goal. countUpTo stores the start and goal and queues mUpdateAmountRunnable. That runnable sets
 * an interpolated amount and re-queues itself every 30 time units until the elapsed time reaches
 * the duration. setAmount rebuilds the digits, and positionDigits lays the visible ones out left
 * to right. The meter must be on a scene before countUpTo or play, since both call getScene()
 * directly.
 */
package jp.talveren.casino.scene.machine;

import android.graphics.Paint;
import android.view.animation.Interpolator;

import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

/**
 * Displays the Bonus Total as animated digits.
 */
public class BonusMeterText extends MeterText {

    /**
     * Built once and shared by every instance. The outline paint copies the text paint, then takes
     * a width of one seventh of the text size, so a text size of 70 gives a black stroke 10 wide.
     */
    private static final TextOptions METER_TEXT_OPTIONS;
    private double mGoalAmount, mStartAmount;

    static {
        METER_TEXT_OPTIONS = TextOptions.getDefault();
        METER_TEXT_OPTIONS.inTextPaint.setColor(0xff00ff00);
        METER_TEXT_OPTIONS.inTextPaint.setTextSize(30 * 2 * BonusGameConfig.TEXT_SCALE);
        METER_TEXT_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        METER_TEXT_OPTIONS.inPaddingY = 5;
        METER_TEXT_OPTIONS.inPaddingX = 5;
        METER_TEXT_OPTIONS.inStrokePaint = new Paint(METER_TEXT_OPTIONS.inTextPaint);
        METER_TEXT_OPTIONS.inStrokePaint.setStrokeWidth(METER_TEXT_OPTIONS.inTextPaint.getTextSize() / 7);
        METER_TEXT_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        METER_TEXT_OPTIONS.inStrokePaint.setColor(0xff000000);
    }

    public BonusMeterText(double amount) {
        super(amount);
    }

    @Override
    protected TextOptions getTextOptions() {
        return METER_TEXT_OPTIONS;
    }

    /**
     * Each of the digits is added to the MeterText
     */
    @Override
    public void onAdded(Container newParent) {
        super.onAdded(newParent);
        // Digit textures exist only after super.onAdded creates them, so each digit gets its
        // texture here and is then hidden until play reveals it.
        for (int i = 0; i < mAmountString.length(); i++) {
            String digitValue = mAmountString.substring(i, i + 1);
            Sprite digit = mDigits.get(i);
            addChild(digit);
            setDigitTexture(digit, digitValue);
            digit.setVisible(false);
        }
        positionDigits();
    }

    /**
     * Queues each digit to be made visible and repositioned.
     */
    @Override
    public void play() {
        int stepDelay = 0;
        for (final Sprite digit : mDigits) {
            getScene().queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Each reveal re-runs the layout, so the meter's width and centred origin grow
                    // as digits appear.
                    digit.setVisible(true);
                    positionDigits();
                }
            }, stepDelay);
        }
    }

    /**
     * Once a fractional goal sets this, it stays true for later amounts because nothing here
     * resets it. A goal of 12.5 makes every later value format as a decimal.
     */
    private boolean usingDecimals = false;

    /**
     * Animation Duration for BonusMeterText
     */
    private int mCountDuration = 1;

    public void setDuration(int duration) {
        mCountDuration = duration;
    };

    /**
     * Elapsed count time, advanced by 30 after each intermediate step and reset to 0 when the goal
     * is reached.
     */
    private int mCurrentTime = 0;

    /**
     * Animation Interpolator for BonusMeterText
     */
    private Interpolator mInterpolator = Config.LIN_INTER;

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    private Runnable mUpdateAmountRunnable = new Runnable() {
        @Override
        public void run() {
            if (getScene() != null) {
                getScene().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Calculate a percent of time passed
                        float percent = mInterpolator.getInterpolation((float) mCurrentTime / mCountDuration);
                        // Example with start 0, goal 1000, duration 300 and the linear
                        // interpolator: passes at times 0, 30, ..., 270 show 0, 100, ..., 900, and
                        // the pass at time 300 sets exactly 1000. A duration of 0 or less ends on
                        // the first pass.
                        if (mCurrentTime >= mCountDuration) {
                            // Animation should end
                            setAmount(mGoalAmount);
                            mCurrentTime = 0;
                        } else {
                            // Calculate new amount and queue the runable again
                            setAmount((mGoalAmount - mStartAmount) * percent + mStartAmount);
                            getScene().queueEvent(mUpdateAmountRunnable, 30);
                            mCurrentTime += 30;
                        }
                    }
                });
            }
        }
    };

    /**
     * Animates the meter from the current amount to the goal amount.
     * 
     * @param newAmount - the goal amount
     */
    public void countUpTo(double newAmount) {
        if (Math.floor(newAmount) != newAmount) {
            // If our goal amount contains decimals, record this fact.
            usingDecimals = true;
        }
        mCurrentTime = 0;
        mStartAmount = mAmount;
        mGoalAmount = newAmount;
        getScene().queueEvent(mUpdateAmountRunnable);
    }

    /**
     * Sets the amount this meter is currently displaying.
     * 
     * @param amount - the new amount that this meter should display
     */
    @Override
    public void setAmount(double amount) {
        // A repeated non-zero amount only re-lays out the digits. An amount of 0 always rebuilds,
        // so a meter that starts at 0 still gets its textures on the first call.
        if (mAmount == amount && mAmount != 0) {
            positionDigits();
        } else {
            mAmount = amount;
            if (usingDecimals == false) {
                mAmountString = Config.formatInteger(amount);
            } else {
                // The value is narrowed to float before decimal formatting, so very large amounts
                // lose precision.
                mAmountString = Config.formatDecimal((float) amount);
            }
            // Grows the sprite list when the string is longer and hides sprites past its length. A
            // character without a texture leaves its sprite unchanged.
            setNumDigits(mAmountString.length());
            for (int i = 0; i < mAmountString.length(); i++) {
                String digitValue = mAmountString.substring(i, i + 1);
                Sprite digit = mDigits.get(i);
                setDigitTexture(digit, digitValue);
            }
            positionDigits();
        }
    }

    /**
     * Positions the visible digits one after another
     */
    @Override
    protected void positionDigits() {
        // Unlike the base layout, digits are top-aligned at y 0 instead of bottom-aligned. The
        // height comes from the first digit, so the list must not be empty.
        float xOffset = 0;
        float ymax = mDigits.get(0).getHeight();
        for (Sprite digit : mDigits) {
            if (digit.isVisible()) {
                digit.setPosition(xOffset, 0);
                xOffset += digit.getSize().x;
            }
        }
        setSize(xOffset, ymax);
        setOriginAtCenter();
    }
}

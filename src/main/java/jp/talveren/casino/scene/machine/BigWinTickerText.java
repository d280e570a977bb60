package jp.talveren.casino.scene.machine;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.ui.FontManager;

/**
 * Coin meter that counts from 0 up to a target amount in fixed steps over a set duration.
 */
public class BigWinTickerText extends MeterText implements Timeline.Listener {

    private static TextOptions COIN_TICKER_OPTIONS = TextOptions.getDefault();
    static {
        final float DEFAULT_TEXT_SIZE = 70;
        COIN_TICKER_OPTIONS.inTextPaint.setTypeface(FontManager.getInstance().getFont("foo"));
        COIN_TICKER_OPTIONS.inTextPaint.setTextSize(DEFAULT_TEXT_SIZE * BonusGameConfig.TEXT_SCALE);
        COIN_TICKER_OPTIONS.inTextPaint.setColor(Color.WHITE);
        COIN_TICKER_OPTIONS.inStrokePaint = new Paint(COIN_TICKER_OPTIONS.inTextPaint);

        COIN_TICKER_OPTIONS.inStrokePaint.setStrokeWidth(COIN_TICKER_OPTIONS.inTextPaint.getTextSize() / 7);
        COIN_TICKER_OPTIONS.inStrokePaint.setStyle(Paint.Style.STROKE);
        COIN_TICKER_OPTIONS.inStrokePaint.setColor(Color.BLACK);
    }

    private double mCoinAmount; // ticker meter text's max digits is configured automatically according to coinAmount
    private Interpolator mInterpolator;
    private int mDuration; // duration of the animation, in milliseconds
    private int mNumSteps; // frequency that setAmount is called
    private int mCurrentStep; // when this equals mNumSteps, the ticker is done
    private Timeline mTimeLine;

    public BigWinTickerText(final Interpolator interpolator) {
        super(0.0);
        mInterpolator = interpolator;
        mTimeLine = new Timeline(0, this);
    }

    @Override
    protected TextOptions getTextOptions() {
        return COIN_TICKER_OPTIONS;
    }

    @Override
    public void play() {
        mCurrentStep = 0;
        // Steps every duration/numSteps ms; numSteps must be above zero or this divides by zero.
        mTimeLine.addAction(new Timeline.Action(0, mDuration / mNumSteps, mDuration) {

            @Override
            public void run() {
                // Each step shows the amount at the interpolated fraction of progress, so the
                // count eases rather than rising evenly.
                setAmount(mCoinAmount * mInterpolator.getInterpolation((float) mCurrentStep / mNumSteps));
                mCurrentStep++;
            }
        });
        // Last action sets the exact amount, since the stepped values may stop just below it.
        mTimeLine.addAction(new Timeline.Action(mDuration, 0, 1) {

            @Override
            public void run() {
                setAmount(mCoinAmount); // just to make sure that we got exactly the correct amount...
            }
        });
        addManipulator(mTimeLine);
        mTimeLine.start();
    }

    /**
     * @param amount the amount of coins that this ticker should display
     * @param duration the duration of the ticker, in milliseconds
     * @param numSteps the number of times that setAmount should be run
     */
    public void reset(final double amount, final int duration, final int numSteps) {
        // Drops the previous timeline so a replay does not keep ticking the old amount.
        removeAllManipulators();
        // We want the ticker text to reach its final amount slightly before the big win animation ends.
        mDuration = (int) (.95 * duration);
        mNumSteps = numSteps;
        mCoinAmount = amount;
        // A fresh timeline per reset starts with no actions left from the last play.
        mTimeLine = new Timeline(0, this);
        // Digit count comes from the formatted final amount, so the meter width fits the largest
        // value shown.
        setNumDigits(Config.formatInteger(amount).length());
        setAmount(0.0);
    }

    @Override
    public void onTimelineComplete(final Timeline timeline) {
        // nothing here
    }

    public void fastForward() {
        // Stopping halts further steps; the final amount is then shown at once.
        mTimeLine.stop();
        setAmount(mCoinAmount); // ensure that mAmount will be set correctly
    }

}

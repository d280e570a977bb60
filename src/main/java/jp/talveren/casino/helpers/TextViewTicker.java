package jp.talveren.casino.helpers;

import android.util.Log;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.talveren.casino.Config;

/**
 * Class for creating an animated incrementing TextView tick
 */
public class TextViewTicker {

    /** Default duration of the tick **/
    public final static long DEFAULT_DURATION = 1000;
    /** Default frequency of the TextView animations in milliseconds**/
    public final static long DEFAULT_FREQUENCY = 20;


    /**
     * Animates a text view, with the given duration and frequency
     * @param tv the TextView to animate
     * @param startValue the start value of the animation
     * @param endValue end value of the animation
     * @param duration duration of the animation in millis
     * @param frequency frequency of the animation in millis
     */
    public static void tickTextView(TextView tv, double startValue, double endValue, long duration, long frequency ) {
        // The runnable posts itself from its constructor, so nothing has to keep the returned
        // instance.
        new TextViewTickerRunnable(tv, startValue, endValue, duration, frequency);
    }

    /**
      * Animates a text view, with a default duration and frequency
      * @param tv the TextView to animate
      * @param startValue the start value of the animation
      * @param endValue end value of the animation
      */
     public static void tickTextView(TextView tv, double startValue, double endValue) {
         new TextViewTickerRunnable(tv, startValue, endValue, DEFAULT_DURATION, DEFAULT_FREQUENCY);
     }


    /**
     * Class for running a ticker on a TextView
     */
    private static class TextViewTickerRunnable implements Runnable {

        /* Weak reference for the text view, this way this class is more likely to get
         * garbage collected when the reference to the activity changes*/
        private WeakReference<TextView> mTextView;
        /* Start and end values for the animation*/
        private final double mStartValue, mEndValue;
        /* Duration of the ticker animation */
        private final long mDuration;
        /* Frequency of the animation*/
        private final long mFrequency;
        /* Value used for incrementing the current value of the TextView */
        private double mIncrement;
        /* Number of individual ticks within this animation*/
        private int mNumTicks;
        /* Current value of the TextView*/
        private double mCurrentValue;


        public TextViewTickerRunnable(TextView tv, double startValue, double endValue, long duration, long frequency) {
            // Sets the text view to be a weak reference
            mTextView = new WeakReference<TextView>(tv);
            mStartValue = startValue;
            mEndValue = endValue;
            mDuration = duration;
            mFrequency = frequency;


            // Only rising values are animated, and the frequency must be positive and shorter than
            // the duration so there is at least one tick; otherwise nothing is shown or posted.
            if (mStartValue >= mEndValue || mFrequency <= 0 || mFrequency >= mDuration) {
                Log.d("TextViewTicker", "error");
            } else {

                // With the defaults, 1000 / 20 gives 50 ticks; counting from 0 to 100 then steps
                // 2.0 each tick.
                mNumTicks = (int) (mDuration / frequency);
                mCurrentValue = mStartValue;
                mIncrement = (endValue - startValue) / mNumTicks;

                // Without a handler the view is not attached, so the end value is set at once
                // instead of animating.
                if (tv != null) {
                    if (tv.getHandler() != null) {
                        // posts the animation to the handler
                        tv.getHandler().post(this);
                    } else {
                        // if the handler is null there isn't much we can do
                        tv.setText(Config.formatDecimal(mEndValue));
                    }
                } else {
                    Log.d("TextViewTicker", "TextView or handler null");
                }
            }
        }

        @Override
        public void run() {
            TextView tv = mTextView.get();


            // Once the view is collected or detached, the loop stops by not posting again, leaving
            // the end value if the view still exists.
            if (tv == null || tv.getHandler() == null) {
                // if the TextView reference or its handler is null set it to the final result.
                if(tv != null) {
                    tv.setText(Config.formatDecimal(mEndValue));
                }
            } else {
                // After the last tick the end value replaces the summed increments, which may have
                // drifted through rounding.
                if (mNumTicks <= 0) {
                    /* if there are no more ticks give the text view the final value
                    * and remove the callback from the handler. */
                    tv.setText(Config.formatDecimal(mEndValue));
                    tv.getHandler().removeCallbacks(this);
                } else {
                    // otherwise increment the TextView
                    mNumTicks--;
                    // Each step adds a fixed increment; after mNumTicks steps the value reaches
                    // about mEndValue.
                    mCurrentValue+= mIncrement;
                    tv.setText(Config.formatDecimal(mCurrentValue));
                    // delay this Runnable using the handler of the text view
                    tv.getHandler().postDelayed(this, mFrequency);
                }
            }
        }
    }
}

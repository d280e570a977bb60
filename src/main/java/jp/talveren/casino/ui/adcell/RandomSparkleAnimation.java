/*
 * Shows an image that spins and blinks in place, then jumps to a nearby random spot before it
 * blinks again. When the view is attached, it saves its starting margins and starts a rotation and
 * a fade together in one AnimationSet. Each time the fade repeats, its listener switches between
 * fading in and fading out. Before each fade-in it picks a new random delay and moves the view
 * near its saved margins. The view's layout params must be MarginLayoutParams, because both the
 * attach step and the listener cast to that type.
 */
package jp.talveren.casino.ui.adcell;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import jp.talveren.casino.Config;

/***
 * RandomSparkleAnimation is a view that animates a small amount of time, then translates to a different position before animating again
 */
public class RandomSparkleAnimation extends ImageView {

    /**
     * The right margin (x) and top margin (y) read when the view is attached; each random move is
     * centred on these, so the offsets do not add up over time.
     */
    PointF mInitialMargins;

    /**
     * Starts true because the first fade runs from 0 to 1; the REVERSE repeat mode makes later
     * repeats alternate direction.
     */
    boolean mIsFadingIn;

    private AlphaAnimation mAlphaAnimator;
    private RotateAnimation mRotateAnimator;

    /**
     * Used to listen for animation repeats, to set the correct delay before the next animation, and to change the position of the sparkle
     * around its initial margins each time it fades in again.
     **/
    private Animation.AnimationListener mAniListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // The first repeat sets this to false, for the fade-out, and the next sets it back to
            // true, so only every other repeat moves the view.
            mIsFadingIn = !mIsFadingIn;
            if (mIsFadingIn) {
                // The delay is 1400 to 3899 ms, because nextInt(2500) returns 0 to 2499.
                mAlphaAnimator.setStartOffset(1400 + Config.RANDOM.nextInt(2500));
                int rangeW = 300;
                int rangeH = 200;
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
                // nextInt(300) - 150 gives -150 to 149, so the sparkle stays within about 150 px
                // either side of the saved right margin; the next line does the same for the top
                // margin with ±100.
                param.rightMargin = (int) mInitialMargins.x + Config.RANDOM.nextInt(rangeW) - (rangeW / 2);
                param.topMargin = (int) mInitialMargins.y + Config.RANDOM.nextInt(rangeH) - (rangeH / 2);
                setLayoutParams(param);
            } else {
                // A fade-out follows straight after the fade-in with no pause.
                mAlphaAnimator.setStartOffset(0);
            }
        }
    };

    public RandomSparkleAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RandomSparkleAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomSparkleAnimation(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
        mInitialMargins = new PointF(param.rightMargin, param.topMargin);

        // Pivots on half of the layout width and height, so it spins about its centre; one full
        // turn takes 700 ms and repeats forever.
        mRotateAnimator = new RotateAnimation(0, 360, param.width * .5f, param.height * .5f);
        mRotateAnimator.setDuration(700);
        mRotateAnimator.setRepeatCount(Animation.INFINITE);
        mRotateAnimator.setRepeatMode(Animation.RESTART);
        mRotateAnimator.setInterpolator(new LinearInterpolator());

        mIsFadingIn = true;
        mAlphaAnimator = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimator.setDuration(700);
        mAlphaAnimator.setRepeatCount(Animation.INFINITE);
        mAlphaAnimator.setRepeatMode(Animation.REVERSE);
        mAlphaAnimator.setInterpolator(new LinearInterpolator());
        mAlphaAnimator.setAnimationListener(mAniListener);
        // The first appearance waits 1000 to 3499 ms, so views created together start blinking at
        // different times.
        mAlphaAnimator.setStartOffset(1000 + Config.RANDOM.nextInt(2500));
        // false lets each animation keep its own repeat mode and interpolator, so the rotation can
        // restart while the fade reverses.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(mRotateAnimator);
        animationSet.addAnimation(mAlphaAnimator);
        startAnimation(animationSet);
    }
}

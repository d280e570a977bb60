/*
 * Shows an image that spins endlessly about its center while fading in and out, starting when the
 * view is attached to a window. Both animations are built in onAttachedToWindow and run together
 * as one set. A repeat listener changes the fade's start offset each time the fade reverses.
 */
package jp.talveren.casino.ui;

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

public class SparkleAnimation extends ImageView {

	private PointF mInitialMargins;
	private RotateAnimation mRotateAnimator;
	private AlphaAnimation mAlphaAnimator;
	private boolean mIsFadingIn;
	/**
	 * The fade reverses on each repeat, so this flips mIsFadingIn and switches the offset: 1200 ms
	 * before a fade-in and 1400 ms before a fade-out. The flag starts true, so the first repeat
	 * sets 1400.
	 */
	private Animation.AnimationListener mAniListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			mIsFadingIn = !mIsFadingIn;
			if (mIsFadingIn) {
				mAlphaAnimator.setStartOffset(1200);
			} else {
				mAlphaAnimator.setStartOffset(1400);
			}
		}
	};

	public SparkleAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SparkleAnimation(Context context, AttributeSet attrs) {
		this (context, attrs, 0);
	}

	public SparkleAnimation(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The cast needs a parent that supplies margin layout params, or it throws
		// ClassCastException. The layout width and height are used below as the rotation pivot.
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		mInitialMargins = new PointF(param.rightMargin, param.topMargin);

		// spin endlessly around the view's center
		mRotateAnimator = new RotateAnimation( 0, 360, param.width * .5f, param.height * .5f );
		mRotateAnimator.setDuration( 800 );
		mRotateAnimator.setRepeatCount( Animation.INFINITE );
		mRotateAnimator.setRepeatMode( Animation.RESTART );
		mRotateAnimator.setInterpolator(new LinearInterpolator());

		// fade in and out endlessly
		mIsFadingIn = true;
		mAlphaAnimator = new AlphaAnimation( 0.f, 1.f );
		mAlphaAnimator.setDuration( 1000 );
		mAlphaAnimator.setRepeatCount( Animation.INFINITE );
		mAlphaAnimator.setRepeatMode( Animation.REVERSE );
		mAlphaAnimator.setInterpolator(new LinearInterpolator());
		mAlphaAnimator.setAnimationListener(mAniListener);
		mAlphaAnimator.setStartOffset(0);

		// Passing false keeps each animation's own linear interpolator instead of one shared one.
		AnimationSet animationSet = new AnimationSet( false );
		animationSet.addAnimation( mRotateAnimator );
		animationSet.addAnimation( mAlphaAnimator );

		startAnimation(animationSet);

	}
}

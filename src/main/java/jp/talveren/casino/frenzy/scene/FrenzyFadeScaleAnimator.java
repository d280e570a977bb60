package jp.talveren.casino.frenzy.scene;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;

/**
 * An animator that zoom and fade
 * 
 */
public class FrenzyFadeScaleAnimator implements FrenzyTextAnimator {
	protected Timeline mTimeline;
	private ScaleAnimator mTextScaleAnimator;
	private AlphaAnimator mTextFadeInAnimator;
	private AlphaAnimator mTextFadeOutAnimator;

	public FrenzyFadeScaleAnimator(final TextObject text, DisplayGroup parent, int durationInMillis) {
		// Total 1.5 × duration: fade in and scale up for the first half, then fade out over
		// duration/2, ending at duration. For example 1000 gives 1500, 500 and 500.
		mTimeline = new Timeline(durationInMillis + durationInMillis / 2, null);
		parent.addManipulator(mTimeline);

		mTextScaleAnimator = new ScaleAnimator(Config.ACC_INTER);
		mTextScaleAnimator.setDuration(durationInMillis / 2);
		mTextFadeInAnimator = new AlphaAnimator(Config.ACC_INTER);
		mTextFadeInAnimator.setDuration(durationInMillis / 2);
		mTextFadeOutAnimator = new AlphaAnimator(Config.LIN_INTER);
		mTextFadeOutAnimator.setDuration(durationInMillis / 2);

		text.addManipulator(mTextFadeInAnimator);
		text.addManipulator(mTextFadeOutAnimator);
		text.addManipulator(mTextScaleAnimator);

		mTimeline.addAction(new Timeline.Action(0, 0) {
			@Override
			public void run() {
				mTextFadeInAnimator.start(0, 1);
				// Grows from 75% to full size while fading in.
				mTextScaleAnimator.start(.75f, .75f, 1, 1);
			}
		});

		mTimeline.addAction(new Timeline.Action(durationInMillis / 2, 0) {
			@Override
			public void run() {
				mTextFadeOutAnimator.start(1, 0);
			}
		});
	}

	/**
	 * Reset the timeline of this animation
	 */
	@Override
	public void reset() {
		mTimeline.reset();
	}

	/**
	 * Run the animation you can use setTimelineListener(Timeline.Listener parent) to set the parent Scene to listen to this animation complete event
	 */
	@Override
	public void animate() {
		mTimeline.reset();
		mTimeline.start();
	}

	/**
	 * Set a Timeline.Listener to this animator to handle the animation complete event to continue to the next task
	 * 
	 * @param listener
	 *            the parent Scene or any listener for the animation complete
	 */
	@Override
	public void setTimelineListener(Timeline.Listener listener) {
		mTimeline.setListener(listener);
	}
}

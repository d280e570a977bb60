package jp.talveren.casino.frenzy.scene;

import android.graphics.PointF;

import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;

/**
 * An animator that moves a text in from the right side of the camera, holds it, then moves it out below the camera
 * 
 */
public class FrenzyAnnounceAnimator implements FrenzyTextAnimator {
	private Timeline mTimeline;
	private MoveAnimator mTextMoveInAnimator;
	private MoveAnimator mTextMoveOutAnimator;

	public FrenzyAnnounceAnimator(final TextObject text, DisplayGroup parent, final PointF mCameraSize, final PointF mCameraPos) {
		// Total length 3200 ms: move in over 1000 ms, hold until 2000 ms, then move out over 1000
		// ms, ending at 3000 ms with 200 ms to spare.
		mTimeline = new Timeline(3200, null);
		parent.addManipulator(mTimeline);
		mTextMoveInAnimator = new MoveAnimator(Config.OVER_INTER);
		mTextMoveInAnimator.setDuration(1000);
		mTextMoveInAnimator.setLoop(0);
		mTextMoveOutAnimator = new MoveAnimator(Config.ACC_INTER);
		mTextMoveOutAnimator.setDuration(1000);
		mTextMoveOutAnimator.setLoop(0);

		text.addManipulator(mTextMoveInAnimator);
		text.addManipulator(mTextMoveOutAnimator);

		// Starts half a camera width to the right and slides left to the camera x, a quarter
		// height above camera y.
		mTimeline.addAction(new Timeline.Action(0, 0) {
			@Override
			public void run() {
				mTextMoveInAnimator.start(mCameraPos.x + mCameraSize.x / 2, mCameraPos.y - mCameraSize.y / 4, mCameraPos.x, mCameraPos.y - mCameraSize.y / 4);
			}
		});

		// Starts at 2000 ms, after the 1000 ms move-in has finished, so the two movers never run
		// at once.
		mTimeline.addAction(new Timeline.Action(2000, 0) {
			@Override
			public void run() {
				// Ends half a camera height plus the text height below camera y, so the whole text
				// leaves the view.
				mTextMoveOutAnimator.start(mCameraPos.x, mCameraPos.y - mCameraSize.y / 4, mCameraPos.x, mCameraPos.y + mCameraSize.y / 2 + text.getHeight());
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
		// Reset before start so the actions fire again on repeated calls.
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

package jp.talveren.casino.frenzy.scene;

import android.util.Log;

import com.funzio.pure2D.Scene;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;

import jp.talveren.casino.sounds.CasinoSoundManager;

/**
 * The visual countdown, counting down from a given number to 1 and then showing "START!"
 * 
 */
public class FrenzyCountdown extends DisplayGroup {
	private FrenzyText[] mFrenzyCountDown;
	private FrenzyText mStartText;
	private Timeline mCountDownTimeline;
	private int mCountDownFrom;

	/**
	 * A custom class to describe the CountDown action that shows and animates one number of the countdown and plays its sound
	 * 
	 */
	private static class CountDownAction extends Timeline.Action {
		private FrenzyText mText;
		private int mSoundId;

		public CountDownAction(FrenzyText text, int countDownFrom, int myCountDown) {
			// Offset (countDownFrom - myCountDown) seconds: from 3, number 3 fires at 0 ms, 2 at
			// 1000 ms and 1 at 2000 ms. The third argument is 950.
			super((countDownFrom - myCountDown) * 1000, 0, 950);

			mText = text;
			// Only 3, 2 and 1 have their own sounds; any higher number uses sound 19.
			if (myCountDown == 3) {
				mSoundId = 31;
			} else if (myCountDown == 2) {
				mSoundId = 30;
			} else if (myCountDown == 1) {
				mSoundId = 29;
			} else {
				mSoundId = 19;
			}
		}

		@Override
		public void run() {
			Log.d("frenzy_count_down", "animate the text?");
			mText.setVisible(true);
			mText.animate();
			CasinoSoundManager.getInstance().play(mSoundId);
		}
	}

	/**
	 * Standard constructor, with texts counting from countDownFrom (at least 1) down to 1
	 * 
	 * @param scene
	 *            the Scene that this CountDown belongs to
	 */
	public FrenzyCountdown(Scene scene, int countDownFrom, FrenzyTextureHelper textureHelper) {
		mScene = scene;
		// Clamped to at least 1 so the array and timeline are never empty.
		mCountDownFrom = Math.max(1, countDownFrom);
		setOriginAtCenter();

		mFrenzyCountDown = new FrenzyText[mCountDownFrom];
		mCountDownTimeline = new Timeline(0, null);
		addManipulator(mCountDownTimeline);

		// Texts are built from the highest number down; slot i-1 holds the number i.
		for (int i = mFrenzyCountDown.length; i > 0; --i) {
			mFrenzyCountDown[i - 1] = new FrenzyText(mScene, textureHelper);
			mFrenzyCountDown[i - 1].setText(String.valueOf(i));
			mFrenzyCountDown[i - 1].setOriginAtCenter();
			mFrenzyCountDown[i - 1].setPosition(0, 0);
			mFrenzyCountDown[i - 1].setVisible(false);
			addChild(mFrenzyCountDown[i - 1]);
			mCountDownTimeline.addAction(new CountDownAction(mFrenzyCountDown[i - 1], mCountDownFrom, i));
		}

		// Add "START!" at the end of the set
		mStartText = new FrenzyText(mScene, textureHelper);
		mStartText.setText("START!");
		mStartText.setOriginAtCenter();
		mStartText.setPosition(0, 0);

		mStartText.setVisible(false);
		addChild(mStartText);
		// START! is fixed at 3000 ms whatever countDownFrom is. It lines up only when counting
		// from 3; counting from more than 3 overlaps START! with the numbers.
		mCountDownTimeline.addAction(new Timeline.Action(3 * 1000, 0, 5000) {
			@Override
			public void run() {
				mStartText.setVisible(true);
				mStartText.animate();
				CasinoSoundManager.getInstance().play(32);
			}
		});
	}

	/**
	 * Set a Timeline Listener for this CountDown this listener (the parent Scene) is notified when the whole CountDown is over
	 * 
	 * @param countdownListener
	 *            listener for the end of this countdown
	 */
	public void setListener(Timeline.Listener countdownListener) {
		mCountDownTimeline.setListener(countdownListener);
	}

	/**
	 * Animate the CountDown by resetting and starting its timeline
	 */
	public void animate() {
		mCountDownTimeline.reset();
		mCountDownTimeline.start();
	}
}

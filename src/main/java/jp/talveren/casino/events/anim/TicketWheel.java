/*
 * Extends VWheel so that each spin restarts itself from onAnimationEnd while mRepeat is set;
 * stopAnimating only clears the flag, so the running spin finishes and no new one follows.
 */
package jp.talveren.casino.events.anim;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.containers.VWheel;

public class TicketWheel extends VWheel {
	private boolean mRepeat = true;
	private float mScaleFactor;

	public TicketWheel(float scaleFactor) {
		super();
		mScaleFactor = scaleFactor;
	}

	public void startAnimating() {
		mRepeat = true;
		// The spin speed is multiplied by mScaleFactor, matching the scaled layout in EventButton.
		spin(0.075f * mScaleFactor, 0, 1256 + 250);

	}

	public void stopAnimating() {
		mRepeat = false;
	}

	@Override
	public void onAnimationUpdate(Animator animator, float value) {
		super.onAnimationUpdate(animator, value);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		if (mRepeat) {
			spin(0.075f * mScaleFactor, 0, 1256 + 250);
		}
	}
}

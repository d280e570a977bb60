/*
 * A sprite that, when flyOff is called, animates from its current position to a point just past
 * the display height and then detaches itself from its parent once the animation ends.
 */
package jp.talveren.casino.dialogs;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

@Deprecated
public class Balloon extends Sprite implements Animator.AnimatorListener {

	private MoveAnimator mFlyAnimator;
	
	public Balloon() {
		super();
		this.setOriginAtCenter();
		// nextInt(2) yields 0 or 1, so about half of the balloons get mirrored texture
		// coordinates.
		if (Config.RANDOM.nextInt(2) > 0) {
			this.flipTextureCoordBuffer(1);
		}
		
		mFlyAnimator = new MoveAnimator(null);
		mFlyAnimator.setListener(this);
		addManipulator(mFlyAnimator);
	}
	
	public void flyOff() {
		float destY = (Config.DISPLAY_SIZE.y + this.mSize.y);
		mFlyAnimator.stop();
		mFlyAnimator.setLoop(1);
		mFlyAnimator.setInterpolator(Config.ACC_INTER);
		// The duration scales with the vertical distance: going from y 100 to a destY of 900 gives
		// 800 times 3, or 2400.
		mFlyAnimator.setDuration((int)(destY - this.mPosition.y) * (Config.RANDOM.nextInt(1) + 3));
		// The horizontal target is shifted by a random amount between -250 and 250 inclusive.
		mFlyAnimator.start(this.mPosition.x + Config.RANDOM.nextInt(501) - 250, destY);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		// Removal goes through queueEvent rather than running directly inside the animator's end
		// callback.
		queueEvent(new Runnable () {

			@Override
			public void run() {
				Balloon.this.removeFromParent();
			}
			
		});
		
		
	}

	@Override
	public void onAnimationUpdate(Animator animator, float value) {
	}
}

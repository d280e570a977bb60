/*
 * Moves a balloon across the screen vertically in a loop. reset picks a random x and a start just
 * past screenHeight, start moves it to -height while keeping x, and onAnimationEnd repeats reset
 * and start. Once shouldDie has been called, the current flight ends with setAlive(false) instead.
 * setScreenSize must come before reset, because reset reads the stored size.
 */
package jp.talveren.casino.scene.jackpot.gigantic;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public class JackpotBalloon extends Sprite implements Animator.AnimatorListener {
	// screen size
	private float mScreenWidth;
	private float mScreenHeight;

	private MoveAnimator mMoveAnimator = new MoveAnimator(Config.ACC_INTER);
	private boolean mShouldDie;

	public JackpotBalloon() {
		super();
		mMoveAnimator.setListener(this);
		addManipulator(mMoveAnimator);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		if (mShouldDie) {
			setAlive(false);
		} else {
			reset();
			start();
		}
	}

	@Override
	public void onAnimationUpdate(Animator animator, float value) {
	}

	public void setScreenSize(float screenWidth, float screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;

		// Height becomes 25 to 40 percent of the screen: a screen 800 tall, a sprite 200 tall and
		// factor 0.3 give scale 1.2, so 240 px.
		float scale = mScreenHeight / getSize().y;
		float factor = 0.25f + Config.RANDOM.nextFloat() * 0.15f;
		setScale(scale * factor);
	}

	public void reset() {
		float x = Config.RANDOM.nextFloat() * mScreenWidth;
		float y = mScreenHeight + Config.RANDOM.nextFloat() * getSize().y;
		setPosition(x, y);

		if (Config.RANDOM.nextBoolean()) {
			flipTextureCoordBuffer(1);
		}

		// Each flight lasts 2000 to 3499 ms.
		mMoveAnimator.setDuration(2000 + Config.RANDOM.nextInt(1500));
	}

	public void start() {
		mMoveAnimator.start(getPosition().x, -getHeight());
	}

	public void shouldDie() {
		mShouldDie = true;
	}
}

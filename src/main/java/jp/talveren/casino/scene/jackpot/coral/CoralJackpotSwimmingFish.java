/*
 * Swims this sprite from mSwimFrom to mSwimTo over and over. run creates a MoveAnimator whose end
 * listener resets mSwimProgress to 0 and calls swim again, so after the first lap every lap starts
 * at mSwimFrom. mSwimProgress, clamped to [0, 1], lets only the first lap begin partway along the
 * path, with a duration shortened to match. mSwimFrom and mSwimTo must be set before run, because
 * swim reads them.
 */
package jp.talveren.casino.scene.jackpot.coral;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public class CoralJackpotSwimmingFish extends Sprite {

	/**
	 * The purple pair crosses from right to left at y 175, and the red pair crosses from left to
	 * right at y 450, both in scene-scaled units.
	 */
	public static final PointF PURPLE_FROM = new PointF(
			1300 * Config.SCENE_SCALE.x, 175 * Config.SCENE_SCALE.y);
	public static final PointF PURPLE_TO = new PointF(-200
			* Config.SCENE_SCALE.x, 175 * Config.SCENE_SCALE.y);

	public static final PointF RED_FROM = new PointF(-200 * Config.SCENE_SCALE.x, 450
			* Config.SCENE_SCALE.y);
	public static final PointF RED_TO = new PointF(1300 * Config.SCENE_SCALE.x,
			450 * Config.SCENE_SCALE.y);

	private MoveAnimator mMoveAnimator;

	public PointF mSwimFrom;
	public PointF mSwimTo;
	public float mSwimProgress;

	public CoralJackpotSwimmingFish(Texture texture) {
		super();
		setTexture(texture);
		setOriginAtCenter();
		setVisible(false);
	}

	public void run() {
		// init and config
		mMoveAnimator = new MoveAnimator(null);
		mMoveAnimator.setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationUpdate(Animator animator, float value) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				mSwimProgress = 0;
				swim();
			}
		});
		addManipulator(mMoveAnimator);

		// start
		setVisible(true);
		swim();
	}

	private void swim() {
		// Example: progress 0.25 on the purple path starts at x = -200*0.25 + 1300*0.75 = 925
		// (times scale), with a base duration of 3750 ms plus a random 0 to 1999 ms.
		float progress = Math.min(Math.max(mSwimProgress, 0), 1);
		float fromX = mSwimTo.x * progress + mSwimFrom.x * (1 - progress);
		float fromY = mSwimTo.y * progress + mSwimFrom.y * (1 - progress);
		int duration = (int) (5000 * (1 - progress));

		mMoveAnimator.setValues(fromX, fromY, mSwimTo.x, mSwimTo.y);
		mMoveAnimator.setDuration(Config.RANDOM.nextInt(2000) + duration);
		mMoveAnimator.start();
	}
}

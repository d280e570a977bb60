/*
 * Bursts a pooled particle outward from a point. newInstance takes a Sparkle from POOL_SPARKLE or
 * builds one, rerolls it with reset and clears its texture. startAnimation moves it RADIUS units
 * in a random direction while it shrinks, fades and spins. When the move ends, its removal from
 * the parent is queued, and onRemoved releases it back to the pool.
 */
package jp.talveren.casino.scene.jackpot.gigantic;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.PoolManager;

public class Sparkle extends Sprite implements Reusable, Animator.AnimatorListener {

	private final static int RADIUS = 100;
	private final static int DURATION = 300;

	private MoveAnimator mMoveAnimator = new MoveAnimator(Config.DEC_INTER);
	private ScaleAnimator mScaleAnimator;

	private float mDx;
	private float mDy;

	private int mRotationDelta;

	public static Sparkle newInstance() {
		Sparkle ret = PoolManager.POOL_SPARKLE.acquire();

		if (ret == null) {
			ret = new Sparkle();
		}
		ret.reset();
		ret.setTexture(null);
		return ret;
	}

	private Sparkle() {
		super();
		// 300 to 699 ms, fixed per instance for its whole life in and out of the pool; the scale
		// animator copies it so both finish together.
		mMoveAnimator.setDuration(DURATION + Config.RANDOM.nextInt(400));
		mMoveAnimator.setListener(this);
		addManipulator(mMoveAnimator);

		mScaleAnimator = new ScaleAnimator(Config.DEC_INTER);
		mScaleAnimator.setDuration(mMoveAnimator.getDuration());
		addManipulator(mScaleAnimator);
	}

	@Override
	public void reset(Object... params) {
		// Spin of -30 to 29 degrees per update, with a start scale of 0.5 to 2.0.
		mRotationDelta = Config.RANDOM.nextInt(60) - 30;
		setRotation(Config.RANDOM.nextInt(360));
		setScale(Config.RANDOM.nextFloat() * 1.5f + 0.5f);

		float angle = Config.RANDOM.nextFloat() * (float) Math.PI * 2;
		// Example: angle pi/2 gives mDx of about 0 and mDy of 100.
		mDx = (float) Math.cos(angle) * RADIUS;
		mDy = (float) Math.sin(angle) * RADIUS;
	}

	public void startAnimation(final PointF from) {
		// A third of the start scale, with a floor of 0.1: 0.6 shrinks to 0.2, while 0.2 would
		// give 0.067 and is raised to 0.1.
		float scale = Math.max(0.1f, getScale().x / 3);
		setPosition(from);
		mMoveAnimator.start(from.x + mDx, from.y + mDy);
		mScaleAnimator.start(scale, scale);
	}

	public void startAnimation(final float fromX, final float fromY) {
		float scale = Math.max(0.1f, getScale().x / 3);
		setPosition(fromX, fromY);
		mMoveAnimator.start(fromX + mDx, fromY + mDy);
		mScaleAnimator.start(scale, scale);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		// Removal is deferred through queueEvent instead of happening inside the animator
		// callback.
		queueEvent(new Runnable() {

			@Override
			public void run() {
				removeFromParent();
			}
		});
	}

	@Override
	public void onAnimationUpdate(Animator animator, float value) {
		// Alpha is 1 - value / 2, so value 1 gives 0.5; rotation advances on every update call.
		setAlpha(1 - 0.5f * value);
		rotate(mRotationDelta);
	}

	@Override
	public void onRemoved() {
		super.onRemoved();
		PoolManager.POOL_SPARKLE.release(this);
	}
}

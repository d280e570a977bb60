package jp.talveren.casino.frenzy.scene;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.utils.ObjectPool;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.AnimationScene;
import jp.talveren.casino.scene.animations.ParticleClip;
import jp.talveren.casino.sounds.CasinoSoundManager;

/**
 * A ParticleClip representing a coin being deposited in a piggy bank.
 * 
 */
public class FrenzyPiggyBankCoin extends ParticleClip {

	private static final int BASE_DURATION = 1000;
	/**
	 * Pool of up to 50 recycled coins; coins return to it when removed from the scene.
	 */
	private static final ObjectPool<FrenzyPiggyBankCoin> POOL = new ObjectPool<FrenzyPiggyBankCoin>(50);

	public static void clearPool() {
		POOL.clear();
	}

	protected MoveAnimator mAnimator;
	private Timeline mTimeline;

	protected FrenzyPiggyBankCoin(AnimationScene scene) {
		super(scene, "animations/coin_01_60");
		// Random start frame so coins dropped together do not spin in step.
		playAt(Config.RANDOM.nextInt(getNumFrames()));

		mAnimator = new MoveAnimator(Config.ACC_INTER);
		mAnimator.setListener(this);

		mTimeline = new Timeline(0, null);
		addManipulator(mTimeline);
	}

	/**
	 * Provoke coin-falling animations
	 * 
	 * @param scene
	 *            The scene responsible for the animations
	 * @param piggyBank
	 *            The piggy bank that shakes when each coin arrives
	 * @param numCoins
	 *            The number of coins to drop
	 * @param src
	 *            Coin-sprites' starting point
	 * @param dst
	 *            Coin-sprites' end point
	 */
	public static void dropCoins(AnimationScene scene, FrenzyPiggyBank piggyBank, int numCoins, PointF src, PointF dst) {
		for (int i = 0; i < numCoins; i++) {
			FrenzyPiggyBankCoin coin = POOL.acquire();
			if (coin == null) {
				coin = new FrenzyPiggyBankCoin(scene);
			} else {
				coin.reset(scene);
			}
			coin.setZ(0.4f);
			float coinHeight = coin.getSize().y;

			float piggyBankWidth = piggyBank.getWidth();
			// Start x is spread at random across the bank's width, centred on src.x.
			float srcX = (src.x - 0.5f * piggyBankWidth) + (Config.RANDOM.nextFloat() * piggyBankWidth);
			// Each coin starts half a coin height further from dst than the last, in the direction
			// set by the axis system, so coins fall one after another.
			coin.startAnimation(srcX, scene.getAxisSystem() == 1 ? src.y - i * 0.5f * coinHeight : src.y + i * 0.5f * coinHeight,
					dst.x, dst.y, scene.getSize().y / (float) BASE_DURATION, piggyBank);
			scene.addChild(coin);
		}
	}

	private void startAnimation(final float srcX, final float srcY, final float dstX, final float dstY, float velocity, final FrenzyPiggyBank piggyBank) {
		// A recycled coin may already carry the animator, so it is added only once.
		if (mAnimator.getTarget() == null) {
			addManipulator(mAnimator);
		}
		// Example: 600 px at 0.6 px/ms gives 1000 ms. The shake and sound fire when the coin
		// lands.
		final int duration = Math.round(Math.abs(srcY - dstY) / velocity);

		// A recycled coin still holds the previous drop's actions; drop them so they don't replay.
		mTimeline.clearActions();
		mTimeline.addAction(new Timeline.Action(0, 0) {
			@Override
			public void run() {
				mAnimator.setDuration(duration);
				mAnimator.start(srcX, srcY, dstX, dstY);
			}
		});

		mTimeline.addAction(new Timeline.Action(duration, 0) {
			@Override
			public void run() {
				piggyBank.shakeForCoinDrop();
				CasinoSoundManager.getInstance().play(7);
			}
		});

		mTimeline.start();
	}

	@Override
	public void onRemoved() {
		super.onRemoved();
		POOL.release(this);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		// Removal is queued rather than done inside the animator callback; removal then puts the
		// coin back in the pool.
		mScene.queueEvent(new Runnable() {
					@Override
					public void run() {
						removeFromParent();
					}
				});
	}
}

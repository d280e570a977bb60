/*
 * Runs the bubble-pop bonus game. After a short delay the scene starts the clam, which alternates
 * between opening and closing. Each opening releases a burst of bubbles, and each close replays
 * the clam and the red fish and counts a tick. Each fish clip end restarts the clam. On the
 * opening that follows the third close, a multiplier bubble appears; an animator drifts it by
 * phase and keeps swapping its value. Touching the bubble ends the game: the scene shoots coins,
 * pops the bubble with a small burst and a floating score, and passes the results to the base
 * game-over flow.
 */
package jp.talveren.casino.scene.bonus.fishfortune;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.VelocityAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.BubblePopAssetsVO;
import jp.talveren.casino.vo.bonusGames.BubblePopAudioVO;

public class BubblePopScene extends BonusGameScene {
	protected final BubblePopAssetsVO mAssets;
	protected final BubblePopConfig mConfig;
	private Clam mClam;
	private Fish[] mFishes;
	private Fish mRedFish;
	private Texture mBubbleTexture;
	private float mAnimatorPhase;
	private VelocityAnimator mMultiplierAnimator;
	private Multiplier mMultiplier;
	/**
	 * Counts clam closes, starting from the first close that the delayed call triggers.
	 */
	public int mTicks;

	public BubblePopScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, BonusGameScene.Listener listener) {
		super(bonusGameVO, bonusGameParamsVO, listener);
		mAssets = (BubblePopAssetsVO)bonusGameVO.getPayload().getAssets();
		mConfig = new BubblePopConfig(mBonusGameVO.getMachineVO().isTablet());
		setWinBucket(bonusGameParamsVO.bucket_id);
		mTicks = 0;
	}

	@Override
	protected void createChildren() {
		super.createChildren();
		// taken once the game's assets are downloaded (the surface comes first)
		mBubbleTexture = mTextureManager.getTexture(mAssets.bubble);

		mClam = new Clam(this);
		mClam.setScale(1.5f);
		mClam.setOriginAtCenter();
		mClam.setPosition(mConfig.mClamPos);
		addChild(mClam);

		// The fifth (red) fish is created separately below
		mFishes = new Fish[4];
		for (int i = 0; i < 4; ++i) {
			mFishes[i] = new Fish(this, i);
			addChild(mFishes[i]);
		}
		mRedFish = new Fish(this, 4);
		// The red fish uses the same loop mode as the clam and is replayed together with it in
		// onClamClosed.
		mRedFish.setLoop(0);
		addChild(mRedFish);

		mMultiplierAnimator = new VelocityAnimator();
		// The scene is the animator's listener, and onAnimationUpdate tells this animator apart by
		// identity.
		mMultiplierAnimator.setListener(BubblePopScene.this);

		// Starts the open/close cycle after 500 ms: the clam and the red fish play, and mTicks
		// becomes 1.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				onClamClosed();
			}
		}, BubblePopConfig.SCENE_DELAY);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);

		// This changes the shared default options object, so later textures created with the
		// defaults use this setting.
		TextureOptions.getDefault().inMipmaps = 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Once the game is over, touches are refused, so a second tap cannot end the game twice.
		if (isGameOver()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && mMultiplier != null) {
			// Convert to global coordinates
			PointF eventPoint = getGlobalPoint(event.getX(), event.getY());

			if (mMultiplier.contains(eventPoint.x, eventPoint.y)) {
				// One coin per 100 of win value, capped at 50. For example, 2300 gives 23 coins
				// and 7000 gives 50.
				final int numCoins = Math.min((int)(getWinValue(mMultiplier.getResultIndex()) / 100f), 50);
				queueEvent(new Runnable() {
					@Override
					public void run() {
						ShootingCoin.shootCoinsAt(BubblePopScene.this, numCoins, mMultiplier.getPosition());
					}
				});
				// The game is flagged as over before the queued game-over work runs, so touches
				// arriving in between return early.
				flagGameOver();
				doGameOver();
			}
		}
		return true; // To keep receiving touch events
	}

	/**
	 * Called when a fish clip ends; plays the clam animation again.
	 */
	public void onTrumpetEnd() {
		// Any fish finishing its clip, the red one included, restarts the clam from its first
		// frame.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mClam.playAt(0);
			}
		});
	}

	public void onClamOpen() {
		addBubbleEmitter();
		// The spawn happens only when mTicks is exactly 3, so later openings only add bubble
		// bursts.
		if (mTicks == BubblePopConfig.BUBBLE_SPAWN_OPEN_COUNT) {
			queueEvent(mSpawnMultiplierRunnable);
		}
	}

	public void onClamClosed() {
		mClam.playAt(0);
		mRedFish.playAt(0);
		mTicks++;
	}

	// Bubble Emitter Rising
	private void addBubbleEmitter() {
		// 25 bubbles at creation and a retain count of 0, so this burst is never refilled.
		BubbleEmitter emitter = new BubbleEmitter(25, 0, mConfig.mEmitterSize, mConfig.mParticleSize);
		emitter.setParticleTexture(mBubbleTexture);
		emitter.setPosition(mConfig.mEmitterPos);
		emitter.setRemoveOnFinish(true);
		this.addChild(emitter);
	}

	@Override
	public void onAnimationUpdate(Animator animator, float value) {
		if (animator == mMultiplierAnimator) {
			// The phase accumulates the animator values and wraps at 360. Any update whose
			// truncated phase is a multiple of 5, such as 135.1 → 135, swaps the value. Steps
			// smaller than 1 can therefore trigger on consecutive updates.
			mAnimatorPhase += value;
			mAnimatorPhase %= 360;
			int numberTickTimer = (int)mAnimatorPhase;
			if (numberTickTimer % BubblePopConfig.BUBBLE_TICK_MODULUS == 0 && mMultiplier != null) {
				// cycle through possible results
				int winindex, currentIndex = mMultiplier.getResultIndex();

				// Make sure we don't pick the same index
				do {
					winindex = mWinIndices[Config.RANDOM.nextInt(mWinIndices.length)];
				} while (winindex == currentIndex);
				mMultiplier.setIndexAndValue(winindex, mWinBucket.get(winindex));
			}
			mMultiplier.updatePositionOnPhase(mAnimatorPhase);
		}
	}

	private Runnable mSpawnMultiplierRunnable = new Runnable() {
		@Override
		public void run() {
			mMultiplier = new Multiplier(BubblePopScene.this, mWinBucket.get(Config.RANDOM.nextInt(mWinIndices.length)));
			mMultiplier.setAutoUpdateBounds(true);
			addChild(mMultiplier);
			// Integer division gives a starting phase of 135.
			mAnimatorPhase = 270 / 2;
			mMultiplier.updatePositionOnPhase(mAnimatorPhase);
			mMultiplier.addManipulator(mMultiplierAnimator);
			mMultiplierAnimator.start(0.0625f, 0, -1);
		}
	};

	private void doGameOver() {
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Initialize the result indices
				int size = mWinBucket.size();
				// Only the chosen slot holds the multiplier. Every other slot is a placeholder
				// that ignores setResultIndex and reports -1.
				int chosenIndex = mMultiplier.getResultIndex();
				ResultItem[] results = new ResultItem[size];
				for (int i = 0; i < size; ++i) {
					if (i == chosenIndex) {
						results[i] = mMultiplier;
					} else {
						results[i] = new ResultItem() {
							@Override
							public void setResultIndex(int index) {
							}

							@Override
							public int getResultIndex() {
								return -1;
							}
						};
					}
				}
				// The animator is stopped first so that no further phase updates move or relabel
				// the multiplier once it has been removed.
				mMultiplierAnimator.stop();
				mMultiplier.removeFromParent();

				CasinoSoundManager.getInstance().play(BubblePopAudioVO.POP);
				BubbleEmitter emitter = new BubbleEmitter(25, 0, mConfig.mEmitterSize, mConfig.mParticleSize);
				emitter.setParticleTexture(mBubbleTexture);
				// The pop burst sits where the multiplier was, scaled to one eighth of the normal
				// emitter size.
				emitter.setPosition(mMultiplier.getPosition());
				emitter.setRemoveOnFinish(true);
				emitter.setScale(0.125f);
				BubblePopScene.this.addChild(emitter);

				TextFloatie score = new TextFloatie();
				// Shows the chosen bucket value followed by "x", for example "5x".
				score.setText(String.format("%dx", mWinBucket.get(mMultiplier.getResultIndex())), BubblePopConfig.MULTIPLIER_OPTIONS, true);
				score.setOriginAtCenter();
				// The text's local position plus the multiplier's position gives the floatie's
				// position in scene coordinates.
				score.setPosition(mMultiplier.mText.getPosition().x + mMultiplier.getPosition().x, mMultiplier.mText.getPosition().y
						+ mMultiplier.getPosition().y);
				score.start(800f * Config.SCENE_SCALE.y);
				BubblePopScene.this.addChild(score);

				// The results array is handed to the base game-over flow.
				doGameOver(results);
			}
		});
	}
}

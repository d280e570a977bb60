/*
 * Runs a two-phase bonus game on one scene. In the ship phase, a tap fires a cannon ball from the
 * left or right cannon at ships crossing the water, and a hit sinks that ship and grants the
 * number of picks tied to its zone. After a delay, the ship objects are torn down and the plunder
 * phase is built, where each tap opens one unopened chest until no picks are left. Then the
 * remaining chests are revealed and doGameOver is called. mSceneIndex chooses which touch handler
 * runs, mBlockInput shuts input off between phases and after the last pick, and most steps are
 * deferred through queueEvent, often with a millisecond delay.
 */
package jp.talveren.casino.scene.bonus.pirateship;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.containers.MaskGroup;
import com.funzio.pure2D.effects.sparks.SparkGroup;
import com.funzio.pure2D.effects.sparks.TriangleSpark;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.particles.ParticleEmitter;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.text.TextObject;

import java.util.Random;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.InYourFaceText;
import jp.talveren.casino.scene.bonus.ParticleGroup;
import jp.talveren.casino.scene.particles.Explosion;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;
import jp.talveren.casino.vo.bonusGames.PirateShipAssetsVO;
import jp.talveren.jackpot.R;

/**
 * Pirate ship bonus game: shoot a ship to earn picks, then open chests.
 */
public class PirateShipScene extends BonusGameScene {
	/**
	 * Values of mSceneIndex; onTouchEvent uses them to choose the ship or the plunder touch
	 * handler.
	 */
	static private final int SCENE_SHIP = 0;
	static private final int SCENE_PLUNDER = 1;

	/**
	 * Zone indexes grow with distance: a higher zone gets a deeper depth index, more picks (1 to
	 * 4), longer crossings and a later point in the cannon ball's trip.
	 */
	public static final int SHIP_ZONE_NEAR = 0;
	public static final int SHIP_ZONE_NEAR_MEDIUM = 1;
	public static final int SHIP_ZONE_MEDIUM_FAR = 2;
	public static final int SHIP_ZONE_FAR = 3;
	
	protected static final String LOG_TAG = PirateShipScene.class.getSimpleName();

	protected final Context mContext;
	protected final PirateShipAssetsVO mAssetsVO;
	protected final PirateShipConfig mConfig;

	private ShipForeground mShipForeground;
	private CannonBall mCannonBall;
	private ParticleGroup mCannonSmokeParticles;
	private PirateShip[] mShips;
	public Texture mSmokeTexture;
	public Texture mFireTexture;

	private Chest[] mChests;
	private DisplayGroup mExplosionLayer;

	protected boolean mBlockInput;

	protected int mSceneIndex;
	private DisplayGroup mSparkLayer;
	private TextObject mPicksLeftText;

	/**
	 * Set from the sunk ship's pick count and decremented once per opened chest; reaching 0 ends
	 * the game.
	 */
	protected int mNumPicksLeft;
	
	/**
	 * Shared by every ship and handed to PirateShip.sink; mMaskBounds is a fully transparent 1x1
	 * rectangle with a centred origin.
	 */
	MaskGroup mMask;
	Rectangular mMaskBounds;

	protected final Random mRandom;

	public PirateShipScene(BonusGameVO bonusGame, BonusGameParamsVO bonusGameParams, Listener listener, Context context) {
		super(bonusGame, bonusGameParams, listener);
		mContext = context;
		// The cast throws ClassCastException if the payload's assets are of another type.
		mAssetsVO = (PirateShipAssetsVO) mBonusGameVO.getPayload().getAssets();
		mConfig = new PirateShipConfig(mBonusGameVO.getMachineVO().isTablet());
		mSceneIndex = SCENE_SHIP;
		mRandom = Config.RANDOM;
		
		setWinBucket(bonusGameParams.bucket_id, 4);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		TextureOptions options = TextureOptions.getDefault();
		options.inMipmaps = 1;
		mSmokeTexture = getTextureManager().createDrawableTexture(R.drawable.smoke_small, options);
		mFireTexture = getTextureManager().createDrawableTexture(R.drawable.fireball_small, options);

		// One particle group serves every shot: fireCannon adds an 8-particle smoke burst at the
		// muzzle each time.
		mCannonSmokeParticles = new ParticleGroup(this, mSmokeTexture);
		mCannonSmokeParticles.setNumParticles(8);
		mCannonSmokeParticles.setPositionRange(new PointF(10, 5));
		mCannonSmokeParticles.setColor(GLColor.WHITE);

	}

	@Override
	protected void createChildren() {
		super.createChildren();		

		// add mask group so we can sink the ship later
		mMask = new MaskGroup();
		mMask.setRenderChildren(true);
		mMaskBounds = new Rectangular();
		mMaskBounds.setColor(new GLColor(0, 0, 0, 0));
		mMaskBounds.setSize(1, 1);
		mMaskBounds.setOriginAtCenter();
		mMask.addChild(mMaskBounds);
		addChild(mMask);

		// The null guards keep ships, ball, explosion layer and foreground from being rebuilt if
		// createChildren runs again, but placeShips below still runs each time.
		if (mShips == null) {
			// The bucket holds three distinct zones, ordered far to near. Because firstElement
			// throws on an empty Vector, NUM_SHIPS must not exceed 3. The loop fills from the last
			// index, so the far ship lands in the highest slot.
			Vector<Integer> zoneBucket = getZoneBucket();
			mShips = new PirateShip[PirateShipConfig.NUM_SHIPS];
			for (int i = mShips.length - 1; i >= 0; i--) {
				int zone = zoneBucket.firstElement();
				zoneBucket.remove(0);
				mShips[i] = createShipForZone(zone);
				// The x of 400 is replaced by placeShips. The y comes from a fresh depth draw for
				// the same zone, so it stays inside the zone's depth range.
				mShips[i].setPosition(400, mConfig.mDepthYPos[getRandomDepthIndexForZone(zone)]);
				addChild(mShips[i]);
				mShips[i].startRocking();
			}
		}
		if (mCannonBall == null) {
			mCannonBall = new CannonBall(this);
			addChild(mCannonBall);
		}
		if (mExplosionLayer == null) {
			mExplosionLayer = new DisplayGroup();
			addChild(mExplosionLayer);
		}

		if (mShipForeground == null) {
			mShipForeground = new ShipForeground(this, new PointF(0, 0));
			addChild(mShipForeground);
		}
		placeShips();
	}

	/**
	 * Parks each ship off the left edge, then starts its first crossing after a random 0 to 999 ms
	 * delay, so the ships enter at staggered times.
	 */
	private void placeShips() {
		for (final PirateShip ship : mShips) {
			ship.setPositionOnTheLeft();
			this.queueEvent(new Runnable() {
				public void run() {
					placeShip(ship);
				}
			}, mRandom.nextInt(1000));
		}
	}

	/**
	 * A coin flip chooses the direction, and the ship is moved to the matching edge before it
	 * travels across in a zone-dependent time.
	 */
	private void placeShip(PirateShip ship) {
		int duration = getMoveDurationForZone(ship.getShipZone());
		if (mRandom.nextBoolean()) {
			ship.setPositionOnTheLeft();
			ship.moveRight(duration);
		} else {
			ship.setPositionOnTheRight();
			ship.moveLeft(duration);
		}
	}

	/**
	 * Builds the candidate zone list from which one zone is removed.
	 */
	private Vector<Integer> getZoneBucket() {
		Vector<Integer> bucket = new Vector<Integer>();
		bucket.add(SHIP_ZONE_FAR);
		bucket.add(SHIP_ZONE_MEDIUM_FAR);
		bucket.add(SHIP_ZONE_NEAR_MEDIUM);
		bucket.add(SHIP_ZONE_NEAR);
		// remove one at random
		bucket.remove(mRandom.nextInt(3) + 1);
		return bucket;
	}

	private PirateShip createShipForZone(int zoneIndex) {
		int depthIndex = getRandomDepthIndexForZone(zoneIndex);
		int picks = getNumPicksForZone(zoneIndex);
		float depthPos = mConfig.mDepthYPos[depthIndex];
		float scale = mConfig.mDepthScale[depthIndex];
		PirateShip ship = new PirateShip(this, zoneIndex, picks, zoneIndex);
		ship.setPosition(0, depthPos);
		ship.setScale(scale);

		return ship;
	}

	/**
	 * Depth index ranges are NEAR 0 to 2, NEAR_MEDIUM 3 to 5, MEDIUM_FAR 6 to 7 and FAR 8, so
	 * mDepthYPos and mDepthScale need at least 9 entries. An unknown zone gets 0.
	 */
	private int getRandomDepthIndexForZone(int zoneIndex) {
		int depthIndex = 0;
		switch (zoneIndex) {
		case SHIP_ZONE_NEAR:
			depthIndex = mRandom.nextInt(3);
			break;
		case SHIP_ZONE_NEAR_MEDIUM:
			depthIndex = mRandom.nextInt(3) + 3;
			break;
		case SHIP_ZONE_MEDIUM_FAR:
			depthIndex = mRandom.nextInt(2) + 6;
			break;
		case SHIP_ZONE_FAR:
			depthIndex = 8;
			break;
		}
		return depthIndex;
	}

	/**
	 * An unknown zone gets 0 picks.
	 */
	private int getNumPicksForZone(int zoneIndex) {
		int numPicks = 0;
		switch (zoneIndex) {
		case SHIP_ZONE_NEAR:
			numPicks = 1;
			break;
		case SHIP_ZONE_NEAR_MEDIUM:
			numPicks = 2;
			break;
		case SHIP_ZONE_MEDIUM_FAR:
			numPicks = 3;
			break;
		case SHIP_ZONE_FAR:
			numPicks = 4;
			break;
		}
		return numPicks;
	}

	/**
	 * Durations are NEAR 7000 to 9999 ms, NEAR_MEDIUM 8000 to 11999, MEDIUM_FAR 10000 to 13999 and
	 * FAR 12000 to 13999. Any other value falls back to the NEAR range.
	 */
	private int getMoveDurationForZone(int zoneIndex) {
		int duration;
		switch (zoneIndex) {
		case SHIP_ZONE_NEAR:
			duration = mRandom.nextInt(3000) + 7000;
			break;
		case SHIP_ZONE_NEAR_MEDIUM:
			duration = mRandom.nextInt(4000) + 8000;
			break;
		case SHIP_ZONE_MEDIUM_FAR:
			duration = mRandom.nextInt(4000) + 10000;
			break;
		case SHIP_ZONE_FAR:
			duration = mRandom.nextInt(2000) + 12000;
			break;
		default:
			duration = mRandom.nextInt(3000) + 7000;
			break;
		}
		return duration;
	}

	/**
	 * Since the bucket's zones are distinct, at most one ship matches. The result is null for the
	 * zone removed in getZoneBucket.
	 */
	private PirateShip getShipInZone(int zoneIndex) {
		for (PirateShip ship : mShips) {
			if (ship.getShipZone() == zoneIndex) {
				return ship;
			}
		}
		return null;
	}

	/**
	 * Only one zone is tested per call, chosen by trip progress: under 25% tests nothing, 25 to 50
	 * tests NEAR, 51 to 70 NEAR_MEDIUM, 71 to 90 MEDIUM_FAR, and above 90 FAR. For example, 75%
	 * tests only the MEDIUM_FAR ship. Sunk ships are skipped so one ship cannot be hit twice. This
	 * needs mCannonBall, which releaseShipScene sets to null.
	 */
	protected void processCannonBallCollision() {
		int percentTripCompleted = mCannonBall.getTripCompletedPercent();
		if (percentTripCompleted >= 25) {
			int zoneToTest = SHIP_ZONE_NEAR;
			if (percentTripCompleted > 90) {
				zoneToTest = SHIP_ZONE_FAR;
			} else if (percentTripCompleted > 70) {
				zoneToTest = SHIP_ZONE_MEDIUM_FAR;
			} else if (percentTripCompleted > 50) {
				zoneToTest = SHIP_ZONE_NEAR_MEDIUM;
			}
			PirateShip ship = getShipInZone(zoneToTest);
			if (ship != null && !ship.isSunk()) {
				if (RectF.intersects(ship.getCollisionRect(), mCannonBall.getCollisionRect())) {
					onShipHit(ship);
				}
			}
		}
	}

	/**
	 * After a random 0 to 1999 ms pause, the ship crosses again in a freshly chosen direction.
	 */
	protected void onShipDoneMoving(final PirateShip ship) {
		this.queueEvent(new Runnable() {
			public void run() {
				placeShip(ship);
			}
		}, mRandom.nextInt(2000));
	}

	/**
	 * Input stays blocked from here until the queued plunder setup runs. The explosion is scaled
	 * by the ship's x scale, so hits on deeper ships draw a different-sized blast. The popup shows
	 * the picks won, and the phase changes 4000 ms later.
	 */
	private void onShipHit(final PirateShip ship) {
		int numPicks = ship.getNumPicks();
		CasinoSoundManager.getInstance().play(102);
		mBlockInput = true;
		
		mNumPicksLeft = numPicks;
		ship.sink(mMask, mMaskBounds);
		mCannonBall.explode();
		addExplosion(mCannonBall.getPosition().x, mCannonBall.getPosition().y, ship.getScale().x);
		addPopupText(ship.getPosition(), String.valueOf(numPicks), false);
		this.queueEvent(new Runnable() {
			public void run() {
				goToPlunderScene();
			}
		}, 4000);
	}

	/**
	 * The coin count is capped at 50; for example, a value of 12.5 shoots 12 coins and 300 shoots
	 * 50. When the last pick is used, input is blocked and onGameOver runs 1600 ms later.
	 */
	private void onChestPicked(Chest chest) {
		CasinoSoundManager.getInstance().play(103);
		chest.open();
		float chestValue = chest.getChestValue();
		addPopupText(chest.getPosition(), Config.formatforBonusGame(chestValue), false);
		addSparksAt(chest);
		int coinCount = (int) Math.min(50, chestValue);
		ShootingCoin.shootCoinsAt(this, coinCount, chest.getPosition());
		mNumPicksLeft--;
		updateNumPicksLeftText();
		if (mNumPicksLeft == 0) {
			mBlockInput = true;
			this.queueEvent(new Runnable() {
				public void run() {
					onGameOver();
				}
			}, 1600);
		}
	}

	/**
	 * Unpicked chests are opened with result index -1 and popups in the failed style, which keeps
	 * them apart from the picked ones. doGameOver receives every chest after a further 1600 ms.
	 */
	private void onGameOver() {
		// reveal the rest of the chests
		for (Chest chest : mChests) {
			if (!chest.isOpen()) {
				CasinoSoundManager.getInstance().play(103);
				chest.open();
				chest.setResultIndex(-1);
				addPopupText(chest.getPosition(), Config.formatforBonusGame(chest.getChestValue()), true);
			}
		}

		this.queueEvent(new Runnable() {
			public void run() {
				doGameOver(mChests);
			}
		}, 1600);

		// clear the pooled rising particles
		RisingParticle.clearPool();
	}

	private void addExplosion(float x, float y, float scale) {
		// Casts to DisplayObject below rely on Explosion being one; a different emitter type would
		// throw ClassCastException.
		ParticleEmitter explosion = new Explosion(mFireTexture, mSmokeTexture, null, 30);
		((DisplayObject) explosion).setPosition(x, y);
		((DisplayObject) explosion).setScale(scale);
		mExplosionLayer.addChild((DisplayObject) explosion);
	}

	/**
	 * The left cannon's angle and start point are the defaults and the right side overrides both;
	 * velocity is the same for each. The foreground shake and a smoke burst at the start point go
	 * with every shot.
	 */
	private void fireCannon(boolean rightSide) {
		PointF startPos = mConfig.mLeftCannonBallStartPos;
		float velocity = mConfig.mCannonBallVelocity;
		float angle = PirateShipConfig.LEFT_CANNON_ANGLE;
		if (rightSide) {
			angle = PirateShipConfig.RIGHT_CANNON_ANGLE;
			startPos = mConfig.mRightCannonBallStartPos;
		}
		CasinoSoundManager.getInstance().play(101);
		mShipForeground.startShake();
		mCannonBall.setPosition(startPos);
		mCannonBall.fire(velocity, angle);

		mCannonSmokeParticles.addParticles(startPos);
	}

	/**
	 * isFailureText chooses the failed style used for revealed, unpicked chest values.
	 */
	private void addPopupText(PointF pos, String text, boolean isFailureText) {
		InYourFaceText floatieText = new InYourFaceText();
		addChild(floatieText);
		floatieText.setText(text, isFailureText ? PirateShipConfig.FLOATIE_OPTIONS_FAILED : PirateShipConfig.FLOATIE_OPTIONS);
		floatieText.setPosition(pos);
		floatieText.start(1600, 1.5f, 1.5f);
	}

	/**
	 * Runs on the event queue and reads mNumPicksLeft when it runs, not when it is queued. A count
	 * of 1 uses the singular string, and every other count, including 0, goes through the
	 * formatted plural. The origin is re-centred because the text size changes.
	 */
	private void updateNumPicksLeftText() {
		this.queueEvent(new Runnable() {
			public void run() {
				String numPicksString;
				if (mNumPicksLeft == 1) {
					numPicksString = mContext.getString(R.string.pick_left);
				} else {
					numPicksString = String.format(mContext.getString(R.string.picks_left), mNumPicksLeft);
				}
				mPicksLeftText.setText(numPicksString, PirateShipConfig.FLOATIE_OPTIONS, true);
				mPicksLeftText.setOriginAtCenter();
			}
		});
	}

	/**
	 * The ship objects are released at once. The phase switch is queued, and input is unblocked
	 * last, so no tap reaches the plunder handler before mChests exists.
	 */
	private void goToPlunderScene() {
		releaseShipScene();
		this.queueEvent(new Runnable() {
			public void run() {
				mSceneIndex = SCENE_PLUNDER;
				initializePlunderScene();
				mBlockInput = false;
			}
		});
	}

	/**
	 * Chest i takes mWinIndices[i] and its win value, so mWinIndices needs at least NUM_CHESTS
	 * entries.
	 */
	private void initializePlunderScene() {
		mBackground.setTexture(mTextureManager.getTexture(mAssetsVO.background2));
		mSparkLayer = new DisplayGroup();
		addChild(mSparkLayer);
		mChests = new Chest[PirateShipConfig.NUM_CHESTS];
		for (int i = 0; i < PirateShipConfig.NUM_CHESTS; i++) {
			mChests[i] = new Chest(this, mConfig.mChestPos[i]);
			mChests[i].setResultIndex(mWinIndices[i]);
			mChests[i].setChestValue(getWinValue(mWinIndices[i]));
			addChild(mChests[i]);
		}
		mPicksLeftText = new TextObject();
		mPicksLeftText.setPosition(mConfig.mNumPicksTextPos);
		addChild(mPicksLeftText);
		updateNumPicksLeftText();
	}

	/**
	 * Spark size follows chest width; for example, width 100 gives lengths 50 to 75 and weights 25
	 * to 45.
	 */
	private void addSparksAt(Chest chest) {
		Class<TriangleSpark> sparkType = TriangleSpark.class;
		int numSparks = 20;
		int minLength = (int) chest.getWidth() / 2;
		int maxLength = minLength + 25;
		int minWeight = minLength / 2;
		int maxWeight = minWeight + 20;
		GLColor startColor = PirateShipConfig.CHEST_SPARK_COLOR1;
		GLColor endColor1 = PirateShipConfig.CHEST_SPARK_COLOR2;
		GLColor endColor2 = PirateShipConfig.CHEST_SPARK_COLOR2;
		SparkGroup sparks = new SparkGroup(sparkType, numSparks, minLength, maxLength, minWeight, maxWeight,
				startColor, endColor1, endColor2);

		sparks.setPosition(chest.getX(), chest.getY());
		mSparkLayer.addChild(sparks);
	}

	/**
	 * Each reference is removed only if present and then set to null, so a repeat call does
	 * nothing. Afterwards the ship-phase methods would see null fields.
	 */
	private void releaseShipScene() {
		if (mCannonBall != null) {
			removeChild(mCannonBall);
		}
		if (mShipForeground != null) {
			removeChild(mShipForeground);
		}
		if (mShips != null) {
			for (PirateShip ship : mShips) {
				removeChild(ship);
			}
		}
		if (mExplosionLayer != null) {
			removeChild(mExplosionLayer);
		}
		if (mMask != null) {
			removeChild(mMask);
		}
		mShipForeground = null;
		mCannonBall = null;
		mShips = null;
		mExplosionLayer = null;
		mMask = null;		
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		super.onTouchEvent(event);

		// The superclass still receives every event; this scene only ignores it once the game is
		// over or while input is blocked.
		if (isGameOver() || mBlockInput) {
			return false;
		}

		boolean handled = false;

		if (mSceneIndex == SCENE_SHIP) {
			handled = handleKeyEventForShipScene(event);
		} else if (mSceneIndex == SCENE_PLUNDER) {
			handled = handleKeyEventForPlunderScene(event);
		}
		return handled;
	}

	/**
	 * Only ACTION_DOWN fires, and only when no ball is in flight. A tap right of the horizontal
	 * centre uses the right cannon. Every event is reported as handled.
	 */
	private boolean handleKeyEventForShipScene(final MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (!mCannonBall.isFired()) {
				final float x = event.getX();
				this.queueEvent(new Runnable() {
					public void run() {
						fireCannon(x > (PirateShipScene.this.getWidth() / 2f));
					}
				});
			}
		}
		return true;
	}

	/**
	 * Touch coordinates go through getGlobalPoint before hit-testing. Chests are scanned from last
	 * to first, and only the first unopened chest hit is picked.
	 */
	private boolean handleKeyEventForPlunderScene(final MotionEvent event) {
		PointF pos = getGlobalPoint(event.getX(), event.getY());
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// find chest that was clicked
			int size = mChests.length;
			for (int i = size - 1; i >= 0; i--) {
				final Chest chest = mChests[i];
				if (!chest.isOpen()) {
					if (chest.checkCollision(pos)) {
						this.queueEvent(new Runnable() {
							public void run() {
								onChestPicked(chest);
							}
						});
						break; // done with loop
					}
				}
			}
		}

		return true;
	}
}

/*
 * Spawns batches of pooled GravityCoin sprites from one point, each with a random angle offset and
 * extra velocity, staggered in time through the scene's event queue. Setters fix the shared
 * gravity, ground, walls, axis system, scale, z order, parent group and landing behaviour. Most of
 * these are read only when each queued spawn runs, so changes made in between affect coins not yet
 * spawned. Each coin gets this fountain for bounce-sound timing, so that timing is shared by every
 * coin it spawned.
 */
package jp.talveren.casino.scene.animations;

import android.graphics.PointF;

import com.funzio.pure2D.containers.DisplayGroup;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.PoolManager;

public class GravityCoinFountain {

    private static final float DEFAULT_GRAVITY                     = 4;
    private static final float DEFAULT_ANGLE_RANGE                 = 20;
    private static final float DEFAULT_VELOCITY_MODIFER            = 20;
    private static final int   DEFAULT_DELAY_BETWEEN_COIN_GENERATION = 15;

    private GravityCoin.Listener mCoinListener;
    private final AnimationScene mScene;
    private boolean              mCoinDisappearsAutomatically;

    private int                  mAxisSystem;
    private PointF               mScale;
    private float                mGravity;
    private float                mVelocityModifier;
    /**
     * Half the spread in degrees; for example, a range of 20 allows offsets within ±10 degrees of
     * the launch angle.
     */
    private float                mAngleRangeHalf;
    /**
     * Unscaled ground; it is multiplied by mScale.y when a new coin has to be constructed.
     */
    private int                  mGroundY;
    private int                  mLeftWallX;
    private int                  mRightWallX;
    /**
     * Milliseconds between successive coins: coin i is queued at delay × i, so with 15 the coins
     * appear at 0, 15, 30 ms and so on.
     */
    private int                  mDelayBetweenCoinGeneration;
    private float                mCoinZorder;
    private boolean              mEndOnLanding                     = false;

    private long                 mLastTimeSoundPlayed;
    private DisplayGroup         mParent;

    public GravityCoinFountain(AnimationScene scene, GravityCoin.Listener coinListener, int groundY, int leftWallX, int rightWallX) {
        mScene = scene;
        mCoinListener = coinListener;
        mGroundY = groundY;
        mLeftWallX = leftWallX;
        mRightWallX = rightWallX;
        mCoinDisappearsAutomatically = true;
        mScale = new PointF(1, 1);
        setAngleRange(DEFAULT_ANGLE_RANGE);
        setVelocityModifier(DEFAULT_VELOCITY_MODIFER);
        setGravity(DEFAULT_GRAVITY);
        setCoinDelay(DEFAULT_DELAY_BETWEEN_COIN_GENERATION);
    }

    public void setScale(PointF scale) {
        mScale = scale;
    }

    public void setAxisSystem(int axisSystem) {
        mAxisSystem = axisSystem;
    }

    public void setAngleRange(float angleRange) {
        mAngleRangeHalf = angleRange / 2;
    }

    public void setVelocityModifier(float velocityModifier) {
        mVelocityModifier = velocityModifier;
    }

    public void setGravity(float gravity) {
        mGravity = gravity;
    }

    public void setGround(int groundY) {
        mGroundY = groundY;
    }

    public void setCoinDelay(int delay) {
        mDelayBetweenCoinGeneration = delay;
    }

    public void setCoinAutoDeath(boolean autoDeath) {
        mCoinDisappearsAutomatically = autoDeath;
    }

    public void setCoinZOrder(float zIndex) {
        mCoinZorder = zIndex;
    }

    public void setParent(DisplayGroup parent) {
        mParent = parent;

    }

    public void setEndOnLanding(boolean shouldCoinEndOnLanding) {
        mEndOnLanding = shouldCoinEndOnLanding;
    }

    // Records the bounce sound time, at most once every 50 ms
    public void playCoinBounceSound(long now) {

        // Example: after a hit recorded at 1000, a hit at 1040 is skipped, while one at 1051 is
        // recorded.
        if (mLastTimeSoundPlayed + 50 < now) {

            mLastTimeSoundPlayed = now;
        }
    }

    public void shootSmallCoins(int coinsToShootOut, float x, float y, float initialVelocity, float initialAngle) {
        shootCoins("animations/coin_01_60", coinsToShootOut, x, y, initialVelocity, initialAngle);
    }

    public void shootBigCoins(int coinsToShootOut, float x, float y, float initialVelocity, float initialAngle) {
        shootCoins("animations/coin_01_80", coinsToShootOut, x, y, initialVelocity, initialAngle);
    }

    /**
     * The random angle offset and extra velocity are drawn now, per coin, but gravity, ground, z
     * order and the other settings are read when each queued spawn runs.
     */
    private void shootCoins(final String coinAtlas, int coinsToShootOut, final float x, final float y, final float initialVelocity,
            final float initialAngle) {
        // With no scene, nothing is spawned.
        if (mScene != null) {
            final float initialAngleRadians = (float) Math.toRadians(initialAngle);
            float angleRangeHalfRadians = (float) Math.toRadians(mAngleRangeHalf);

            for (int i = 0; i < coinsToShootOut; i++) {
                // A random sign is chosen first, then a random magnitude up to half the range,
                // giving an offset between minus and plus half the spread.
                float randomAngle = Config.RANDOM.nextBoolean() ? Config.RANDOM.nextFloat() * angleRangeHalfRadians : Config.RANDOM.nextFloat()
                        * -angleRangeHalfRadians;
                // Adds between 0 and mVelocityModifier to the base launch velocity.
                final float velocityModifier = Config.RANDOM.nextFloat() * mVelocityModifier;
                final float angleOffset = randomAngle;

                mScene.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Only spawn coins while the scene's texture manager is available
                        if (mScene.getTextureManager() != null) {
                            // If the pool is empty, a new coin is built with the current gravity
                            // and the scaled ground.
                            GravityCoin coin = PoolManager.POOL_GRAVITY_COINS.acquire();

                            if (coin == null) {
                                coin = new GravityCoin(coinAtlas, mScene, mGravity, mGroundY * mScale.y);
                            }

                            coin.reset(mScene);
                            coin.playAt(Config.RANDOM.nextInt(coin.getNumFrames()));
                            float velocity = initialVelocity + velocityModifier;
                            // A combined velocity of exactly zero is raised to 0.1.
                            if (velocity == 0) {
                                velocity = 0.1f;
                            }

                            // Alpha testing is enabled only for big coins.
                            if (coinAtlas.equals("animations/coin_01_80")) {
                                coin.setAlphaTestEnabled(true);
                            }

                            coin.setZ(mCoinZorder);
                            coin.setAutoDeath(mCoinDisappearsAutomatically);
                            coin.setListener(mCoinListener);
                            coin.setAxisSystem(mAxisSystem);
                            coin.setCoinFountain(GravityCoinFountain.this);
                            coin.setCoinOnLanding(mEndOnLanding);
                            // Start with a random frame so they look different
                            coin.playAt(Config.RANDOM.nextInt(coin.getNumFrames()));

                            // Coins go into the configured group if one is set, otherwise straight
                            // into the scene.
                            if (mParent != null) {
                                mParent.addChild(coin);
                            } else {
                                mScene.addChild(coin);
                            }
                            // Shooting comes last, after all settings and after the coin has been
                            // added to its parent, so its trail is already in the parent when
                            // shoot gives the trail this coin as its target.
                            coin.shoot(x, y, velocity, initialAngleRadians + angleOffset, mLeftWallX, mRightWallX);
                        }
                    }
                }, mDelayBetweenCoinGeneration * i);
            }
        }
    }

}

package jp.talveren.casino.scene.animations;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.BezierAnimator;
import com.funzio.pure2D.animators.RecursiveTrajectoryAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.animators.TrajectoryAnimator;
import com.funzio.pure2D.utils.ObjectPool;

import jp.talveren.casino.Config;
import jp.talveren.casino.sounds.CasinoSoundManager;

/**
 * Coin that is shot upward, falls and bounces to a ground line, then either flies off the screen
 * or is removed. Instances come back to POOL from onRemoved.
 */
public class ShootingCoin extends ParticleClip {
    public static final int DEFAULT_VELOC = 100;
    public static final float DEFAULT_GRAVITY = 10f;

    /**
     * Holds at most 50 released coins; the shoot methods create new coins when the pool is empty.
     */
    private static final ObjectPool<ShootingCoin> POOL = new ObjectPool<ShootingCoin>(50);

    public static void clearPool() {
        POOL.clear();
    }

    public static void shootCoinsAt(final AnimationScene scene, final int numCoins, final PointF position,
            final float ground) {
        shootCoinsAt(scene, numCoins, position, ground, DEFAULT_GRAVITY);
    }

    public static void shootCoinsAt(final AnimationScene scene, final int numCoins, final PointF position,
            final float ground, final float gravity) {
        ShootingCoin coin;
        for (int i = 0; i < numCoins; i++) {
            // re-use pooled object or create new one
            coin = POOL.acquire();
            if (coin == null) {
                coin = new ShootingCoin(scene);
            } else {
                coin.reset(scene);
            }

            coin.setPosition(position);
            coin.startAnimation(coin.getOrigin().y + ground, DEFAULT_VELOC, gravity);

            // add to the top
            scene.addChild(coin);
        }
    }

    public static void shootCoinsAt(final AnimationScene scene, final int numCoins, final PointF position,
            final float[] ground) {
        ShootingCoin coin;
        float myGround;
        for (int i = 0; i < numCoins; i++) {
            // re-use pooled object or create new one
            coin = POOL.acquire();
            if (coin == null) {
                coin = new ShootingCoin(scene);
            } else {
                coin.reset(scene);
            }

            // Ground offsets are reused cyclically, so 5 coins with 2 offsets use the offsets at
            // indexes 0,1,0,1,0. An empty array throws.
            myGround = ground[i % ground.length];
            coin.setPosition(position);
            coin.startAnimation(coin.getOrigin().y + myGround, DEFAULT_VELOC, DEFAULT_GRAVITY);

            // add to the top
            scene.addChild(coin);
        }
    }

    public static void shootCoinsAt(final AnimationScene scene, final int numCoins, final PointF... position) {
        ShootingCoin coin;
        for (int i = 0; i < numCoins; i++) {
            // re-use pooled object or create new one
            coin = POOL.acquire();
            if (coin == null) {
                coin = new ShootingCoin(scene);
            } else {
                coin.reset(scene);
            }

            // Positions are reused cyclically; passing no positions throws.
            coin.setPosition(position[i % position.length]);
            coin.startAnimation(coin.getOrigin().y, DEFAULT_VELOC);

            // add to the top
            scene.addChild(coin);
        }
    }

    /**
     * @param numCoins
     *        - desired number of coins
     * @param ground
     *        - desired ground position
     * @param gravity
     *        - gravity
     * @param veloc
     *        - velocity
     * @param flyOff
     *        - whether it can fly off or not
     * @param shouldBounce
     *        - whether it bounces (up in the air then back down) or just goes straight down
     */
    public static void shootCoinsAt(final AnimationScene scene, final int numCoins, final PointF position,
            final float ground, final float gravity, final int veloc, final float z, final boolean flyOff,
            final boolean shouldBounce) {
        ShootingCoin coin;
        for (int i = 0; i < numCoins; i++) {
            // re-use pooled object or create new one
            coin = POOL.acquire();
            if (coin == null) {
                coin = new ShootingCoin(scene, flyOff, shouldBounce);
            } else {
                coin.reset(scene, shouldBounce);
            }

            coin.setPosition(position);
            coin.setZ(z);
            coin.mFlyOff = flyOff;
            // For axis system 0 the ground lies below the coin's origin. For the other system it
            // lies 1.5 coin heights below the given value.
            if (scene.getAxisSystem() == 0) {
                // The veloc argument is ignored here; every launch uses DEFAULT_VELOC.
                coin.startAnimation(coin.getOrigin().y + ground, DEFAULT_VELOC, gravity);
            } else {
                coin.startAnimation(ground - 1.5f * coin.getSize().y, DEFAULT_VELOC, gravity);
            }

            // add to the top
            scene.addChild(coin);
        }
    }

    protected TrajectoryAnimator mAnimator1;
    protected BezierAnimator mAnimator2;
    private boolean mFlyOff = true;
    private boolean mShouldBounce = true;

    protected Timeline mTimeline;

    protected ShootingCoin(final AnimationScene scene) {
        this(scene, true, true);
    }

    /**
     * @param flyOff
     *        - whether it can fly off or not
     * @param shouldBounce
     *        - whether it bounces (up in the air then back down) or just goes straight down
     */
    protected ShootingCoin(final AnimationScene scene, final boolean flyOff, final boolean shouldBounce) {
        super(scene, "animations/coin_01_60");

        // randomize initial frame
        playAt(Config.RANDOM.nextInt(getNumFrames()));

        // trajectory animator
        mShouldBounce = shouldBounce;
        if (mShouldBounce) {
            mAnimator1 = new RecursiveTrajectoryAnimator(0);
            ((RecursiveTrajectoryAnimator) mAnimator1).setDecelerationRate(0.75f);
        } else {
            mAnimator1 = new TrajectoryAnimator(0);
        }
        mAnimator1.setListener(this);
        addManipulator(mAnimator1);

        // bezier animator
        mFlyOff = flyOff;
        mAnimator2 = new BezierAnimator(Config.ACC_INTER);
        mAnimator2.setDuration(1500);
        mAnimator2.setListener(this);
        addManipulator(mAnimator2);

        // timeline for timing
        mTimeline = new Timeline(0, null);
        addManipulator(mTimeline);
    }

    public void startAnimation(final float ground) {
        startAnimation(ground, DEFAULT_VELOC);
    }

    public void startAnimation(final float ground, final int shootVeloc) {
        startAnimation(ground, shootVeloc, DEFAULT_GRAVITY);
    }

    /**
     * The launch is queued as a timeline action, so the start position and angle are read when the
     * timeline fires, not when this is called.
     */
    public void startAnimation(final float ground, final int shootVeloc, final float gravity) {
        // should be in already
        if (mAnimator1.getTarget() == null) {
            addManipulator(mAnimator1);
        }

        mAnimator1.setGround(ground);
        mAnimator1.setGravity(gravity);

        // start the trajectory through the timeline
        mTimeline.clearActions();
        mTimeline.reset();
        mTimeline.addAction(new Timeline.Action(0, 0, 1) {

            @Override
            public void run() {
                // random angle, in radian, from PI/4 to 3PI/4
                float angle = (float) (Math.PI / 4 + Config.RANDOM.nextFloat() * Math.PI / 2);
                // we need to flip the angle if it's on windows axis system
                angle = (mScene.getAxisSystem() == 1) ? -angle : angle;

                mAnimator1.setAxisSystem(mScene.getAxisSystem());
                // speed
                final int speed = Config.RANDOM.nextInt(shootVeloc) + 1;
                mAnimator1.start(mPosition.x, mPosition.y, speed, angle);
            }
        });

        mTimeline.start();
    }

    /**
     * Pass the scene first and, optionally, a Boolean bounce flag second. Any other type in the
     * second slot throws a ClassCastException.
     */
    @Override
    public void reset(final Object... params) {
        // reset the obj
        super.reset(params);

        // reset everything
        mFlyOff = true;

        // whether the coin should be able to bounce or not
        if (params.length >= 2) {
            final boolean shouldBounce = (Boolean) params[1];
            setShouldBounce(shouldBounce);
        } else {
            // default, which is also the default of the constructor
            setShouldBounce(true);
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();

        // free the coin
        POOL.release(this);
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);

        // Only the end of the trajectory starts the fly off, after a one second delay. Coins that
        // don't fly off are removed right away in the last branch.
        if (animator == mAnimator1 && mFlyOff) /* mAnimator1 - jump up and down */
        {
            // move the coins away by bezier curve
            mTimeline.clearActions();
            // Earlier actions are dropped so the launch action can't run again.
            mTimeline.reset();

            // delay before flying off
            mTimeline.addAction(new Timeline.Action(1000, 0, 1) {

                @Override
                public void run() {
                    addManipulator(mAnimator2);
                    if (mScene.getAxisSystem() == 0) {
                        mAnimator2.setControlPoints(mScene.getSize().x, 0, mScene.getSize().x
                                * (Config.RANDOM.nextFloat() * 0.5f + 0.5f), mScene.getSize().y
                                * (Config.RANDOM.nextFloat() * 0.5f + 0.5f));
                        mAnimator2.start(mScene.getSize().x / 2, mScene.getSize().y);
                    } else {
                        mAnimator2.setControlPoints(mScene.getSize().x, mScene.getSize().y, mScene.getSize().x
                                * (Config.RANDOM.nextFloat() * 0.5f + 0.5f), mScene.getSize().y * 0.5f
                                - Config.RANDOM.nextFloat() * 0.5f);

                        mAnimator2.start(mScene.getSize().x / 2, 0);
                    }
                }
            });

            mTimeline.start();

        } else if (animator == mAnimator2) {
            // finished flying off: remove the coin and play a sound
            mScene.queueEvent(new Runnable() {

                @Override
                public void run() {
                    removeFromParent();
                }
            });

            CasinoSoundManager.getInstance().play(7);
        } else {
            // mFlyOff == false
            // IMPORTANT: sync with rendering thread
            mScene.queueEvent(new Runnable() {

                @Override
                public void run() {
                    removeFromParent();
                }
            });
        }
    }

    /**
     * Swapping in a new animator leaves the old one attached as a manipulator; startAnimation
     * attaches the new one.
     */
    protected void setShouldBounce(final boolean shouldBounce) {
        mShouldBounce = shouldBounce;
        if (!mShouldBounce && mAnimator1 instanceof RecursiveTrajectoryAnimator) {
            mAnimator1 = new TrajectoryAnimator(0);
        } else if (mShouldBounce && !(mAnimator1 instanceof RecursiveTrajectoryAnimator)) {
            mAnimator1 = new RecursiveTrajectoryAnimator(0);
            ((RecursiveTrajectoryAnimator) mAnimator1).setDecelerationRate(0.75f);
        }
        mAnimator1.setListener(this);
    }
}

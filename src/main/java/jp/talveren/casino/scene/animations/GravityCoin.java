/*
 * Simulates a coin sprite thrown under gravity that bounces between two vertical walls and a
 * ground line, losing speed at each hit until it fades out or reports that it stopped. shoot
 * clears any leftover move, Bezier or fade state and starts the trajectory animator. On each
 * trajectory update, onAnimationUpdate checks for wall or ground contact and restarts the
 * trajectory, through doWallBounce or doGroundBounce, with a lower velocity and a new angle. When
 * the fade, move or Bezier animation ends, the coin goes back to the gravity-coin pool and leaves
 * its parent, so instances are reused across shots.
 */
package jp.talveren.casino.scene.animations;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.BezierAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.TrajectoryAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.effects.trails.MotionTrailShape;
import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.PoolManager;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class GravityCoin extends ParticleClip {
    private static final GLColor   TRAIL_COLOR1             = new GLColor(1f, 0.9f, 0f, 0.8f);
    private static final GLColor   TRAIL_COLOR2             = new GLColor(1f, 0.9f, 0f, 0f);

    /**
     * A ground bounce that leaves the velocity at or below this ends the trajectory.
     */
    public static final float      DEATH_VELOCITY           = 0.7f;
    /**
     * Minimum gap between bounce sounds this coin plays itself, used only when no fountain is set.
     */
    public static final int        DELAY_BETWEEN_SOUNDS_MS  = 1000;

    // Slides
    private boolean                mIsSliding;

    /**
     * 0 means the ground is reached when y falls to or below mGroundY, 1 when y rises to or above
     * it; it also decides which side of mGroundYBase the ground line for the centre sits on.
     */
    private int                    mAxisSystem;
    private boolean                mEndOnLanding;
    /**
     * Ground line for the coin's centre, derived in setAxisSystem from mGroundYBase and half the
     * coin height.
     */
    private float                  mGroundY;

    /**
     * Both walls are pulled inward by half the coin width in shoot, so they can be compared
     * directly with the centre position.
     */
    private float                  mLeftWallX;
    private float                  mRightWallX;

    /**
     * Set from the cosine of the launch angle and flipped on each wall bounce; the wall checks
     * require it, so a coin already moving away from a wall does not bounce again.
     */
    private boolean                mIsGoingLeft;
    private float                  mCurrentAngleRadians;
    /**
     * Absolute sine of the current angle; doGroundBounce uses it to scale how much speed a ground
     * hit removes.
     */
    private float                  mCurrentSin;
    private float                  mCurrentVelocity;

    // If the coin is moving to a destination point
    private boolean                mIsMoving;

    // Time of the last ground bounce, used to detect when the coin
    // starts sliding
    private long                   mLastTimeBounced;
    private GravityCoinFountain    mParentFountain;

    // Has the coin already been faded?
    private boolean                mFading;

    // Used when behaving at random
    private TrajectoryAnimator     mTrajAnimator;
    // Used when moving to a point in a straight line
    private MoveAnimator           mMoveAnimator;
    // Used when moving to a point in a bezier curve trajectory
    private BezierAnimator         mBezAnimator;
    // Used when fading away
    private AlphaAnimator          mAlphaAnimator;
    // Last time this coin played a bounce sound on its own
    private long                   mLastTimeSoundPlayed;

    private MotionTrailShape       mTrail;

    /**
     * True makes a stopped coin fade itself out; false hands the stop to mListener instead.
     */
    private boolean                mAutomaticallyDieWhenSlow;

    private GravityCoin.Listener   mListener;

    /**
     * Ground position as passed to the constructor, before the half-height offset.
     */
    private float                  mGroundYBase;

    public static interface Listener {
        public void onGravityCoinStopped(GravityCoin coin, float gravityCurrentVelAbs);
    }

    public GravityCoin(AnimationScene scene, float gravity, float groundY) {
        this("animations/coin_01_60", scene, gravity, groundY);
    }

    public GravityCoin(final String coinAtlas, AnimationScene scene, float gravity, float groundY) {
        super(scene, coinAtlas);

        // start with a random frame for less symmetry
        this.playAt(Config.RANDOM.nextInt(this.getNumFrames()));

        mGroundYBase = groundY;
        this.setAxisSystem(0);
        // Ground and wall contact are found in onAnimationUpdate, which stops and restarts this
        // animator with new values.
        float distanceUnreachable = -1000000;
        mTrajAnimator = new TrajectoryAnimator(distanceUnreachable);
        mTrajAnimator.setListener(this);
        mTrajAnimator.setGravity(gravity);
        this.addManipulator(mTrajAnimator);

        mBezAnimator = new BezierAnimator(null);
        mBezAnimator.setDuration(1000);
        mBezAnimator.setListener(this);
        this.addManipulator(mBezAnimator);

        mMoveAnimator = new MoveAnimator(null);
        mMoveAnimator.setListener(this);
        this.addManipulator(mMoveAnimator);

        mAlphaAnimator = new AlphaAnimator(null);
        mAlphaAnimator.setListener(this);
        this.addManipulator(mAlphaAnimator);

        // Only the coin_01_80 atlas gets a motion trail: 15 points, stroke narrowing from half the
        // coin height to 1, opaque yellow fading to transparent, drawn just behind the coin.
        // onAdded places it in the coin's parent.
        if (coinAtlas.equals("animations/coin_01_80")) {
            mTrail = new MotionTrailShape();
            mTrail.setStrokeRange(mSize.y * 0.5f, 1);
            mTrail.setStrokeColors(TRAIL_COLOR1, TRAIL_COLOR2);
            mTrail.setNumPoints(15);
            mTrail.setZ(this.mZ - 0.05f);
        }

        this.setOriginAtCenter();

        mAutomaticallyDieWhenSlow = true;
    }

    public void setCoinFountain(GravityCoinFountain fountain) {
        mParentFountain = fountain;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setAutoDeath(boolean dieAutomatically) {
        mAutomaticallyDieWhenSlow = dieAutomatically;
    }

    public void setCoinOnLanding(boolean endOnLanding) {
        mEndOnLanding = endOnLanding;
    }

    /**
     * Example: base 500 and height 60 give a ground of 530 for axis 0 and 470 for axis 1; any
     * other value leaves mGroundY as it was.
     */
    public void setAxisSystem(int axisSystem) {
        mAxisSystem = axisSystem;
        if (mAxisSystem == 0) {
            mGroundY = mGroundYBase + (this.getHeight() / 2);
        } else if (mAxisSystem == 1) {
            mGroundY = mGroundYBase - (this.getHeight() / 2);
        }
    }

    /**
     * Ignored while mIsMoving is set; only shoot clears that flag. When the Bezier animation ends,
     * onAnimationEnd recycles the coin.
     */
    public void smoothMoveTo(float c1x, float c1y, float c2x, float c2y, float endX, float endY, int duration) {
        if (!mIsMoving) {
            mIsMoving = true;
            mBezAnimator.setDuration(duration);
            mBezAnimator.setControlPoints(c1x, c1y, c2x, c2y);
            mBezAnimator.start(endX, endY);
        }
    }

    public void shoot(float startX, float startY, float velocity, float angleRadians, float leftWallX,
            float rightWallX) {
        // A pooled coin may still carry a move, a Bezier path or a fade from its last use, so
        // these are stopped and rewound and full opacity is restored before the new flight.
        if (mAlphaAnimator.isRunning() || mMoveAnimator.isRunning() || mBezAnimator.isRunning() || mIsMoving || mFading) {
            mAlphaAnimator.setElapsedTime(0);
            mAlphaAnimator.stop();
            mMoveAnimator.setElapsedTime(0);
            mMoveAnimator.stop();
            mBezAnimator.setElapsedTime(0);
            mBezAnimator.stop();
            mIsMoving = false;
            this.setAlpha(1);
        }

        float halfWidth = this.getWidth() / 2;

        this.setPosition(startX, startY);
        if (mTrail != null) {
            mTrail.setTarget(this);
        }

        // Example: walls at 0 and 720 with a 60-wide coin give centre limits of 30 and 690.
        mLeftWallX = leftWallX + halfWidth;
        mRightWallX = rightWallX - halfWidth;
        mFading = false;
        mIsSliding = false;

        mCurrentVelocity = velocity;
        this.setAngle(angleRadians);
        // A negative cosine means leftward motion; for example, an angle of 100 degrees sends the
        // coin left.
        mIsGoingLeft = (Math.cos(angleRadians) < 0);

        mTrajAnimator.start(velocity, angleRadians);
    }

    public void stopShootAnimation() {
        mTrajAnimator.end();
    }

    /**
     * Runs at most once per flight, because shoot clears mFading; the 500 ms fade from 1 to 0 ends
     * in onAnimationEnd, which recycles the coin.
     */
    public void fadeAway() {
        if (!mFading) {
            mFading = true;
            mAlphaAnimator.setDuration(500);
            mAlphaAnimator.start(1, 0);
        }
    }

    private void setAngle(float radians) {
        mCurrentAngleRadians = radians;
        mCurrentSin = Math.abs((float) Math.sin(mCurrentAngleRadians));
    }

    // ANIMATOR LISTENERS
    @Override
    public void onAnimationEnd(Animator animator) {
        // The end of the trajectory animator does not recycle the coin; only the other three
        // animators do.
        super.onAnimationEnd(animator);
        // As soon as the alpha, move or bezier animator ends, we can recycle the
        // coin
        if ((animator == mAlphaAnimator) || (animator == mMoveAnimator) || (animator == mBezAnimator)) {
            PoolManager.POOL_GRAVITY_COINS.release(this);
            this.removeFromParentSafely();
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float percentOfTrajectoryCompleted) {
        super.onAnimationUpdate(animator, percentOfTrajectoryCompleted);
        if (animator == mTrajAnimator) {
            // Used to straighten out the coin when it bounces off a wall
            // after the peak of the trajectory.
            boolean coinTrajectoryHasPeaked = false;
            // We have reached the peak of the trajectory when this update
            // percent is less than 50%
            if (percentOfTrajectoryCompleted < 50) {
                coinTrajectoryHasPeaked = true;
            }

            mCurrentVelocity = mTrajAnimator.getVelocity();

            // Ensure that the coins bounces off of the walls depending on the
            // side the coins in on.
            if ((mPosition.x <= mLeftWallX) && mIsGoingLeft) {
                doWallBounce(coinTrajectoryHasPeaked);

            } else if ((mPosition.x >= mRightWallX) && !mIsGoingLeft) {
                mTrajAnimator.stop();
                doWallBounce(coinTrajectoryHasPeaked);

            } else if ((mAxisSystem == 0) && (mPosition.y <= mGroundY)
                    || (mAxisSystem == 1) && (mPosition.y >= mGroundY)) {
                // End trajectory animator immediately
                mTrajAnimator.stop();

                // Snap the coin onto the ground
                mPosition.y = mGroundY;

                doGroundBounce();
            }
        }
    }

    /**
     * Reduce the velocity of the coin, play a sound and continue the trajectory animation.
     */
    private void doGroundBounce() {
        long now = System.currentTimeMillis();

        // Deacceleration modifier
        float friction = mCurrentVelocity * 0.02f;
        // Only hits at velocity 12 or more make a sound, and none after the coin starts sliding.
        boolean playSoundWhenHit = !mIsSliding && (mCurrentVelocity >= 12);
        // Two bounces within 50 ms mean the coin is sliding, so no more sounds
        if (!mIsSliding && now <= (mLastTimeBounced + 50)) {
            mIsSliding = true;
            playSoundWhenHit = false;
        }

        mLastTimeBounced = now;
        // Example: velocity 20 at sine 0.8 uses the 0.6 cap, so it loses 0.6 × 10 + friction 0.4
        // and ends at 13.6.
        mCurrentVelocity -= (Math.min(mCurrentSin, 0.60f) * (mCurrentVelocity * 0.5f)) + friction;
        // A slow coin either fades itself or, when auto death is off, notifies the listener; with
        // neither, it just stays where it landed.
        if (mCurrentVelocity <= GravityCoin.DEATH_VELOCITY) {
            mTrajAnimator.end();
            if (mAutomaticallyDieWhenSlow) {
                fadeAway();
            } else if (mListener != null) {
                mListener.onGravityCoinStopped(this, mCurrentVelocity);
            }
        } else {
            // An angle above PI is mirrored to 2π minus itself, so 5π/3 becomes π/3 before the
            // next arc starts.
            if (mCurrentAngleRadians > Math.PI) {
                setAngle((float) (Math.PI * 2) - mCurrentAngleRadians);
            }

            if (playSoundWhenHit) {
                playCoinBounceSound(now);
            }

            mTrajAnimator.start(mCurrentVelocity, mCurrentAngleRadians);

            // With end-on-landing set, the coin still takes this bounce, and each such bounce
            // queues its own fade or listener call 150 ms later.
            if (mEndOnLanding) {
                mScene.queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        if (mAutomaticallyDieWhenSlow) {
                            fadeAway();
                        } else if (mListener != null) {
                            mListener.onGravityCoinStopped(GravityCoin.this, mCurrentVelocity);
                        }
                    }
                }, 150);
            }
        }
    }

    /**
     * Flip the angle of the coin and decrease its speed
     */
    private void doWallBounce(boolean coinTrajectoryHasPeaked) {
        long now = System.currentTimeMillis();
        boolean playSoundWhenHit = !mIsSliding && (mCurrentVelocity >= 12);

        if (playSoundWhenHit) {
            playCoinBounceSound(now);
        }

        mIsGoingLeft = !mIsGoingLeft;
        // A wall hit keeps 65% of the speed; for example, 20 becomes 13.
        mCurrentVelocity = mCurrentVelocity * 0.65f;
        // Straighten out coin on wall bounce
        if (coinTrajectoryHasPeaked) {
            // After the peak, only the horizontal part is kept and the coin is sent flat: 13 at 60
            // degrees becomes 6.5 at angle 0, or at PI when going left.
            mCurrentVelocity = Math.abs(mCurrentVelocity * (float) Math.cos(mCurrentAngleRadians));
            setAngle(mIsGoingLeft ? (float) Math.PI : 0);
        } else {
            // Before the peak the angle is mirrored horizontally, so π/3 becomes 2π/3.
            setAngle((float) (Math.PI - mCurrentAngleRadians));
        }
        mTrajAnimator.start(mCurrentVelocity, mCurrentAngleRadians);
    }

    /**
     * With a fountain set, the fountain handles the timing for all its coins; otherwise the coin
     * plays the bounce sound itself, at most once per DELAY_BETWEEN_SOUNDS_MS.
     */
    private void playCoinBounceSound(long currentTimeMS) {
        if (mParentFountain != null) {
            mParentFountain.playCoinBounceSound(currentTimeMS);
        } else if (mLastTimeSoundPlayed + DELAY_BETWEEN_SOUNDS_MS < currentTimeMS) {
            CasinoSoundManager.getInstance().play(7);
            mLastTimeSoundPlayed = currentTimeMS;
        }
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);
        if (mTrail != null) {
            // The trail is a sibling of the coin in the same parent, not a child of it, so it must
            // be added and removed separately.
            parent.addChild(mTrail);
        }
    }

    @Override
    public boolean removeFromParent() {
        // The trail's removal is queued on this object, while the coin itself leaves its parent at
        // once through the super call.
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mTrail != null) {
                    mTrail.removeFromParent();
                }
            }
        });
        return super.removeFromParent();
    }

}

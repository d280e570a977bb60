/*
 * A skull game piece that hops onto the slingshot, flies along a gravity trajectory, lands and may
 * run off, with mStatus recording how far it has got. Its three animators (trajectory flight,
 * straight run, sine jump) are attached as manipulators and all report back to this object.
 * onAnimationEnd moves the status on: the end of the jump makes it READY and the end of the flight
 * makes it LANDING. During flight, onAnimationUpdate checks for pinata hits. When the landing clip
 * ends, onClipEnd settles the result and tells the scene; if runOff was started, the skull and its
 * trail are removed when that run finishes.
 */
package jp.talveren.casino.scene.bonus.calavera;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.MoveSinAnimator;
import com.funzio.pure2D.animators.TrajectoryAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.effects.trails.MotionTrailShape;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class Skull extends BonusGameClip implements Animator.AnimatorListener, ResultItem {
    /**
     * The order of these values matters, because isDone treats every status above STATUS_READY
     * (flying, landing, hiding) as launched.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_FLYING = 2;
    public static final int STATUS_LANDING = 3;
    public static final int STATUS_HIDING = 4;

    public static final String ANI_IDLE = "minigame_skull_idle";
    public static final String ANI_RUN = "minigame_skull_idle";
    public static final String ANI_LAND = "minigame_skull_idle";
    public static final String ANI_FLY = "minigame_skull_idle";

    private static final int FPS = 30;
    private CalaveraScene mCalaveraScene;
    private TrajectoryAnimator mFlyAnimator;
    private MoveAnimator mRunAnimator;
    private MoveSinAnimator mJumpAnimator;
    /**
     * Set on the first pinata hit; after that, collision checks stop, so one flight explodes at
     * most one pinata.
     */
    private boolean mHitTarget = false;
    /**
     * -1 means no result; onClipEnd puts it back to -1 after a flight that hit nothing.
     */
    private int mResultIndex = -1;
    private int mStatus = STATUS_IDLE;
    private MotionTrailShape mTrail;

    public Skull(CalaveraScene scene) {
        super(scene);
        mCalaveraScene = scene;
        // The end of this trajectory is what onAnimationEnd uses to switch the skull into the
        // landing state.
        mFlyAnimator = new TrajectoryAnimator(scene.mConfig.mGroundLevel);
        mFlyAnimator.setGravity(scene.mConfig.mSkullGravity);
        mFlyAnimator.setListener(this);
        addManipulator(mFlyAnimator);

        mRunAnimator = new MoveAnimator(CalaveraConfig.ACC_INTER);
        mRunAnimator.setDuration(1000);
        mRunAnimator.setListener(this);
        addManipulator(mRunAnimator);

        mJumpAnimator = new MoveSinAnimator(CalaveraConfig.ACC_INTER, scene.mSlingshot.mGlobalBase.y / 2);
        mJumpAnimator.setDuration(500);
        mJumpAnimator.setListener(this);
        addManipulator(mJumpAnimator);

        setAnimation(ANI_IDLE, true);
        setFps(FPS);
        setAutoUpdateBounds(true);
        setOrigin(scene.mConfig.mSkullImageOrigin);
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * The run lasts 3 ms per whole pixel of distance; for example, a 200.7 px run is truncated to
     * 200 and lasts 600 ms.
     */
    protected void runTo(float destX) {
        // animate
        setAnimation(ANI_RUN, true);
        setFps(FPS);

        final float path = destX - mPosition.x;
        // face the direction of travel
        setScale(path > 0 ? 1 : -1, 1);

        mRunAnimator.setDuration((int) Math.abs(path) * 3);
        mRunAnimator.start(destX, mPosition.y);
    }

    protected void runBy(float movementX) {
        runTo(mPosition.x + movementX);
    }

    /**
     * Sets the flying status before starting the trajectory. Each call makes a new trail on the
     * particle layer that follows the skull from a point one third of its height down, narrowing
     * from half its height to 1 px.
     */
    protected void fly(float velocity, float degreeAngle) {
        // physics
        mStatus = STATUS_FLYING;
        mFlyAnimator.start(velocity, degreeAngle);

        // animate
        setAnimation(ANI_FLY, true);
        setFps(FPS);

        // create a trail
        mTrail = new MotionTrailShape();
        mTrail.setStrokeRange(mSize.y * 0.5f, 1.0f);
        mTrail.setStrokeColors(CalaveraConfig.SKULL_TRAIL_COLOR1, CalaveraConfig.SKULL_TRAIL_COLOR2);
        mTrail.setStrokeInterpolator(Config.DEC_INTER);
        mTrail.setNumPoints(15);
        mTrail.setTargetOffset(0, getHeight() / 3);
        mTrail.setTarget(this);
        mCalaveraScene.mParticleLayer.addChild(mTrail);
    }

    /**
     * Faces the mirrored way and jumps to the slingshot base; when this jump ends, onAnimationEnd
     * makes the skull READY and resets the flip.
     */
    protected void jumpOnSlingshot() {
        // flip
        setScale(-1, 1);
        // animate
        setAnimation(ANI_IDLE, true);
        setFps(FPS);

        // physics
        mJumpAnimator.start(mCalaveraScene.mSlingshot.mGlobalBase.x, mCalaveraScene.mSlingshot.mGlobalBase.y);

        // sound
        CasinoSoundManager.getInstance().play(101);
    }

    private boolean isHit(Pinata pinata) {
        return getBounds().intersect(pinata.getBounds());
    }

    @Override
    protected void onClipEnd(AtlasFrameSet frameSet) {
        super.onClipEnd(frameSet);

        // Only acts in the landing state, which is entered when the flight ends and the landing
        // clip is started without looping.
        if (mStatus == STATUS_LANDING) {
            // check run off
            if (mPosition.x < mCalaveraScene.mTextureManager.mBackgroundTexture.getSize().x) {
                runOff();
            }

            // find result
            if (!mHitTarget) {
                setResultIndex(-1);
            }

            mCalaveraScene.onSkullLanded(this);

            CasinoSoundManager.getInstance().play(mHitTarget ? 105 : 106);
        }
    }

    public boolean isDone() {
        return mStatus > STATUS_READY;
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int resultIndex) {
        mResultIndex = resultIndex;
    }

    public void runOff() {
        mStatus = STATUS_HIDING;
        runTo(mCalaveraScene.mTextureManager.mBackgroundTexture.getSize().x);
    }

    /**
     * Routes by which animator finished, since all three share this listener.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mFlyAnimator) {
            mStatus = STATUS_LANDING;
            // animate
            setAnimation(ANI_LAND, false);
            setFps(FPS);


            CasinoSoundManager.getInstance().play(102);


        } else if (animator == mJumpAnimator || animator == mRunAnimator) {
            // Removal goes through queueEvent instead of happening inside this callback. The trail
            // lives on the particle layer, so it must be removed on its own.
            if (mStatus == STATUS_HIDING) {
                queueEvent(new Runnable() {
                    public void run() {
                        removeFromParent();
                        if (mTrail != null) {
                            mTrail.removeFromParent();
                        }
                    }
                });
            } else {
                // Only the end of the jump makes the skull ready; the end of an ordinary run just
                // restores the unflipped idle pose and leaves the status unchanged.
                if (animator == mJumpAnimator) {
                    mStatus = STATUS_READY;
                }
                // reset flip
                setScale(1, 1);
                // animate
                setAnimation(ANI_IDLE, true);
                setFps(FPS);
            }
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float animatedValue) {
        // Checked on every flight update until the first hit; exploded pinatas are skipped, and
        // the break leaves later pinatas untouched.
        if (animator == mFlyAnimator && !mHitTarget) {
            // check collision
            for (Pinata pinata : mCalaveraScene.mPinatas) {
                if (!pinata.isExploded() && isHit(pinata)) {
                    pinata.explode();
                    mHitTarget = true;
                    // tell the scene
                    mCalaveraScene.onSkullHit(this, pinata);

                    break;
                }
            }
        }
    }
}

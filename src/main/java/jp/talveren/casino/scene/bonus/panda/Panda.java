/*
 * Drives one panda through a fixed status sequence. jumpOnSlingshot hops it onto the slingshot,
 * and the jump's end makes it READY. fly launches it along a trajectory with a trailing stroke,
 * and the trajectory's end switches it to landing. The landing clip's end reports the result and
 * sends it running off if still on screen, after which it removes itself and its trail. While
 * flying, each animator update tests its bounds against every unexploded bamboo's leaf clip; the
 * first overlap explodes that bamboo and tells the scene, at most once per panda.
 */
package jp.talveren.casino.scene.bonus.panda;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.MoveSinAnimator;
import com.funzio.pure2D.animators.RecursiveTrajectoryAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.effects.trails.MotionTrailShape;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;

/**
 * a panda bonus item graphic
 * 
 */
public class Panda extends BonusGameClip implements Animator.AnimatorListener, ResultItem {

    public static final String ANI_IDLE = "idle", ANI_RUN = "run",
            ANI_FLY = "fly",
            ANI_LAND = "land";

    /**
     * Order matters: isDone treats any status above STATUS_READY as done.
     */
    public static final int STATUS_IDLE = 0, STATUS_READY = 1, STATUS_FLYING = 2,
            STATUS_LANDING = 3, STATUS_HIDING = 4;

    private PandaScene mPandaScene;

    private RecursiveTrajectoryAnimator mFlyAnimator;
    // the fancy trail while flying
    private MotionTrailShape mTrail;
    private MoveAnimator mRunAnimator;
    private MoveSinAnimator mJumpAnimator;

    // whether panda has hit a bamboo leaf
    private boolean mHitTarget = false;
    /**
     * -1 means no result; landing resets it to -1 if nothing was hit.
     */
    private int mResultIndex = -1;

    private int mStatus = STATUS_IDLE;
    private int mDesiredFps;

    /**
     * Constructor
     */
    public Panda(PandaScene pandaScene) {
        super(pandaScene);
        mPandaScene = pandaScene;
        // create animation once
        mFlyAnimator = new RecursiveTrajectoryAnimator(pandaScene.mConfig.mGroundLevel);
        mFlyAnimator.setGravity(mPandaScene.mConfig.mPandaGravity);
        mFlyAnimator.setDecelerationRate(0.3f);
        mFlyAnimator.setListener(this);
        addManipulator(mFlyAnimator);

        // animators for run and jump
        mRunAnimator = new MoveAnimator(PandaConfig.ACC_INTER);
        mRunAnimator.setDuration(1000);
        mRunAnimator.setListener(this);
        addManipulator(mRunAnimator);
        mJumpAnimator = new MoveSinAnimator(PandaConfig.ACC_INTER, mPandaScene.mSlingshot.mGlobalBase.y / 2);
        mJumpAnimator.setDuration(500);
        mJumpAnimator.setListener(this);
        addManipulator(mJumpAnimator);

        // setup defaults: idle
        mDesiredFps = (int) (15 + 8 * Math.random());
        setAnimation(ANI_IDLE, true);
        setFps(mDesiredFps);
        stop();
        setAutoUpdateBounds(true);
        setOrigin(pandaScene.mConfig.mPandaImageOrigin);
    }

    public int getStatus() {
        return mStatus;
    }

    protected void runTo(float targetX) {
        setAnimation(ANI_RUN, true);
        setFps(mDesiredFps);
        float distance = targetX - mPosition.x;
        // A negative x scale mirrors the panda when the target lies to its left.
        setScale(distance > 0 ? 1 : -1, 1);
        // 3 milliseconds per pixel
        mRunAnimator.setDuration((int) Math.abs(distance) * 3);
        mRunAnimator.start(targetX, mPosition.y);
    }

    /**
     * Run the panda by the given hop
     */
    protected void runBy(float distance) {
        runTo(mPosition.x + distance);
    }

    /**
     * Fling the panda into the air, with the given velocity and angle.
     */
    protected void fly(float velocity, float angle) {
        mStatus = STATUS_FLYING;
        mFlyAnimator.start(velocity, angle);
        setAnimation(ANI_FLY, true);
        setFps(mDesiredFps);

        mTrail = new MotionTrailShape();
        // The trail is thickest at half the panda's height and tapers to 1 across 15 points. It
        // lives in the scene's particle layer, so it is removed separately when the panda leaves.
        mTrail.setStrokeRange(mSize.y * 0.5f, 1);
        mTrail.setStrokeColors(PandaConfig.PANDA_TRAIL_COLOR1, PandaConfig.PANDA_TRAIL_COLOR2);
        mTrail.setStrokeInterpolator(Config.DEC_INTER);
        mTrail.setNumPoints(15);
        mTrail.setTargetOffset(0, getHeight() / 2);
        mTrail.setTarget(this);
        mPandaScene.mParticleLayer.addChild(mTrail);
    }

    /**
     * Do the little hover-jump onto the slingshot.
     */
    protected void jumpOnSlingshot() {
        setScale(-1, 1);
        setAnimation(ANI_FLY, true);
        setFps(mDesiredFps);
        // The arc size was fixed in the constructor at half the slingshot base's y, so it does not
        // follow later slingshot moves.
        mJumpAnimator.start(mPandaScene.mSlingshot.mGlobalBase.x,
                mPandaScene.mSlingshot.mGlobalBase.y);
        CasinoSoundManager.getInstance().play(101);
    }

    /**
     * Check whether a bamboo leaf has been hit
     */
    private boolean isHit(Sprite leafToCheck) {
        return getBounds().intersect(leafToCheck.getBounds());
    }

    /**
     * check whether animation is over
     */
    public boolean isDone() {
        // True from STATUS_FLYING on, so a panda counts as done once launched.
        return (mStatus > STATUS_READY);
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int index) {
        mResultIndex = index;
    }

    /**
     * When the panda has landed, get out of the way by running off screen.
     */
    public void runOff() {
        mStatus = STATUS_HIDING;
        runTo(mPandaScene.mTextureManager.mBackgroundTexture.getSize().x);
    }

    // AnimatorListener

    @Override
    public void onAnimationEnd(Animator animator) {
        // keep going
        if (animator == mFlyAnimator) {
            mStatus = STATUS_LANDING;
            setAnimation(ANI_LAND, false);
            setFps(mDesiredFps);
            // landing sound
            CasinoSoundManager.getInstance().play(102);
        }
        // done runnning
        else if (animator == mJumpAnimator || animator == mRunAnimator) {
            // A run ending while hiding means the panda has left, so it and its trail are detached
            // in a queued event rather than inside the callback.
            if (mStatus == Panda.STATUS_HIDING) {
                queueEvent(new Runnable() {
                    public void run() {
                        // Remove from the drawing layer.
                        removeFromParent();

                        // discard trail
                        if (mTrail != null) {
                            mTrail.removeFromParent();
                        }
                    }
                });
            } else {
                // Only the jump makes the panda READY; any other run end just returns it to idle,
                // unmirrored.
                if (animator == mJumpAnimator) {
                    mStatus = STATUS_READY;
                }
                setScale(1, 1);
                setAnimation(ANI_IDLE, true);
                setFps(mDesiredFps);
            }
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float factor) {
        // Only the flight is checked, and only until the first hit; the return stops at that
        // bamboo, so one throw explodes at most one column.
        if (animator == mFlyAnimator && !mHitTarget) {
            for (Bamboo b : mPandaScene.mBamboo) {
                if (!b.isExploded() && this.isHit(b.getLeafHitArea())) {
                    b.explode();
                    mHitTarget = true;
                    mPandaScene.onPandaHit(this, b);
                    return;
                }
            }
        }
    }

    @Override
    protected void onClipEnd(AtlasFrameSet atlasFrameSet) {
        super.onClipEnd(atlasFrameSet);
        // Runs when the landing clip finishes. The panda runs off only if it is still left of the
        // background's right edge, and a miss clears the result index. Then the scene is told and
        // the hit or miss sound plays.
        if (mStatus == STATUS_LANDING) {

            // run panda off if he hasn't made it offscreen yet.
            if (mPosition.x < mPandaScene.mTextureManager.mBackgroundTexture.getSize().x) {
                runOff();
            }
            if (!mHitTarget) {
                setResultIndex(-1);
            }
            mPandaScene.onPandaLanded(this);
            // result sound
            CasinoSoundManager.getInstance().play(mHitTarget ? 105 : 106);
        }
    }
}

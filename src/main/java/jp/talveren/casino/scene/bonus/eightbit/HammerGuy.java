/*
 * Animates the player character through a fixed chain. runTo walks it to a target x, and the end
 * of the walk starts a smash jump. The end of the jump notifies the listener and starts the
 * landing, and the end of the landing frees the character and reports that it landed.
 * onAnimationEnd drives this chain by checking which MoveAnimator finished, while
 * mIsDoingSomething keeps runTo from starting mid-chain. mIsDead, set by die, suppresses the
 * landed callback.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.scene.animations.AtlasUtil;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class HammerGuy extends Clip implements Animator.AnimatorListener {
    private MoveAnimator mMoveAnimator;
    private RotateAnimator mRotateAnimator;
    private MoveAnimator mSmashAnimator;
    private MoveAnimator mLandAnimator;
    private Atlas mMoveLeftAtlas;
    private Atlas mMoveRightAtlas;
    private Atlas mSmashAtlas;
    private Atlas mIdleAtlas;
    /**
     * Set when a walk starts and cleared only when a landing ends.
     */
    private boolean mIsDoingSomething;
    private boolean mIsDead;
    private float mJumpHeight;
    private float mDeathDistance;
    private Listener mListener;

    public HammerGuy(EightBitScene scene) {
        Texture walkSagittalTex = scene.mTextureManager.getTexture(scene.mAssetsVO.char_move);
        Texture jumpSagittalTex = scene.mTextureManager.getTexture(scene.mAssetsVO.char_jump);
        Texture idleTex = scene.mTextureManager.getTexture(scene.mAssetsVO.char_idle);

        // Jump and fall distances are read once from the scene config.
        mJumpHeight = scene.mConfig.mJumpDistance;
        mDeathDistance = scene.mConfig.mDeathDistance;

        mMoveLeftAtlas = AtlasUtil.createAtlasFromTexture("char_move_l", walkSagittalTex, 4, 4, 1, true, false);
        mMoveRightAtlas = AtlasUtil.createAtlasFromTexture("char_move_r", walkSagittalTex, 4, 4, 1);
        mSmashAtlas = AtlasUtil.createAtlasFromTexture("char_smash", jumpSagittalTex, 1, 1, 1);
        mIdleAtlas = AtlasUtil.createAtlasFromTexture("char_idle", idleTex, 1, 1, 1);

        mMoveAnimator = new MoveAnimator(EightBitConfig.LIN_INTER);
        mMoveAnimator.setListener(this);

        mSmashAnimator = new MoveAnimator(EightBitConfig.DEC_INTER);
        mSmashAnimator.setListener(this);

        mLandAnimator = new MoveAnimator(EightBitConfig.ACC_INTER);
        mLandAnimator.setListener(this);

        // The rotate animator has no listener, so its end plays no part in onAnimationEnd.
        mRotateAnimator = new RotateAnimator(EightBitConfig.LIN_INTER);

        // Starts on the first idle frame, stopped.
        idle();

        setOriginAtCenter();

        addManipulator(mMoveAnimator);
        addManipulator(mSmashAnimator);
        addManipulator(mLandAnimator);
        addManipulator(mRotateAnimator);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isDoingSomething() {
        return mIsDoingSomething;
    }

    public void idle() {
        setAtlasFrameSet(mIdleAtlas.getMasterFrameSet());
        stopAt(0);
    }

    /**
     * Loops the right-facing run frames without moving, for use while the level scrolls.
     */
    public void runInPlace() {
        setAtlasFrameSet(mMoveRightAtlas.getMasterFrameSet());
        setLoop(1);
        playAt(0);
    }

    /**
     * Ignored while a chain is running. Walk time is 2 ms per pixel, so a 150 px walk takes 300
     * ms. The facing follows the sign of dx, and a zero distance skips the walk and smashes at
     * once.
     */
    public void runTo(float x) {
        if (!mIsDoingSomething) {
            float dx = x - mPosition.x;
            float distance = Math.abs(dx);
            if (distance == 0) {
                smash();
            }
            else {
                final AtlasFrameSet atlasFrameSet = dx > 0 ? mMoveRightAtlas.getMasterFrameSet() : mMoveLeftAtlas.getMasterFrameSet();
                setAtlasFrameSet(atlasFrameSet);
                setFps(9);
                setLoop(1);
                playAt(0);
                mIsDoingSomething = true;
                mMoveAnimator.setDuration((int) (2 * distance));
                mMoveAnimator.start(x, mPosition.y);
            }
        }
    }

    /**
     * Shows the single jump frame and offsets y by mJumpHeight over 500 ms on a decelerating
     * curve.
     */
    private void smash() {
        CasinoSoundManager.getInstance().play(104);
        setAtlasFrameSet(mSmashAtlas.getMasterFrameSet());
        setLoop(0);
        stopAt(0);
        mSmashAnimator.setDuration(500);
        mSmashAnimator.start(mPosition.x, mPosition.y + mJumpHeight);
    }

    /**
     * Reverses the smash offset over 500 ms on an accelerating curve, returning to the starting y.
     */
    private void land() {
        setAtlasFrameSet(mSmashAtlas.getMasterFrameSet());
        setLoop(0);
        stopAt(0);
        mLandAnimator.setDuration(500);
        mLandAnimator.start(mPosition.x, mPosition.y - mJumpHeight);
    }

    /**
     * Stops any landing in progress and reuses the land animator for a 1000 ms fall of
     * mDeathDistance while rotating 90 degrees. Since mIsDead is already set, that fall's end
     * reports no landing.
     */
    public void die() {
        CasinoSoundManager.getInstance().play(103);
        mIsDead = true;
        setAtlasFrameSet(mMoveRightAtlas.getMasterFrameSet());
        setLoop(0);
        stopAt(0);
        mLandAnimator.stop();
        mLandAnimator.setDuration(1000);
        mLandAnimator.start(mPosition.x, mPosition.y - mDeathDistance);
        mRotateAnimator.setDuration(500);
        mRotateAnimator.start(90);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (mMoveAnimator == animator) {
            stop();
            smash();
        }
        else if (mSmashAnimator == animator) {
            // The listener hears of the smash before the landing starts; the scene destroys the
            // block at this point.
            if (mListener != null) {
                mListener.onHammerAnimationFinished();
            }
            land();
        }
        else if (mLandAnimator == animator) {
            mIsDoingSomething = false;
            // Landing leaves the character on the first right-facing run frame and free for
            // another runTo.
            setAtlasFrameSet(mMoveRightAtlas.getMasterFrameSet());
            stopAt(0);
            if (mListener != null && !mIsDead) {
                mListener.onHammerGuyLanded();
            }
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    @Override
    protected void onClipEnd(AtlasFrameSet frameSet) {
        super.onClipEnd(frameSet);
    }

    /**
     * The first callback fires at the top of the smash jump; the second fires after landing,
     * unless the character has died.
     */
    public interface Listener {
        public void onHammerAnimationFinished();

        public void onHammerGuyLanded();
    }
}

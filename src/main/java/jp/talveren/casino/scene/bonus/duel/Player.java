/*
 * Drives one wizard on the duel stage as two frame clips, a cast pose and a damage pose. Index 0
 * is the main wizard; any other index is the opponent, which alone gets fade animators.
 * setSpellBall must run before a non-null setRoundListener, since it sets the item that the round
 * listener hooks. A round then flows: cast() plays the cast clip, its end casts the chosen item,
 * and the item's end either plays the damage clip after lost() or reports onPlayerEnd at once.
 * reset clears listeners and play counts for the next round.
 */
package jp.talveren.casino.scene.bonus.duel;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.containers.DisplayGroup;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.BonusGameScene;

public class Player extends DisplayGroup {

    private PlayerCast mPlayerCast;
    private PlayerDamage mPlayerDamage;
    private DuelScene mDuelScene;
    /**
     * Read by the inner clips to pick their asset keys and their side of the stage.
     */
    int mWizardIdx;

    private Item mItem;
    /**
     * Set only by lost() and cleared by win, deuce and reset; read when the item's animation ends.
     */
    private boolean mShowDamageAnimation = false;
    private RoundListener mRoundListener;

    /**
     * Built only when the player is not the main wizard; for the main wizard both stay null.
     */
    private AlphaAnimator mFadeinAnimator;
    private AlphaAnimator mFadeoutAnimator;


    public Player(DuelScene scene, int wizardPos) {
        mDuelScene = scene;
        mWizardIdx = wizardPos;
        mPlayerCast = new PlayerCast(scene);
        mPlayerDamage = new PlayerDamage(scene);

        if (!isMainWizard()) {
            mFadeinAnimator = new AlphaAnimator(null);
            mFadeinAnimator.setLoop(0);
            mFadeinAnimator.setDuration(mDuelScene.mDuelConfig.mPlayerFadeDuration);
            addManipulator(mFadeinAnimator);

            mFadeoutAnimator = new AlphaAnimator(null);
            mFadeoutAnimator.setLoop(0);
            mFadeoutAnimator.setDuration(mDuelScene.mDuelConfig.mPlayerFadeDuration);
            addManipulator(mFadeoutAnimator);
        }

        // Hidden until show() runs; the cast clip is added before the damage clip, so the damage
        // clip draws on top.
        setVisible(false);
        addChild(mPlayerCast);
        addChild(mPlayerDamage);
    }

    public void show() {
        if (!isVisible()) {
            setVisible(true);
        }
        if (!mPlayerCast.isVisible()) {
            mPlayerCast.setVisible(true);
        }
    }

    public void cast() {
        mPlayerCast.playAt(0);
    }

    /**
     * Clears the round listener and damage flag and zeroes both play counts so each clip replays
     * its full number of times; the cast clip is made visible again in place of the damage clip.
     */
    public void reset() {
        setRoundListener(null);
        mShowDamageAnimation = false;

        mPlayerCast.setVisible(true);
        mPlayerCast.resetPlayCount();

        mPlayerDamage.setVisible(false);
        mPlayerDamage.setListener(null);
        mPlayerDamage.resetPlayCount();
    }

    public void remove() {
        setRoundListener(null);
        setVisible(false);
        this.removeFromParent();
    }

    /**
     * Fades alpha from 0 to 1 using the second animator; only players other than the main wizard
     * have it.
     */
    public void fadein(Animator.AnimatorListener listener) {
        mFadeoutAnimator.setListener(listener);
        mFadeoutAnimator.start(0, 1.0f);
    }

    /**
     * Fades alpha from 1 to 0; for the main wizard the call does nothing.
     */
    public void fadeout(Animator.AnimatorListener listener) {
        if (!isMainWizard()) {
            mFadeinAnimator.setListener(listener);
            mFadeinAnimator.start(1.0f, 0);
        }
    }

    public void win() {
        mShowDamageAnimation = false;
    }

    public void deuce() {
        mShowDamageAnimation = false;
    }

    public void lost() {
        mShowDamageAnimation = true;
    }

    public void setRoundListener(RoundListener listener) {
        mRoundListener = listener;

        // A null listener only drops the reference; the item's listener stays attached but then
        // finds no round listener to notify.
        if (listener != null) {
            mItem.setAnimatorListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator thisAnimator) {
                    // Deferred through queueEvent instead of running inside the item's own end
                    // callback.
                    queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            // Lost round: the cast clip is swapped for the damage clip and
                            // onPlayerEnd waits until that clip ends; otherwise it is reported
                            // right away.
                            if (mShowDamageAnimation) {
                                mPlayerDamage.setListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationEnd(Animator thisAnimator) {
                                        if (mRoundListener != null) {
                                            mRoundListener.onPlayerEnd();
                                        }
                                    }

                                    @Override
                                    public void onAnimationUpdate(Animator animator, float value) {

                                    }
                                });

                                mPlayerCast.setVisible(false);
                                mPlayerDamage.setVisible(true);
                                mPlayerDamage.playAt(0);

                            } else if (mRoundListener != null) {
                                mRoundListener.onPlayerEnd();
                            }
                        }
                    });

                }

                @Override
                public void onAnimationUpdate(Animator animator, float value) {

                }
            });
        }
    }

    /**
     * The main wizard takes its item from the scene's mItems and the opponent from mOpponentItems,
     * both indexed by spellIdx; the cast clip's end then casts that item with the given flags.
     */
    public void setSpellBall(int spellIdx, final boolean showExplosion, final boolean playSound) {
        if (isMainWizard()) {
            mItem = mDuelScene.mItems[spellIdx];
        } else {
            mItem = mDuelScene.mOpponentItems[spellIdx];
        }

        mPlayerCast.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator thisAnimator) {
                mItem.cast(showExplosion, playSound);
            }

            @Override
            public void onAnimationUpdate(Animator animator, float value) {

            }
        });
    }

    private boolean isMainWizard() {
        if (mWizardIdx == 0) {
            return true;
        } else {
            return false;
        }
    }

    private abstract static class AbstractPlayer extends BonusGameClip {
        private int mPlayCount = 0;
        private Animator.AnimatorListener mListener;
        private DuelScene mDuelScene;

        public AbstractPlayer(BonusGameScene scene) {
            super(scene);
            mDuelScene = (DuelScene) scene;
        }

        protected void setListener(Animator.AnimatorListener listener) {
            mListener = listener;
        }

        @Override
        protected void onClipEnd(AtlasFrameSet atlas) {
            super.onClipEnd(atlas);

            // Counts finished passes; with mPlayerAniPlayTimes 2, the first end replays from frame
            // 0 and the second calls the listener. The count is not reset here, so later ends keep
            // calling the listener until resetPlayCount runs.
            if (++mPlayCount >= mDuelScene.mDuelConfig.mPlayerAniPlayTimes) {
                if (mListener != null) {
                    // The listener receives null in place of an animator.
                    mListener.onAnimationEnd(null);
                }
            } else {
                playAt(0);
            }
        }

        protected void resetPlayCount() {
            this.mPlayCount = 0;
        }
    }

    private class PlayerCast extends AbstractPlayer {

        public PlayerCast(BonusGameScene scene) {
            super(scene);
            setVisible(false);
            AtlasFrameSet atlas = scene.mTextureManager.getAnimationAtlas(mDuelScene.mDuelAssetVO.getPlayerCastAniKeys()[mWizardIdx]).getMasterFrameSet();
            this.setAtlasFrameSet(atlas);

            if (Player.this.isMainWizard()) {
                // The main wizard's clip puts its top-left at the background size times
                // mMainPosRatio.
                this.setPosition(scene.mTextureManager.mBackgroundTexture.getSize().x * mDuelScene.mDuelConfig.mMainPosRatio.x, scene.mTextureManager.mBackgroundTexture.getSize().y
                        * mDuelScene.mDuelConfig.mMainPosRatio.y);
            } else {
                // For the opponent the ratio marks the clip's right edge: a 1000-wide background,
                // ratio 0.8 and a 200-wide frame give x = 600.
                this.setPosition(scene.mTextureManager.mBackgroundTexture.getSize().x * mDuelScene.mDuelConfig.mOpponentPosRatio.x
                        - atlas.getFrameMaxSize().x, scene.mTextureManager.mBackgroundTexture.getSize().y * mDuelScene.mDuelConfig.mOpponentPosRatio.y);

            }
            this.setFps(mDuelScene.mDuelConfig.mPlayerCastFps);
            this.setLoop(0);
            // Stopped so nothing plays until cast() calls playAt(0).
            this.stop();
        }

    }

    private class PlayerDamage extends AbstractPlayer {

        public PlayerDamage(BonusGameScene scene) {
            super(scene);

            setVisible(false);
            AtlasFrameSet atlas = scene.mTextureManager.getAnimationAtlas(mDuelScene.mDuelAssetVO.getmPlayerDamageAniKeys()[mWizardIdx]).getMasterFrameSet();
            this.setAtlasFrameSet(atlas);

            if (Player.this.isMainWizard()) {
                this.setPosition(scene.mTextureManager.mBackgroundTexture.getSize().x * mDuelScene.mDuelConfig.mMainPosRatio.x, scene.mTextureManager.mBackgroundTexture.getSize().y
                        * mDuelScene.mDuelConfig.mMainPosRatio.y);
            } else {
                this.setPosition(scene.mTextureManager.mBackgroundTexture.getSize().x * mDuelScene.mDuelConfig.mOpponentPosRatio.x
                        - atlas.getFrameMaxSize().x, scene.mTextureManager.mBackgroundTexture.getSize().y * mDuelScene.mDuelConfig.mOpponentPosRatio.y);

            }

            // Placed like the cast clip, so the damage pose replaces it in place; it plays at its
            // own frame rate.
            this.setFps(mDuelScene.mDuelConfig.mPlayerDamageFps);
            this.setLoop(0);
            this.stop();
        }

    }

}

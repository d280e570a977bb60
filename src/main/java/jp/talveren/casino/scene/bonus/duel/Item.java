/*
 * Draws one item for one side of the duel and animates it from a start point to an end point, both
 * taken from DuelConfig ratios scaled by the background size. The constructor builds the sprite
 * hidden, with a move animator that is either wavy with rotation or linear, plus a fade animator,
 * and adds it to the scene. cast starts the move; when it ends, an optional external listener is
 * told first. The item then either plays an explosion clip at its end point or fades out, and in
 * both cases removes and disposes itself, so each Item serves one cast.
 */
package jp.talveren.casino.scene.bonus.duel;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ParallelAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.SinWaveAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.DuelAudioVO;

public class Item extends Sprite {

    private BonusGameClip mEffect;
    private DuelScene mDuelScene;
    private int mIdx;

    private Animator mMoveAnimator;
    private AlphaAnimator mFadeoutAnimator;

    private Animator.AnimatorListener mAnimatorListener;
    private PointF mEffectPosition;

    public Item(DuelScene duelScene, int spellIdx, boolean isMainWizard) {

        mIdx = spellIdx;
        mDuelScene = duelScene;

        // set texture
        Texture texture = duelScene.mTextureManager.getTexture(duelScene.mDuelAssetVO.getItems()[spellIdx]);
        setTexture(texture);
        setOriginAtCenter();

        // calculate parameters
        // 0 is the left side
        final int leftIndex = 0;
        float x0 = mDuelScene.mTextureManager.mBackgroundTexture.getSize().x * mDuelScene.mDuelConfig.mItemStartPosRatios[leftIndex].x;
        float y0 = mDuelScene.mTextureManager.mBackgroundTexture.getSize().y * mDuelScene.mDuelConfig.mItemStartPosRatios[leftIndex].y;

        // Only the main side's end x is shifted left by the texture width; the opponent's end
        // point is used as is.
        float x1 = mDuelScene.mTextureManager.mBackgroundTexture.getSize().x * mDuelScene.mDuelConfig.mItemEndPosRatios[leftIndex].x - texture.getSize().x;
        float y1 = mDuelScene.mTextureManager.mBackgroundTexture.getSize().y * mDuelScene.mDuelConfig.mItemEndPosRatios[leftIndex].y;

        // 1 is the right side
        final int rightIndex = 1;
        float x0Right = mDuelScene.mTextureManager.mBackgroundTexture.getSize().x * mDuelScene.mDuelConfig.mItemStartPosRatios[rightIndex].x;

        float y0Right = mDuelScene.mTextureManager.mBackgroundTexture.getSize().y * mDuelScene.mDuelConfig.mItemStartPosRatios[rightIndex].y;

        float x1Right = mDuelScene.mTextureManager.mBackgroundTexture.getSize().x * mDuelScene.mDuelConfig.mItemEndPosRatios[rightIndex].x;
        float y1Right = mDuelScene.mTextureManager.mBackgroundTexture.getSize().y * mDuelScene.mDuelConfig.mItemEndPosRatios[rightIndex].y;

        // mEffectPosition keeps the end point so the explosion appears where the move stops.
        if (isMainWizard) {
            setPosition(x0, y0);
            mEffectPosition = new PointF(x1, y1);
        } else {
            setPosition(x0Right, y0Right);
            mEffectPosition = new PointF(x1Right, y1Right);
        }

        // create move and rotate animator
        if (!mDuelScene.mDuelConfig.mLinearMove) {
            SinWaveAnimator sinWaveAnimator = new SinWaveAnimator(null);
            sinWaveAnimator.setDuration(mDuelScene.mDuelConfig.mItemMoveDuration);
            sinWaveAnimator.setWaveNum(15);
            sinWaveAnimator.setWaveRadius(0, 5);

            if (isMainWizard) {
                sinWaveAnimator.setValues(x0, y0, x1, y1);
            } else {
                sinWaveAnimator.setValues(x0Right, y0Right, x1Right, y1Right);
            }

            RotateAnimator rotateAnimator = new RotateAnimator(null);
            rotateAnimator.setDuration(mDuelScene.mDuelConfig.mItemMoveDuration);
            rotateAnimator.setValues(0, 360);

            ParallelAnimator parallelAnimator = new ParallelAnimator();
            parallelAnimator.add(sinWaveAnimator);
            parallelAnimator.add(rotateAnimator);

            mMoveAnimator = parallelAnimator;
        } else {
            // With mLinearMove set, the item goes straight from start to end with no rotation.
            MoveAnimator moveAnimator = new MoveAnimator(null);

            moveAnimator.setDuration(mDuelScene.mDuelConfig.mItemMoveDuration);

            if (isMainWizard) {
                moveAnimator.setValues(x0, y0, x1, y1);
            } else {
                moveAnimator.setValues(x0Right, y0Right, x1Right, y1Right);
            }

            mMoveAnimator = moveAnimator;
        }

        mFadeoutAnimator = new AlphaAnimator(null);
        mFadeoutAnimator.setDuration(mDuelScene.mDuelConfig.mItemFadeDuration);
        mFadeoutAnimator.setValues(1, 0);

        addManipulator(mMoveAnimator);
        addManipulator(mFadeoutAnimator);
        // Stays hidden until cast.
        setVisible(false);

        duelScene.addChild(this);
    }

    /**
	 * Cast the item, optionally with an explosion effect and sound
	 * 
	 * @param showExplosion
	 * @param playSound
	 */
    public void cast(final boolean showExplosion, final boolean playSound) {

        // The move listener is replaced on every call, so only the latest showExplosion and
        // playSound values apply.
        setVisible(true);
        mMoveAnimator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animator) {

                // The external listener hears of the move's end before the explosion or fade
                // begins.
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimationEnd(animator);
                }

                if (showExplosion) {
                    // Removal is queued rather than done inside the animator's callback; the
                    // effect clip is a separate child, so it keeps playing after the item is gone.
                    queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            setVisible(false);
                            removeFromParent();
                            dispose();
                        }
                    });

                    showEffect();
                } else {
                    // Without an explosion the item fades from alpha 1 to 0 over
                    // mItemFadeDuration, and only then removes and disposes itself.
                    mFadeoutAnimator.setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            queueEvent(new Runnable() {

                                @Override
                                public void run() {
                                    setVisible(false);
                                    removeFromParent();
                                    dispose();
                                }
                            });
                        }

                        @Override
                        public void onAnimationUpdate(Animator ani, float arg1) {
                        }
                    });
                    mFadeoutAnimator.start();
                }
                if (playSound) {
                    // play item sound
                    if (CasinoSoundManager.getInstance() != null) {
                        // The sound is chosen by item index and plays when the move ends, after
                        // either the explosion or the fade has started.
                        CasinoSoundManager.getInstance().play(DuelAudioVO.getItemSoundIndex(mIdx));
                    }
                }
            }

            @Override
            public void onAnimationUpdate(Animator ani, float arg1) {
            }
        });
        mMoveAnimator.start();
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorListener = listener;
    }

    /**
     * Positions the clip so mItemEffectPosRatio acts as its anchor: end point (600, 300), size 200
     * by 100 and ratio (0.5, 0.5) give (500, 250), which centers it.
     */
    private void showEffect() {
        mEffect = new BallEffect(mDuelScene);
        mEffect.setAtlasFrameSet(mDuelScene.mTextureManager.getAnimationAtlas(mDuelScene.mDuelAssetVO.getItemEffectAniKeys()[mIdx])
                .getMasterFrameSet());
        mEffect.setPosition(mEffectPosition.x - mEffect.getSize().x * (mDuelScene.mDuelConfig.mItemEffectPosRatio.x), mEffectPosition.y
                - mEffect.getSize().y * (mDuelScene.mDuelConfig.mItemEffectPosRatio.y));

        mEffect.setFps(mDuelScene.mDuelConfig.mItemEffectFps);
        mEffect.setLoop(0);
        mDuelScene.addChild(mEffect);

        mEffect.play();
    }

    /**
     * Explosion clip that hides and detaches itself through a queued event once its frames finish.
     */
    private static class BallEffect extends BonusGameClip {

        private BallEffect(BonusGameScene scene) {
            super(scene);
        }

        @Override
        protected void onClipEnd(AtlasFrameSet atlasFrameSet) {
            super.onClipEnd(atlasFrameSet);

            // remove from parent when effect is finished.
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    setVisible(false);
                    removeFromParent();
                }
            });
        }
    }
}

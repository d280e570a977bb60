/*
 * Builds the placement badge for one race object and slides it from that object's goal row toward
 * the right edge of the camera, then reveals the object's win amount. The badge starts hidden at
 * scale 0.2. startMovement shows it and starts the slide, while addTextAmount puts the money text
 * into the scene separately. For the targeted object, the end of the slide starts a second leg on
 * the same animator. After mTimeToViewMoney it moves to the camera position while growing to full
 * size, the scene fades behind it, and when the move ends it calls endGame.
 */
package jp.talveren.casino.scene.bonus.race;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;

// Displays ranking of item placement.
public class RankSprite extends Sprite {

    RaceConfig mConfig;
    RaceScene mScene;
    MoveAnimator mMoveAnimator;
    ScaleAnimator mScaleAnimator;
    TextObject mMoneyAmount;

    public RankSprite(int id, int placing, boolean isTarget, float win, RaceScene scene) {
        mMoveAnimator = null;
        mScaleAnimator = null;
        mMoneyAmount = null;
        mScene = scene;
        mConfig = mScene.mConfig;

        // Set texture for the sprite.
        setTexture(mScene.mTextureManager.getTexture(mScene.mAssetsVO.getPlacements()[placing - 1]));
        // Set initial and final positions for the move animator.
        PointF initPos = mConfig.getGoalPosition(id);
        // initPos is changed in place by the rank offset. finalPos sits mRankOffsetGoal.x left of
        // the camera width, at initPos.y minus mRankOffsetGoal.y.
        initPos.offset(mConfig.mRankOffset.x, mConfig.mRankOffset.y);
        PointF finalPos = new PointF(
                mScene.getCamera().getSize().x - mConfig.mRankOffsetGoal.x,
                initPos.y - mConfig.mRankOffsetGoal.y);
        // Moves at mSpeedFront pixels per second; for example, going from x 200 to x 1000 at speed
        // 400 takes 2000 ms.
        int duration = (int) (1000f * (finalPos.x - initPos.x) / mConfig.mSpeedFront);

        // Set initial position, orientation, and scale for the display object.
        setPosition(initPos);
        setScale(0.2f);
        setOriginAtCenter();

        // Set the money amount correctly.
        mMoneyAmount = new TextObject();
        // Only the targeted object's amount uses the win text style; the others use grey.
        if (isTarget) {
            mMoneyAmount.setText(Config.formatforBonusGame(win), mConfig.mTextOptionsWin, true);
        } else {
            mMoneyAmount.setText(Config.formatforBonusGame(win), mConfig.mTextOptionsGrey, true);
        }
        mMoneyAmount.setOriginAtCenter();
        // Stays hidden until the slide ends, and is only drawn once addTextAmount has added it to
        // the scene.
        mMoneyAmount.setVisible(false);

        // Set the move animator properly.
        mMoveAnimator = new MoveAnimator(BonusGameConfig.LIN_INTER);
        mMoveAnimator.setStartDelay(0);
        mMoveAnimator.setDuration(duration);
        mMoveAnimator.setValues(initPos.x, initPos.y, finalPos.x, finalPos.y);
        mMoveAnimator.setLoop(0);

        if (isTarget) {
            mMoveAnimator.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationUpdate(Animator anim, float value) {
                    // Do nothing when animating.
                }

                @Override
                public void onAnimationEnd(Animator anim) {
                    // Reconfigures the same animator for a second leg. Its start delay of
                    // mTimeToViewMoney matches finalFadeOut's delay and mScaleAnimator's, so the
                    // fade, the move and the scale begin together.
                    mMoveAnimator.setInterpolator(RaceConfig.ACDC_INTER);
                    mMoveAnimator.setStartDelay(mConfig.mTimeToViewMoney);
                    mMoveAnimator.setDuration(1000);
                    mMoveAnimator.setValues(
                            getPosition().x,
                            getPosition().y,
                            mScene.getCamera().getPosition().x,
                            mScene.getCamera().getPosition().y);
                    mMoveAnimator.setLoop(0);
                    // The fade is re-added first and then this sprite, so the badge is drawn above
                    // the black overlay.
                    mScene.finalFadeOut();
                    // Brings this object to top
                    mScene.removeChild(RankSprite.this);
                    mScene.addChild(RankSprite.this);

                    // Should set mMoneyAmount as well.
                    mMoneyAmount.setPosition(
                            getPosition().x - mConfig.mWinningDisplayOffset.x,
                            getPosition().y - mConfig.mWinningDisplayOffset.y);
                    mMoneyAmount.setVisible(true);
                    

                    // After being faded and picked up, proceed to the end game process.
                    mMoveAnimator.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationUpdate(Animator anim, float value) {
                            // Do nothing when animating.
                        }

                        @Override
                        public void onAnimationEnd(Animator anim) {
                            mScene.endGame();
                        }
                    });
                    mMoveAnimator.start();
                    // The constructor assigns mScaleAnimator further down, so it already exists
                    // before startMovement can run the move.
                    mScaleAnimator.start();
                }
            });

            mScaleAnimator = new ScaleAnimator(BonusGameConfig.DEC_INTER);
            mScaleAnimator.setStartDelay(mConfig.mTimeToViewMoney);
            mScaleAnimator.setDuration(1000);
            // Grows from the initial scale of 0.2 to full size.
            mScaleAnimator.setValues(0.2f, 0.2f, 1f, 1f);
            mScaleAnimator.setLifespan(0);
            mScaleAnimator.setListener(null);
            addManipulator(mScaleAnimator);
        } else {
            mMoveAnimator.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationUpdate(Animator anim, float value) {
                    // Do nothing when animating.
                }

                @Override
                public void onAnimationEnd(Animator anim) {
                    mMoneyAmount.setPosition(
                            getPosition().x - mConfig.mWinningDisplayOffset.x,
                            getPosition().y - mConfig.mWinningDisplayOffset.y);
                    mMoneyAmount.setVisible(true);
                }
            });
        }
        addManipulator(mMoveAnimator);
        // Hidden until startMovement is called.
        setVisible(false);
    }

    /*
     * startMovement:
     * RankSprite object starts moving towards the right side of the screen.
     * Switches visibility on first.
     */
    public void startMovement() {
        this.setVisible(true);
        mMoveAnimator.start();
    }

    /*
     * addTextAmount:
     * Called by the scene to make money visible in final count.
     * Independent of display in second scene.
     */
    public void addTextAmount() {
        mScene.addChild(mMoneyAmount);
    }
}

/*
 * Controls one racer sprite through the race phases, with one MoveAnimator whose values and
 * listener are replaced for each phase. takePosition slides the racer in from off the left edge to
 * its lane start and then reports it ready to the scene. race loops through legs to random x
 * offsets near the lane start until setFinalPosition is called. After that, adjustPosition eases
 * the racer to its final offset within the scene's remaining time. moveToGoal runs it off the
 * right edge at front-layer speed and asks the scene to show its rank once it crosses the goal x.
 */
package jp.talveren.casino.scene.bonus.race;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.Container;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.ResultItem;

public class RaceObject extends BonusGameClip implements ResultItem {

    public Selectable mObjectIcon;
    /**
     * Lane index; it picks this racer's race animation and its lane position from the config.
     */
    private final int mIndex;
    private MoveAnimator mMoveAnimator;
    /**
     * Checked at the end of each race leg, so a final position set mid-leg takes effect only when
     * that leg finishes.
     */
    private boolean mFixPosition;
    /**
     * Pixel offset added to the lane start x where the racer finally settles.
     */
    private int mFinalPosition;

    private final RaceScene mScene;
    private final RaceConfig mConfig;
    /**
     * Key passed to the scene's getWinValue, for example by RaceComparator.
     */
    private int mResultIndex;
    private float mWinAmount;
    /**
     * Rank passed to the scene's displayRank during moveToGoal.
     */
    private int mPlacing;

    public RaceObject(RaceScene scene, int index, int resultIndex) {
        super(scene);
        mScene = scene;
        mConfig = scene.mConfig;
        mIndex = index;
        setResultIndex(resultIndex);

        mMoveAnimator = new MoveAnimator(BonusGameConfig.ACC_INTER);
        mMoveAnimator.setLoop(0);
        mMoveAnimator.setListener(null);
        addManipulator(mMoveAnimator);
    }

    public void setAnimation() {
        setAnimation(mScene.mAssetsVO.getRaceAnimations()[mIndex], true);
        setFps(mConfig.mRacingFps);
    }

    public void takePosition() {
        setAnimation();
        // Starting at a random frame puts racers that share an animation out of step.
        playAt(mScene.mRandom.nextInt(this.getAtlasFrameSet().getNumFrames()));

        PointF racePos = mConfig.getRacePosition(mIndex);
        // With the origin centred in onAdded, an x of minus half the width places the sprite just
        // off the left edge.
        setPosition(-this.getWidth() / 2, racePos.y);

        // Deceleration moving in
        mMoveAnimator.setInterpolator(RaceConfig.DEC_INTER);
        mMoveAnimator.setValues(getPosition().x, getPosition().y, racePos.x, getPosition().y);
        // nextInt() % 500 ranges from -499 to 499, so with mFadeDuration 1700 the slide takes 1201
        // to 2199 ms. The start delay below works the same way and gives 1401 to 1999 ms.
        mMoveAnimator.setDuration(mConfig.mFadeDuration + (mScene.mRandom.nextInt() % 500));
        mMoveAnimator.setLoop(0);
        mMoveAnimator.setStartDelay(mConfig.mFadeDuration + (mScene.mRandom.nextInt() % 300));
        mMoveAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationUpdate(Animator animator, float value) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mScene.onObjectReady(RaceObject.this);
            }
        });

        mMoveAnimator.start();
    }

    /**
     * Start moving side by side
     */
    public void race() {
        if (mFixPosition) {
            adjustPosition();
        } else {
            // Final so the looping listener can keep aiming each new leg relative to the lane
            // start.
            final PointF startingPos = mConfig.getRacePosition(mIndex);
            mMoveAnimator.setInterpolator(RaceConfig.ACDC_INTER);

            // Gives a leg length from min up to but not including max; with the default config
            // that is 1500 to 3499 ms.
            mMoveAnimator.setDuration(mScene.mRandom.nextInt(mConfig.mMaxRaceTimeChange - mConfig.mMinRaceTimeChange) + mConfig.mMinRaceTimeChange);
            mMoveAnimator.setStartDelay(0);
            // The target x is the lane start plus a random offset from 0 up to mMaxRaceChange, and
            // y is unchanged.
            mMoveAnimator.setValues(getPosition().x, getPosition().y,
                    startingPos.x + mScene.mRandom.nextFloat() * mConfig.mMaxRaceChange,
                    getPosition().y);
            mMoveAnimator.setLoop(0);
            mMoveAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationUpdate(Animator animator, float value) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (mFixPosition) {
                        adjustPosition();
                    } else {
                        mMoveAnimator.setDuration(mScene.mRandom.nextInt(mConfig.mMaxRaceTimeChange - mConfig.mMinRaceTimeChange) + mConfig.mMinRaceTimeChange);
                        mMoveAnimator.setValues(getPosition().x,
                                getPosition().y,
                                startingPos.x + mScene.mRandom.nextFloat() * mConfig.mMaxRaceChange, getPosition().y);
                        mMoveAnimator.start();
                    }
                }
            });

            mMoveAnimator.start();
        }
    }

    public void setFinalPosition(final int position) {
        mFinalPosition = position;
        mFixPosition = true;
    }

    /**
     * Move object to final position
     * Be also used to kill any object that is still moving
     */
    public void adjustPosition() {
        PointF currentPos = getPosition();
        PointF startingPos = mConfig.getRacePosition(mIndex);
        int remainingTime = mScene.getRemainingTime();
        mMoveAnimator.setInterpolator(RaceConfig.ACDC_INTER);
        // The delay is drawn from 0 up to half of remainingTime, and the duration takes up the
        // rest, so the move ends at remainingTime. For example, with remainingTime 4000 and a draw
        // of 3000, the delay is 1500 and the duration 2500.
        mMoveAnimator.setStartDelay(mScene.mRandom.nextInt(remainingTime) / 2);
        mMoveAnimator.setValues(currentPos.x, currentPos.y, startingPos.x + mFinalPosition, currentPos.y);
        mMoveAnimator.setDuration(remainingTime - mMoveAnimator.getStartDelay());
        mMoveAnimator.setLoop(0);
        // Clearing the listener stops the race loop's listener from starting another random leg
        // after this move.
        mMoveAnimator.setListener(null);
        mMoveAnimator.start();
    }

    public void moveToGoal() {
        final PointF currentPos = getPosition();
        // The target is past the camera's right edge by one and a half sprite widths, so the racer
        // fully leaves the view.
        float goalPos = mScene.mCamera.getSize().x + getSize().x * 1.5f;
        // Distance divided by speed, in ms. For example, 800 px at 800 px/s gives 1000 ms.
        int duration = (int) ((goalPos - currentPos.x) * 1000 / mConfig.mSpeedFront);
        mMoveAnimator.stop();
        mMoveAnimator.setInterpolator(BonusGameConfig.LIN_INTER);
        mMoveAnimator.setStartDelay(0);
        mMoveAnimator.setValues(currentPos.x, currentPos.y, goalPos, currentPos.y);
        mMoveAnimator.setDuration(duration <= 0 ? 1 : duration); // just in case
        mMoveAnimator.setLoop(0);
        mMoveAnimator.setListener(new Animator.AnimatorListener() {
            
            private boolean mDisplayedRank = false;
            
            @Override
            public void onAnimationUpdate(Animator animator, float value) {
                if (!mDisplayedRank && getPosition().x >= mConfig.getGoalPosition(mIndex).x) {
                    queueEvent(new Runnable() {
                
                        @Override
                        public void run() {
                            // Several updates can queue a runnable before the first one runs, so
                            // the flag is checked again here to show the rank only once.
                            if (!mDisplayedRank) {
                                mDisplayedRank = true;
                                mScene.displayRank(mPlacing);
                            }
                        }
                    });
                }
            }
        
            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        
        mMoveAnimator.start();
    }

    /**
     * Trigger animation or other properties to when the object first added
     */
    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);
        setOriginAtCenter();
        setVisible(true);
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int resultIndex) {
        mResultIndex = resultIndex;
    }

    public int getPlacing() {
        return mPlacing;
    }

    public void setPlacing(int placing) {
        mPlacing = placing;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setWinAmount(float amount) {
        mWinAmount = amount;
    }

    public float getWinAmount() {
        return mWinAmount;
    }

}

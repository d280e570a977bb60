/*
 * Drives the pre-race countdown by popping a sequence of number images in and out with one reused
 * scale animator. startCountdown installs a listener that alternates two phases: a bouncy grow
 * from 0 to 1, then a quick shrink from 1.05 to 0, after which the next image is swapped in. When
 * the grow of the last image ends, the audio listener's onStart is called and the scene starts the
 * race while that last image shrinks away.
 */
package jp.talveren.casino.scene.bonus.race;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameConfig;

public class Countdown extends Sprite {
    
    final RaceScene mScene;

    /**
     * Index into the scene's countdown image array of the image currently shown.
     */
    private int mCountdownNum;
    final ScaleAnimator mScaleAnimator;

    public Countdown(RaceScene scene) {
        super();
        mScene = scene;
        setTexture(mScene.mTextureManager.getTexture(mScene.mAssetsVO.getCountDowns()[0]));
        setScale(0);
        setOriginAtCenter();
        mCountdownNum = 0;
        // Built without an interpolator; setPopForward below supplies one before the first start.
        mScaleAnimator = new ScaleAnimator(null);
        mScaleAnimator.setLoop(0);
        setPopForward();
        addManipulator(mScaleAnimator);
    }

    public void setPopForward() {
        mScaleAnimator.setInterpolator(BonusGameConfig.BOUNCE_INTER);
        mScaleAnimator.setValues(0, 0, 1, 1);
        mScaleAnimator.setStartDelay(100);
        mScaleAnimator.setDuration(400);
    }
    
    public void setPopBackward() {
        mScaleAnimator.setInterpolator(BonusGameConfig.ACC_INTER);
        mScaleAnimator.setValues(1.05f, 1.05f, 0.0f, 0.0f);
        mScaleAnimator.setStartDelay(300);
        mScaleAnimator.setDuration(200);
    }

    public void startCountdown() {
        mScaleAnimator.setListener(new Animator.AnimatorListener() {
            // Lives in the listener, so the phase flag persists across every restart of the
            // animator.
            boolean mForward = true; 
           
            @Override
            public void onAnimationUpdate(Animator animator, float value) {
            }
            
            @Override
            public void onAnimationEnd(Animator animator) {
                if (mForward) { // going backward
                    mForward = false;
                    setPopBackward();
                    mScaleAnimator.setListener(this);
                    mScaleAnimator.start();
                    // With three images (indices 0 to 2), this fires when the grow of index 2
                    // ends, because 2 >= 3 - 1.
                    if (mCountdownNum >= mScene.mAssetsVO.getCountDowns().length - 1) {
                        if (mScene.mAudioListener != null) {
                            mScene.mAudioListener.onStart();
                        }
                        mScene.startRace();
                    }
                } else { // going forward to the next number
                    mForward = true;
                    setPopForward();
                    mCountdownNum ++;
                    mScaleAnimator.setListener(this);
                    // After the last image shrinks, the index goes past the end and nothing
                    // restarts, so the sprite stays at scale 0.
                    if (mCountdownNum < mScene.mAssetsVO.getCountDowns().length) {
                        setTexture(mScene.mTextureManager.getTexture(mScene.mAssetsVO.getCountDowns()[mCountdownNum]));
                        mScaleAnimator.start();
                    }
                }               
            }
        });
        mScaleAnimator.start();
        
    }
}

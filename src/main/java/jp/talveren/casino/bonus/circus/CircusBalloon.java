/*
 * Draws one balloon that keeps pulsing in scale and can be made to swell and burst. pop() turns
 * the same scale animator into a single grow to 150%. When that animation ends, the balloon sprite
 * is swapped for the pop sprite, which fades out, and the listener is told. skin() gives both
 * sprites their textures and centred origins.
 */
package jp.talveren.casino.bonus.circus;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public class CircusBalloon extends DisplayGroup implements Animator.AnimatorListener {

    /**
     * Period of one idle pulse in ms. It is also the upper bound of the random start offset, so
     * balloons pulse out of step.
     */
    private static final int    IDLE_DURATION = 1500;
    /**
     * Length in ms of both the bursting grow and the fade of the pop sprite.
     */
    private static final int    DURATION      = 500;

    private Sprite              mBalloon;
    private Sprite              mPop;

    private ScaleAnimator       mScaleAnimator;
    private AlphaAnimator       mAlphaAnimator;

    private BalloonListener     mListener;

    public CircusBalloon() {
        mBalloon = new Sprite();
        addChild(mBalloon);

        mPop = new Sprite();
        mPop.setVisible(false);
        addChild(mPop);

        mScaleAnimator = new ScaleAnimator(Config.ACC_DEC_INTER);
        mScaleAnimator.setValues(0.9f, 0.9f, 1.1f, 1.1f);
        mScaleAnimator.setDuration(IDLE_DURATION);
        mScaleAnimator.setLoop(2);
        mScaleAnimator.setListener(this);
        mBalloon.addManipulator(mScaleAnimator);
        // Starts part-way in by a random 0 to 1499 ms, so balloons created together do not pulse
        // in unison.
        mScaleAnimator.startElapse(Config.RANDOM.nextInt(IDLE_DURATION));

        mAlphaAnimator = new AlphaAnimator(Config.DEC_INTER);
        mAlphaAnimator.setValues(1f, 0f);
        mAlphaAnimator.setDuration(DURATION);
        mAlphaAnimator.setLoop(0);
        mAlphaAnimator.setListener(this);
        mPop.addManipulator(mAlphaAnimator);
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // When the scale animation ends, the pop sprite replaces the balloon and its fade starts.
        // The listener is told at once rather than after the fade, so a listener must be set by
        // then.
        if (animator == mScaleAnimator) {
            mBalloon.setVisible(false);
            mPop.setVisible(true);
            mAlphaAnimator.start();

            mListener.onPopped();
        } else if (animator == mAlphaAnimator && mListener != null) {
            mPop.setVisible(false);
        }
    }

    /**
     * Gets the balloon moving to pop
     */
    public void pop() {
        // Stops the idle pulse, then reuses the same animator as a single 500 ms accelerating grow
        // to 150%, so its end drives the burst in onAnimationEnd.
        mScaleAnimator.stop();
        mScaleAnimator.setLoop(0);
        mScaleAnimator.setDuration(DURATION);
        mScaleAnimator.setInterpolator(Config.ACC_INTER);
        mScaleAnimator.start(1.5f, 1.5f);
    }

    /**
     * Centred origins make the pulse, the grow and the fade happen around each sprite's middle.
     */
    public void skin(Texture balloonTexture, Texture popTexture) {
        mBalloon.setTexture(balloonTexture);
        mBalloon.setOriginAtCenter();

        mPop.setTexture(popTexture);
        mPop.setOriginAtCenter();
    }

    /**
     * Sets the listener to notify you when you have popped the balloon.
     * 
     * @param listener The listener
     */
    public void setListner(BalloonListener listener) {
        mListener = listener;
    }

    public interface BalloonListener {
        public void onPopped();
    }
}

/*
 * A sprite that flies to a target point while pulsing in scale and spinning, then hides itself and
 * reports to the StoryBookScene. Only the move animator has this listener, so the end of the
 * flight drives all the cleanup, while the scale and rotation keep looping until then. The texture
 * is fetched from the scene when the sprite is added.
 */
package jp.talveren.casino.scene.bonus.storybook;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public class EnergyBall extends Sprite implements Animator.AnimatorListener {

    private static final int DURATION = 1000;

    private MoveAnimator mMoveAnimator = new MoveAnimator(Config.DEC_INTER);
    private ScaleAnimator mScaleAnimator;
    private RotateAnimator mRotateAnimator;

    public EnergyBall() {
        mMoveAnimator.setDuration(DURATION);
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);

        mScaleAnimator = new ScaleAnimator(Config.DEC_INTER);
        // A quarter of the flight time: 250 ms for each pulse and each turn.
        mScaleAnimator.setDuration(DURATION / 4);
        mScaleAnimator.setLoop(2);
        addManipulator(mScaleAnimator);

        mRotateAnimator = new RotateAnimator(null);
        // Accumulating means each loop adds its turn onto the current angle rather than resetting
        // it.
        mRotateAnimator.setAccumulating(true);
        mRotateAnimator.setDuration(DURATION / 4);
        mRotateAnimator.setLoop(1);
        addManipulator(mRotateAnimator);
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        StoryBookScene scene = (StoryBookScene) getScene();
        setTexture(scene.getEnergyBallTexture());
        setOriginAtCenter();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        setVisible(false);
        // The scale and rotation loop and have no end of their own, so they must be stopped here.
        mScaleAnimator.stop();
        mRotateAnimator.stop();
        ((StoryBookScene)getScene()).onEnergyBallFinished();
    }

    @Override
    public void onAnimationUpdate(Animator animator, float fraction) {
    }

    public void start(PointF destination) {
        // The flight starts from the current position, so place the ball before calling this.
        mMoveAnimator.start(destination.x, destination.y);
        // Pulses between full size and 0.4.
        mScaleAnimator.start(1.0f, 1.0f, 0.4f, 0.4f);
        mRotateAnimator.start(0.0f, 360.0f);
        setVisible(true);
    }
}

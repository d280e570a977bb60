/*
 * Draws the magic wand with a bullet sprite attached and runs its aim-and-shoot sequence through a
 * move, a rotate and a scale animator, all reporting back to this object. The end of a move makes
 * the wand ready and switches rotations to a fast 250 ms. rotateTo clears readiness; if a shot is
 * queued, the rotation's end shows the bullet and scales it from 0 to 1. The scale's end hides the
 * bullet and calls the scene's fire() with the bullet position. It must be added to a
 * StoryBookScene, since onAdded and the shot both cast getScene().
 */
package jp.talveren.casino.scene.bonus.storybook;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public class Wand extends DisplayGroup implements Animator.AnimatorListener {
    private static final int MOVE_DURATION = 850;
    private static final int ROTATE_DURATION = 250;
    private static final int SCALE_DURATION = 400;

    private Sprite mWandSprite;
    private Sprite mBulletSprite;
    private boolean mReady;
    private boolean mQueueShot;
    private ScaleAnimator mScaleAnimator;
    private RotateAnimator mRotateAnimator;
    private MoveAnimator mMoveAnimator;

    public Wand() {
        mWandSprite = new Sprite();
        mBulletSprite = new Sprite();
        mMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        addManipulator(mMoveAnimator);
        // Moves take 1700 ms, while rotations use the slower 850 ms overshoot setup until the
        // first move ends.
        mMoveAnimator.setDuration(MOVE_DURATION * 2);
        mMoveAnimator.setLoop(0);
        mMoveAnimator.setListener(this);
        mRotateAnimator = new RotateAnimator(Config.OVER_INTER);
        addManipulator(mRotateAnimator);
        mRotateAnimator.setDuration(MOVE_DURATION);
        mRotateAnimator.setLoop(0);
        mRotateAnimator.setListener(this);
        mScaleAnimator = new ScaleAnimator(Config.OVER_INTER);
        mBulletSprite.addManipulator(mScaleAnimator);
        mScaleAnimator.setDuration(SCALE_DURATION);
        mScaleAnimator.setLoop(0);
        // The bullet grows from zero to full size each time it is shown.
        mScaleAnimator.setValues(0, 0, 1, 1);
        mScaleAnimator.setListener(this);
        mReady = false;
    }

    @Override
    public void onAdded(Container newParent) {
        super.onAdded(newParent);
        addChild(mWandSprite);
        addChild(mBulletSprite);
        StoryBookScene scene = (StoryBookScene) getScene();
        mWandSprite.setTexture(scene.getWandTexture());
        mBulletSprite.setTexture(scene.getEnergyBallTexture());
        // The origin at the base's center makes rotation pivot on the wand's base; the bullet sits
        // 0.8 of the height along the wand.
        mWandSprite.setOrigin(mWandSprite.getWidth() / 2, 0);
        mBulletSprite.setOriginAtCenter();
        mBulletSprite.setPosition(0, mWandSprite.getHeight() * 0.8f);
        mBulletSprite.setVisible(false);
        mReady = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mMoveAnimator) {
            // After the entry move, aiming turns become quick 250 ms eased rotations.
            mRotateAnimator.setInterpolator(Config.ACC_DEC_INTER);
            mRotateAnimator.setDuration(ROTATE_DURATION);
            mReady = true;
        } else if (animator == mRotateAnimator) {
            // Rotations without a queued shot, such as the entry turn and the exit turn, trigger
            // nothing more.
            if (mQueueShot) {
                mBulletSprite.setVisible(true);
                mScaleAnimator.start();
                mQueueShot = false;
            }
        } else if (animator == mScaleAnimator) {
            mBulletSprite.setVisible(false);
            StoryBookScene scene = (StoryBookScene) getScene();
            // The bullet's position is local to the wand; the scene uses only its y as distance
            // along the wand's axis.
            scene.fire(mBulletSprite.getPosition());
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    public boolean isReady() {
        return mReady;
    }

    public void queueShot() {
        mQueueShot = true;
    }

    public void onShotFinished() {
        mReady = true;
    }

    public void rotateTo(float degrees) {
        mReady = false;
        // The wand sprite extends along local y, so 90 is subtracted, e.g. an aim of 90° gives
        // rotation 0 and 45° gives -45.
        mRotateAnimator.start(degrees - 90);
    }

    @Override
    public void move(float x, float y) {
        mMoveAnimator.start(x, y);
    }

    public void finish(float hiddenX) {
        // Restores the 850 ms rotation, slides off at the current height and turns to rotation 0.
        mRotateAnimator.setDuration(MOVE_DURATION);
        move(hiddenX, getY());
        rotateTo(90);
    }

}

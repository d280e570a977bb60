/*
 * A hovering pinata sprite that is removed from its parent through a queued event, either when it
 * explodes or when its animator ends. One MoveAnimator drives both movements. startHover moves the
 * pinata by deltaY from its position with loop setting 2, and flyOff restarts it with loop 0 and
 * an accelerating interpolator.
 */
package jp.talveren.casino.scene.bonus.calavera;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Sprite;

public class Pinata extends Sprite implements Animator.AnimatorListener {

    private CalaveraScene mCalaveraScene;
    private boolean mExploded = false;
    private boolean mFliedOff = false;

    private MoveAnimator mHoverAnimator;

    public Pinata(CalaveraScene scene) {
        super();
        mCalaveraScene = scene;
        setAutoUpdateBounds(true);
        setTexture(mCalaveraScene.getRandomPinataTexture());
        setOriginAtCenter();

        // A random half of the pinatas get flipped texture coordinates.
        if (CalaveraConfig.RANDOM.nextInt(2) > 0) {
            flipTextureCoordBuffer(1);
        }

        mHoverAnimator = new MoveAnimator(null);
        mHoverAnimator.setListener(this);
        mHoverAnimator.setLoop(2);
        mHoverAnimator.setDuration(500);
        addManipulator(mHoverAnimator);
    }

    public void startHover(float deltaY) {
        mHoverAnimator.start(mPosition.x, mPosition.y + deltaY);
    }

    public void flyOff() {
        // The mFliedOff flag makes repeat calls do nothing. The target y is the background height
        // plus the pinata's height. The duration is 5 per unit of distance, so a distance of 400
        // gives 2000.
        if (!mFliedOff) {
            mFliedOff = true;
            float destY = mCalaveraScene.mTextureManager.mBackgroundTexture.getSize().y
                    + mSize.y;
            mHoverAnimator.stop();
            mHoverAnimator.setLoop(0);
            mHoverAnimator.setInterpolator(CalaveraConfig.ACC_INTER);
            mHoverAnimator.setDuration(5 * (int) (destY - mPosition.y));
            mHoverAnimator.start(mPosition.x, destY);
        }
    }

    /**
     * Only marks the pinata and queues its removal. flyOffPinatas skips pinatas that are marked
     * here.
     */
    public void explode() {
        mExploded = true;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        });
    }

    public boolean isExploded() {
        return mExploded;
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // if flying off
        queueEvent(new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        });
    }

}

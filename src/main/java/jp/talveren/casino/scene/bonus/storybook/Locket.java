/*
 * A group holding an empty sprite layer and a locket sprite, which makes two moves and then fades
 * out. One move animator makes both trips. onAnimationEnd uses mReady and mFinished to tell which
 * trip ended, swaps the duration and interpolator between trips, and calls the StoryBookScene at
 * each stage. start ignores calls while a move is still running.
 */
package jp.talveren.casino.scene.bonus.storybook;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public class Locket extends DisplayGroup implements Animator.AnimatorListener {

    private static final int DURATION_ENTER = 1500;
    private static final int DURATION_PLAY = 500;

    private DisplayGroup mSpriteLayer;
    private Sprite mLocket;

    /**
     * Shared by both trips: the first uses the OVER interpolator over 1500 ms, and the second uses
     * DEC over 500 ms.
     */
    private MoveAnimator mMoveAnimator = new MoveAnimator(Config.OVER_INTER);
    private AlphaAnimator mAlphaAnimator;

    private boolean mReady;
    private boolean mFinished;

    public Locket() {
        mMoveAnimator.setListener(this);
        mMoveAnimator.setDuration(DURATION_ENTER);
        addManipulator(mMoveAnimator);

        // The alpha animator has no listener, so the end of the fade is not reported.
        mAlphaAnimator = new AlphaAnimator(null);
        mAlphaAnimator.setDuration(DURATION_ENTER);
        addManipulator(mAlphaAnimator);

        mSpriteLayer = new DisplayGroup();
        addChild(mSpriteLayer);

        mLocket = new Sprite();
        addChild(mLocket);

        mReady = false;
        mFinished = false;
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        mLocket.setTexture(((StoryBookScene) mScene).getLocketTexture());
        mLocket.setOriginAtCenter();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The first end is the entry. The shorter settings are set now so the next start uses
        // them.
        if (!mReady) {
            mMoveAnimator.setDuration(DURATION_PLAY);
            mMoveAnimator.setInterpolator(Config.DEC_INTER);
            mReady = true;
            ((StoryBookScene) mScene).onLocketEntered();
        } else if (!mFinished) {
            ((StoryBookScene) mScene).onLocketFinished();
            mMoveAnimator.setDuration(DURATION_ENTER);
            mAlphaAnimator.start(1.0f, 0.0f);
            mFinished = true;
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float fraction) {
    }

    public void start(float destX, float destY) {
        // Calls made during a move are dropped rather than redirecting the locket.
        if (!mMoveAnimator.isRunning()) {
            mMoveAnimator.start(destX, destY);
        }
    }

    public float getLocketHeight() {
        return mLocket.getHeight();
    }

    public float getLocketWidth() {
        return mLocket.getWidth();
    }
}

/*
 * A clip for one loot item that, once unlocked, plays a three-stage sequence driven by its own
 * animator callbacks. unlock() starts the rise, and each finished stage's onAnimationEnd, keyed on
 * mAnimationState, builds and starts the next stage: a shake while the clip plays, then a fade and
 * shrink together, then removal from the parent. The result index is reported only while the
 * public mIsUnlocked flag is true, and unlock() does not set that flag itself.
 */
package jp.talveren.casino.scene.bonus.codebreakers;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.ResultItem;

/**
 * Loot class represents the 'keys' to the code. When unlocked, each of these rises, shakes while playing its clip, then fades
 * and shrinks away.
 * 
 */
public class Loot extends Clip implements Animator.AnimatorListener, ResultItem {

    private PointF mOriginalPosition;

    private int mKeyIndex;

    private ScaleAnimator mShrinkAnimator;

    private AlphaAnimator mFadeAnimator;

    private MoveAnimator mShakeAnimator;

    private MoveAnimator mRisingAnimator;

    private CodeBreakerScene mScene;

    private AtlasFrameSet mAnimation;

    /**
     * Stage counter read by onAnimationEnd: 0 after the rise, 1 after the shake, 2 after the
     * shrink; it is advanced only at the end of stages 0 and 1.
     */
    private int mAnimationState = 0;

    public boolean mIsUnlocked = false;

    /** The result index of this prize. Is only reported when mIsUnlocked is true. */
    private int mGameResultIndex;

    public Loot(AtlasFrameSet anim, CodeBreakerScene scene, int index) {
        super();

        mScene = scene;
        mKeyIndex = index;
        setLoop(0);
        mAnimation = anim;

        // Rise Up Animator
        mRisingAnimator = new MoveAnimator(Config.LIN_INTER);
        mRisingAnimator.setDuration(800);
        mRisingAnimator.setListener(this);
        addManipulator(mRisingAnimator);
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        setAtlasFrameSet(mAnimation);
        setOriginAtCenter();
        // Frame set and origin are applied on add, not in the constructor; stopAt(0) shows the
        // first frame until the shake stage plays the clip.
        stopAt(0);
    }

    @Override
    public void onClipEnd(AtlasFrameSet clip) {
        // After each play-through the clip returns to its first frame and rests there.
        stopAt(0);
    }

    public void unlock() {
        // Moves y by 15% of the tallest frame over 800 ms, e.g. a 200-high frame gives 30 units;
        // the end of this animator enters stage 0.
        mRisingAnimator.start(getPosition().x, getPosition().y + (mAnimation.getFrameMaxSize().y * 0.15f));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mAnimationState) {
        case 0:
            // Rising finished: shake in place and play the clip.
            mOriginalPosition = new PointF();
            // Captured after the rise, so the shake swings between the risen position and a point
            // 10 units further in y.
            mOriginalPosition.set(mPosition);

            mShakeAnimator = new MoveAnimator(null);
            mShakeAnimator.setDuration(600);
            mShakeAnimator.setLoop(2);
            mShakeAnimator.setValues(mOriginalPosition.x, mOriginalPosition.y, mOriginalPosition.x,
                    mOriginalPosition.y + 10);
            mShakeAnimator.setListener(this);
            mShakeAnimator.setLoopCount(3);
            addManipulator(mShakeAnimator);
            mShakeAnimator.start();

            play();

            mAnimationState++;
            break;

        case 1:

            // Shaking finished: fade out and shrink.
            mFadeAnimator = new AlphaAnimator(Config.LIN_INTER);
            mFadeAnimator.setValues(1f, 0.1f);
            mFadeAnimator.setDuration(1000);
            // The fade has no listener, so only the end of the shrink moves the sequence to stage
            // 2; both last 1000 ms.
            addManipulator(mFadeAnimator);

            mShrinkAnimator = new ScaleAnimator(Config.ANT_INTER);
            mShrinkAnimator.setValues(1, 1, 0, 0);
            mShrinkAnimator.setDuration(1000);
            mShrinkAnimator.setListener(this);
            addManipulator(mShrinkAnimator);

            mFadeAnimator.start();
            mShrinkAnimator.start();

            mAnimationState++;
            break;

        case 2:
            this.removeFromParent();
            break;
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    public int getKeyIndex() {
        return mKeyIndex;
    }

    @Override
    public int getResultIndex() {
        return (mIsUnlocked) ? mGameResultIndex : -1;
    }

    @Override
    public void setResultIndex(int index) {
        mGameResultIndex = index;
    }
}

/*
 * A clip frozen on its first frame that can be shaken side to side around its current spot and
 * then snapped back there. shake records the position, and the shaker's end callback restores it.
 * The frames come from the StoryBookScene on add.
 */
package jp.talveren.casino.scene.bonus.storybook;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.scene.bonus.ResultItem;

public class Princess extends Clip implements ResultItem, Animator.AnimatorListener {

    private static final int DURATION = 125;

    private int mIndex;
    private PointF mOriginalPosition;
    private MoveAnimator mShaker;
    public boolean mTouched;
    public boolean mIsReal;

    public Princess() {
        setLoop(0);

        mShaker = new MoveAnimator(null);
        mShaker.setDuration(DURATION);
        mShaker.setLoop(2);
        // Four loops of 125 ms each give a shake of about half a second.
        mShaker.setLoopCount(4);
        mShaker.setListener(this);
        addManipulator(mShaker);
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        setAtlasFrameSet(((StoryBookScene) mScene).getPrincessAnimation());
        setOriginAtCenter();

        stopAt(0);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // mOriginalPosition is set only by shake, which is also the only thing here that starts
        // the shaker, so it is set by the time this runs.
        setPosition(mOriginalPosition);
    }

    @Override
    public void onAnimationUpdate(Animator animator, float fraction) {
    }

    @Override
    public int getResultIndex() {
        return mIndex;
    }

    @Override
    public void setResultIndex(int index) {
        mIndex = index;
    }

    public void shake(float dx) {
        // A fresh point on each call, so a shake started mid-shake records the displaced spot as
        // home.
        mOriginalPosition = new PointF();
        mOriginalPosition.set(mPosition);
        // For example, at x = 300 with dx = 10, the clip moves between 290 and 310 at a fixed y.
        mShaker.setValues(mOriginalPosition.x - dx, mOriginalPosition.y, mOriginalPosition.x + dx, mOriginalPosition.y);
        mShaker.start();
    }

}

// Stand-in for the com.funzio.pure2D engine: group laying children out in a row or column, scrollable, optionally wrapping (wheel)
package com.funzio.pure2D.containers;

import android.graphics.PointF;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.VelocityAnimator;

public abstract class LinearGroup extends DisplayGroup implements Animator.AnimatorListener {
    protected final boolean mVertical;
    protected boolean mRepeating;
    protected float mGap;
    protected int mAlignment;
    protected final PointF mContentSize = new PointF();
    protected final PointF mScrollPosition = new PointF();
    protected VelocityAnimator mAnimator;

    protected LinearGroup(boolean vertical, boolean repeating) {
        mVertical = vertical;
        mRepeating = repeating;
        if (repeating) {
            mAnimator = new VelocityAnimator();
            mAnimator.setListener(this);
            addManipulator(mAnimator);
        }
    }

    public void setGap(float gap) {
        mGap = gap;
        updateChildren();
    }

    public float getGap() { return mGap; }
    public void setAlignment(int alignment) { mAlignment = alignment; updateChildren(); }
    public PointF getContentSize() { return mContentSize; }

    public void scrollTo(float x, float y) {
        mScrollPosition.set(x, y);
        updateChildren();
    }

    public void scrollBy(float dx, float dy) {
        scrollTo(mScrollPosition.x + dx, mScrollPosition.y + dy);
    }

    /** Spins at the velocity (px/ms) with the acceleration until it reaches 0 or for ever. */
    public void spin(float velocity) {
        spin(velocity, 0, 0);
    }

    public void spin(float velocity, float acceleration) {
        int duration = acceleration != 0 && Math.signum(acceleration) != Math.signum(velocity) && velocity != 0
                ? (int) Math.abs(velocity / acceleration) : 0;
        spin(velocity, acceleration, duration);
    }

    public void spin(float velocity, float acceleration, int duration) {
        if (mAnimator == null) {
            mAnimator = new VelocityAnimator();
            mAnimator.setListener(this);
            addManipulator(mAnimator);
        }
        mAnimator.start(velocity, acceleration, duration);
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.stop();
        }
    }

    public void onAnimationUpdate(Animator animator, float value) {
        if (mVertical) {
            scrollBy(0, value);
        } else {
            scrollBy(value, 0);
        }
    }

    public void onAnimationEnd(Animator animator) {
    }

    @Override
    protected void onAddedChild(DisplayObject child) {
        updateChildren();
    }

    @Override
    protected void onRemovedChild(DisplayObject child) {
        updateChildren();
    }

    /** Lays the children out one after another (wrapping around the content for wheels). */
    protected void updateChildren() {
        float along = 0, across = 0;
        for (DisplayObject child : mChildren) {
            PointF s = child.getSize();
            along += (mVertical ? s.y : s.x) + mGap;
            across = Math.max(across, mVertical ? s.x : s.y);
        }
        if (!mRepeating && mNumChildren > 0) {
            along -= mGap;
        }
        mContentSize.set(mVertical ? across : along, mVertical ? along : across);
        float scroll = mVertical ? mScrollPosition.y : mScrollPosition.x;
        float pos = 0;
        for (DisplayObject child : mChildren) {
            PointF s = child.getSize();
            float p = pos - scroll;
            if (mRepeating && along > 0) {
                p = ((p % along) + along) % along;
            }
            PointF o = child.getOrigin();
            if (mVertical) {
                child.setPosition(o.x, p + o.y);
            } else {
                child.setPosition(p + o.x, o.y);
            }
            pos += (mVertical ? s.y : s.x) + mGap;
        }
    }
}

// Stand-in for the com.funzio.pure2D engine: animator made of other animators on the same target
package com.funzio.pure2D.animators;

import com.funzio.pure2D.DisplayObject;

import java.util.ArrayList;

public abstract class GroupAnimator extends BaseAnimator {
    protected final ArrayList<Animator> mAnimators = new ArrayList<Animator>();

    public GroupAnimator(Animator... animators) {
        for (Animator a : animators) {
            add(a);
        }
    }

    public void add(Animator animator) {
        mAnimators.add(animator);
        animator.setTarget(mTarget);
    }

    public void remove(Animator animator) {
        mAnimators.remove(animator);
    }

    @Override
    public void setTarget(DisplayObject target) {
        super.setTarget(target);
        for (Animator a : mAnimators) {
            a.setTarget(target);
        }
    }

    @Override
    public void stop() {
        super.stop();
        for (Animator a : mAnimators) {
            a.stop();
        }
    }
}

// Stand-in for the com.funzio.pure2D engine: runs its animators one after another
package com.funzio.pure2D.animators;

public class SequenceAnimator extends GroupAnimator {
    protected int mIndex;

    public SequenceAnimator(Animator... animators) {
        super(animators);
    }

    @Override
    public void start() {
        super.start();
        mIndex = 0;
        if (!mAnimators.isEmpty()) {
            mAnimators.get(0).start();
        }
    }

    @Override
    public boolean update(int deltaTime) {
        if (!super.update(deltaTime) || !mRunning) {
            return false;
        }
        while (mIndex < mAnimators.size()) {
            Animator a = mAnimators.get(mIndex);
            if (a.isRunning()) {
                a.update(deltaTime);
            }
            if (a.isRunning()) {
                break;
            }
            if (++mIndex < mAnimators.size()) {
                mAnimators.get(mIndex).start();
            }
            deltaTime = 0;
        }
        if (mIndex >= mAnimators.size()) {
            end();
        }
        return true;
    }
}

// Stand-in for the com.funzio.pure2D engine: runs its animators together, ends when all have ended
package com.funzio.pure2D.animators;

public class ParallelAnimator extends GroupAnimator {
    public ParallelAnimator(Animator... animators) {
        super(animators);
    }

    @Override
    public void start() {
        super.start();
        for (Animator a : mAnimators) {
            a.start();
        }
    }

    @Override
    public boolean update(int deltaTime) {
        if (!super.update(deltaTime) || !mRunning) {
            return false;
        }
        boolean any = false;
        for (Animator a : mAnimators) {
            if (a.isRunning()) {
                a.update(deltaTime);
                any |= a.isRunning();
            }
        }
        if (mListener != null) {
            mListener.onAnimationUpdate(this, mElapsedTime);
        }
        if (!any) {
            end();
        }
        return true;
    }
}

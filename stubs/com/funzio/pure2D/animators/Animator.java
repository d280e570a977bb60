// Stand-in for the com.funzio.pure2D engine: animator interface and its listener
package com.funzio.pure2D.animators;

public interface Animator extends Manipulator {
    int LOOP_NONE = 0;
    int LOOP_REPEAT = 1;
    int LOOP_REVERSE = 2;

    interface AnimatorListener {
        void onAnimationEnd(Animator animator);
        void onAnimationUpdate(Animator animator, float value);
    }

    void start();
    void stop();
    void end();
    void reset(Object... params);
    boolean isRunning();
    void setListener(AnimatorListener listener);
    AnimatorListener getListener();
}

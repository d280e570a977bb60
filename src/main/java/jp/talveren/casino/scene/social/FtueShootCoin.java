/*
 * A coin sprite that carries its own move animator, flies to a given point over a given time, and
 * marks itself not alive once the move ends.
 */
package jp.talveren.casino.scene.social;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Sprite;

public class FtueShootCoin extends Sprite implements Animator.AnimatorListener {
    private MoveAnimator mMoveAnimator;
    /**
     * The scene makes NUM coins per burst and picks each flight time as nextInt(DURATION) +
     * DURATION, which is 250 to 499 ms.
     */
    public static final int DURATION = 250, NUM = 12, DELAY = 1250;

    public FtueShootCoin() {
        super();
        mMoveAnimator = new MoveAnimator(null);
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);
    }

    public void start(float toX, float toY, int duration) {
        mMoveAnimator.setDuration(duration);
        mMoveAnimator.start(toX, toY);
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.setAlive(false);
    }

}

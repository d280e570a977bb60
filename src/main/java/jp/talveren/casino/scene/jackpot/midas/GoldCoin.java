/*
 * A sprite that slides to a target point with its own move animator and then takes itself out of
 * the scene. It listens to that animator, so once it has a texture and a position, start() is the
 * only call it needs.
 */
package jp.talveren.casino.scene.jackpot.midas;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Sprite;

public class GoldCoin extends Sprite implements Animator.AnimatorListener {

    public final static int DURATION = 2500;

    private MoveAnimator mMoveAnimator = new MoveAnimator(null);

    public GoldCoin() {
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Marks the coin dead, then uses queueEvent to remove it from its parent later rather than
        // detaching it inside the animator callback.
        setAlive(false);

        queueEvent(new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        });
    }

    @Override
    public void onAnimationUpdate(Animator animation, float interpolate) {
    }

    /**
     * Moves from the sprite's current position to (dstX, dstY) over duration milliseconds;
     * onAnimationEnd then removes the coin.
     */
    public void start(float dstX, float dstY, int duration) {
        mMoveAnimator.setDuration(duration);
        mMoveAnimator.start(dstX, dstY);
    }
}

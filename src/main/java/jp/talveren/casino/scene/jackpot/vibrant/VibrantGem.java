/*
 * A pooled sprite that flies outward from a point while spinning and growing. create takes a gem
 * from POOL or builds one, and reset places it, sets the move distance and direction, and picks a
 * random spin duration. start runs the move, rotate and scale animators together. When the move
 * ends, the gem stops the other two and queues its own removal and return to POOL on the scene.
 */
package jp.talveren.casino.scene.jackpot.vibrant;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.utils.ObjectPool;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;

public class VibrantGem extends Sprite implements Reusable, Animator.AnimatorListener {
    // animation data
    private static final int DURATION = 500;
    private static final int DURATION_ROTATE = 250;

    /**
     * Holds released gems so create can reuse them instead of allocating.
     */
    public static ObjectPool<VibrantGem> POOL = new ObjectPool<VibrantGem>(8);

    private MoveAnimator mAnimator;
    private RotateAnimator mRotator;
    private ScaleAnimator mScaler;

    public static VibrantGem create(PointF position, Float radius, Float radian) {
        VibrantGem gem = POOL.acquire();
        if (gem == null) {
            gem = new VibrantGem();
        }

        // Both reused and new gems go through reset, so a pooled gem never keeps its old position
        // or direction.
        gem.reset(position, radius, radian);
        return gem;
    }

    private VibrantGem() {
        mAnimator = new MoveAnimator(Config.ACC_INTER);
        mAnimator.setDuration(DURATION);
        mAnimator.setListener(this);
        mAnimator.setAccumulating(true);
        addManipulator(mAnimator);

        mRotator = new RotateAnimator(null);
        mRotator.setValues(0, 360);
        mRotator.setLoop(1);
        addManipulator(mRotator);

        mScaler = new ScaleAnimator(Config.ACC_INTER);
        mScaler.setDuration(DURATION);
        // Over the same 500 ms as the move, the gem grows from half size to double size.
        mScaler.setValues(0.5f, 0.5f, 2.0f, 2.0f);
        addManipulator(mScaler);
    }

    /*
     * (non-Javadoc)
     * @see com.funzio.pure2D.utils.Reusable#reset(java.lang.Object[])
     */
    @Override
    public void reset(Object... params) {
        // Params are position, radius and radian in that order. With fewer than three, only the
        // position is applied and the previous move distance stays.
        if (params.length > 0) {
            setPosition((PointF)params[0]);
            if (params.length > 2) {
                Float radius = (Float)params[1];
                Float radian = (Float)params[2];
                mAnimator.setDistance(radius, radian);
            }
        }

        // reset rotation duration
        mRotator.setDuration(DURATION_ROTATE + Config.RANDOM.nextInt(DURATION_ROTATE));
    }

    public void start() {
        mAnimator.start();
        mRotator.start();
        mScaler.start();
    }

    @Override
    public void onAnimationUpdate(Animator anim, float value) {

    }

    @Override
    public void onAnimationEnd(Animator anim) {
        // Only the move animator has this gem as its listener, so this runs once per flight, when
        // the 500 ms move finishes.
        mRotator.end();
        mScaler.end();

        // defer removal and pooling to the scene's event queue
        mScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                removeFromParent();
                // After release, create may hand this same object out again.
                POOL.release(VibrantGem.this);
            }
        });
    }
}

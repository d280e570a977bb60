/*
 * A star sprite that flies outward from a touch point while fading and spinning, then removes
 * itself and goes back to a shared pool. newInstance takes a pooled star, reset with the scene, or
 * builds one; startAnimation places it and moves it by its fixed offset. onAnimationEnd queues
 * removal on the rendering thread, and onRemoved releases it to the pool.
 */
package jp.talveren.casino.scene.animations;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.PoolManager;

public class TouchStar extends Sprite implements Reusable, Animator.AnimatorListener {
    private static final int RADIUS = 100;
    private static final int DURATION = 300;

    public static TouchStar newInstance(final AnimationScene scene) {
        TouchStar star = PoolManager.POOL_TOUCH_STARS.acquire();
        if (star == null) {
            star = new TouchStar(scene);
        } else {
            star.reset(scene);
        }
        return star;
    }

    private MoveAnimator mAnimator;
    private float mDx, mDy;
    private int mRotationDelta;

    private TouchStar(final AnimationScene scene) {
        super();

        mAnimator = new MoveAnimator(Config.BOUNCE_INTER);
        // Duration falls between 300 and 799 ms, chosen once per instance and kept across reuse.
        mAnimator.setDuration(DURATION + Config.RANDOM.nextInt(500));
        mAnimator.setListener(this);
        addManipulator(mAnimator);

        // Direction is chosen once, so a reused star keeps the same offset of length RADIUS; an
        // angle of 0 gives an offset of (100, 0).
        final float angle = Config.RANDOM.nextFloat() * (float) Math.PI * 2;
        mDx = (float) Math.cos(angle) * RADIUS;
        mDy = (float) Math.sin(angle) * RADIUS;

        reset(scene);
    }

    @Override
    public void reset(final Object... params) {
        // nextInt(60) - 30 gives a per-update spin from -30 to 29 degrees, new on every reuse.
        mRotationDelta = Config.RANDOM.nextInt(30 + 30) - 30;
        // initial rotation
        setRotation(Config.RANDOM.nextInt(360));

        if (params.length >= 1 && params[0] instanceof AnimationScene) {
            final AnimationScene scene = (AnimationScene) params[0];
            // The texture is set only when a scene is passed, as newInstance and the constructor
            // do.
            setTexture(scene.getAssetTexture("sprites/star_04_50.png"));

            setOriginAtCenter();
        }
    }

    public void startAnimation(final PointF start) {
        setPosition(start);
        mAnimator.start(start.x + mDx, start.y + mDy);
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        // IMPORTANT: run on the rendering thread
        queueEvent(new Runnable() {

            @Override
            public void run() {
                removeFromParent();
            }
        });
    }

    @Override
    public void onAnimationUpdate(final Animator animator, final float value) {
        // extra alpha fade
        setAlpha(1 - value * 0.5f);

        // extra rotate
        rotate(mRotationDelta);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        PoolManager.POOL_TOUCH_STARS.release(this);
    }
}

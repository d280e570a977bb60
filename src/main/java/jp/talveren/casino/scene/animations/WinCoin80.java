/*
 * A coin particle that draws a fading motion trail behind itself and is recycled through a pool.
 * newInstance takes a coin from POOL_WIN_COINS_80 and resets it for the given scene, or builds a
 * new one if the pool is empty. When the coin is added to a parent, its trail is added to that
 * same parent. Each startAnimation points the trail at the coin. removeFromParent queues the
 * trail's removal, and onRemoved returns the coin to the pool and plays a sound.
 */
package jp.talveren.casino.scene.animations;

import android.graphics.PointF;

import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.effects.trails.MotionTrailShape;
import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.scene.PoolManager;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class WinCoin80 extends WinCoin {
    /**
     * The two colours are the trail's ends: the same yellow, going from 0.8 alpha to fully
     * transparent.
     */
    private static final GLColor TRAIL_COLOR1 = new GLColor(1, 0.9f, 0, 0.8f);
    private static final GLColor TRAIL_COLOR2 = new GLColor(1, 0.9f, 0, 0f);

    private MotionTrailShape mTrail = new MotionTrailShape();

    public static WinCoin80 newInstance(AnimationScene scene) {
        WinCoin80 particle = PoolManager.POOL_WIN_COINS_80.acquire();
        if (particle == null) {
            particle = new WinCoin80(scene);
        } else {
            particle.reset(scene);
        }

        return particle;
    }

    protected WinCoin80(final AnimationScene scene) {
        super(scene, "animations/coin_01_80");
        // init the trail
        mTrail.setStrokeRange(mSize.y * 0.5f, 1);
        mTrail.setStrokeColors(TRAIL_COLOR1, TRAIL_COLOR2);
        mTrail.setNumPoints(15);
        mTrail.setZ(mZ - 0.05f);
    }


    @Override
    public void startAnimation(float cp1x, float cp1y, float cp2x, float cp2y, float dstX, float dstY) {
        // Both startAnimation overloads set the trail target only after the coin's own motion has
        // started.
        super.startAnimation(cp1x, cp1y, cp2x, cp2y, dstX, dstY);

        // trail
        mTrail.setTarget(this);
    }

    @Override
    public void startAnimation(PointF p0, PointF cp1, PointF cp2, PointF p3) {
        super.startAnimation(p0, cp1, cp2, p3);

        // trail
        mTrail.setTarget(this);
    }

    @Override
    public boolean removeFromParent() {
        // Detaching the trail is deferred to a queued event, while the coin itself is detached at
        // once.
        queueEvent(new Runnable() {

            @Override
            public void run() {
                mTrail.removeFromParent();
            }
        });

        return super.removeFromParent();
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        // trail below the main, slightly in Z
        parent.addChild(mTrail);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();

        // Once released, the coin can be handed out again by newInstance, so nothing should keep
        // using this reference.
        PoolManager.POOL_WIN_COINS_80.release(this);
        CasinoSoundManager.getInstance().play(7);
    }

}

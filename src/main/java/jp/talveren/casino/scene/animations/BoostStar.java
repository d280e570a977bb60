package jp.talveren.casino.scene.animations;

import android.graphics.PointF;

import com.funzio.pure2D.containers.Container;

import jp.talveren.casino.scene.PoolManager;

/**
 * A star that animates along the specified path. Instances are pooled and returned to the pool
 * once removed.
 * 
 * 
 */
public class BoostStar extends WinCoin {

    /**
     * Create or get a new BoostStar. Will return a BoostStar object out of our object pool if one
     * is available.
     * 
     * @param scene
     * @return
     */
    public static BoostStar newInstance(AnimationScene scene) {
        // A reused star is reset with the given scene, so it does not keep stale state from its
        // last use.
        BoostStar coin = PoolManager.POOL_BOOST_STARS.acquire();

        if (coin == null) {
            coin = new BoostStar(scene);
        } else {
            coin.reset(scene);
        }

        return coin;
    }

    protected BoostStar(AnimationScene scene) {
        super(scene, AtlasManager.ATLAS_STAR_04_100);
    }

    @Override
    public void startAnimation(float control1X, float control1Y, float control2X,
            float control2Y, float endX, float endY) {
        super.startAnimation(control1X, control1Y, control2X,
                control2Y, endX, endY);
    }

    @Override
    public void startAnimation(PointF start, PointF control1, PointF control2, PointF end) {
        super.startAnimation(start, control1, control2, end);
    }

    @Override
    public boolean removeFromParent() {
        return super.removeFromParent();
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

    }
    
    @Override
    public void onRemoved() {
        super.onRemoved();
        // Every removal returns this star to the pool. It must not be used after it is removed.
        PoolManager.POOL_BOOST_STARS.release(this);
    }
}

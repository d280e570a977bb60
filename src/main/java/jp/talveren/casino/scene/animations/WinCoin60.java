/*
 * A pooled WinCoin using the "animations/coin_01_60" atlas: newInstance reuses a pooled coin,
 * reset with the scene to restore its texture, or builds a new one. onRemoved returns it to the
 * pool after the base class drops its texture.
 */
package jp.talveren.casino.scene.animations;

import jp.talveren.casino.scene.PoolManager;

public class WinCoin60 extends WinCoin {
    public static WinCoin60 newInstance(final AnimationScene scene) {
        WinCoin60 coin = PoolManager.POOL_WIN_COINS_60.acquire();
        if (coin == null) {
            coin = new WinCoin60(scene);
        } else {
            coin.reset(scene);
        }
        return coin;
    }

    protected WinCoin60(final AnimationScene scene) {
        super(scene, "animations/coin_01_60");
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        PoolManager.POOL_WIN_COINS_60.release(this);
    }
}

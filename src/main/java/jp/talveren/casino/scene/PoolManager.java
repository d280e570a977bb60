/*
 * Keeps one static object pool per pooled animation type so instances can be reused rather than
 * reallocated, and empties them all in one call. Pooled classes take from their pool in a factory
 * method and hand the object back when it leaves the scene, as BoostStar does with
 * POOL_BOOST_STARS. Because the pools are static, they outlive any single scene until clearAll
 * runs.
 */
package jp.talveren.casino.scene;

import com.funzio.pure2D.utils.ObjectPool;

import jp.talveren.casino.scene.animations.BoostStar;
import jp.talveren.casino.scene.animations.GravityCoin;
import jp.talveren.casino.scene.animations.TouchStar;
import jp.talveren.casino.scene.animations.WinCoin60;
import jp.talveren.casino.scene.animations.WinCoin80;
import jp.talveren.casino.scene.jackpot.gigantic.Sparkle;
import jp.talveren.casino.scene.machine.PoppingSymbol;
import jp.talveren.casino.scene.machine.WinSymbol;
import jp.talveren.casino.scene.particles.Bolt;

/**
 * All object pool references are stored and managed here.
 * 
 * 
 */
public class PoolManager {

    public static final ObjectPool<WinSymbol> POOL_WIN_SYMBOLS = new ObjectPool<WinSymbol>(20);

    public static final ObjectPool<PoppingSymbol> POOL_POPPING_SYMBOLS = new ObjectPool<PoppingSymbol>(5);

    public static final ObjectPool<WinCoin60> POOL_WIN_COINS_60 = new ObjectPool<WinCoin60>(50);
    public static final ObjectPool<WinCoin80> POOL_WIN_COINS_80 = new ObjectPool<WinCoin80>(50);
    
    public static final ObjectPool<BoostStar> POOL_BOOST_STARS = new ObjectPool<BoostStar>(30);
    
    public static final ObjectPool<TouchStar> POOL_TOUCH_STARS = new ObjectPool<TouchStar>(60);

    public static final ObjectPool<Bolt> POOL_BOLTS = new ObjectPool<Bolt>(50);

    public static final ObjectPool<Sparkle> POOL_SPARKLE = new ObjectPool<Sparkle>(16);

    public static final ObjectPool<GravityCoin> POOL_GRAVITY_COINS = new ObjectPool<GravityCoin>(60);

    /**
     * Clear all object pool data
     */
    public static void clearAll() {
        // All nine pools declared above are cleared here; a newly added pool must also be listed,
        // or its instances survive this reset.
        POOL_WIN_SYMBOLS.clear();
        POOL_POPPING_SYMBOLS.clear();
        POOL_WIN_COINS_60.clear();
        POOL_WIN_COINS_80.clear();
        POOL_BOOST_STARS.clear();
        POOL_TOUCH_STARS.clear();
        POOL_BOLTS.clear();
        POOL_SPARKLE.clear();
        POOL_GRAVITY_COINS.clear();
    }
}

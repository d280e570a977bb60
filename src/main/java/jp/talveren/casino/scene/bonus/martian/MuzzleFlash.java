/*
 * A flash particle that takes itself off the martian scene once 100 ms of update time has built
 * up.
 */
package jp.talveren.casino.scene.bonus.martian;

import com.funzio.pure2D.particles.SpriteParticle;

public class MuzzleFlash extends SpriteParticle {

    private MartianScene mMartianScene;
    private int mElapsed = 0;

    public MuzzleFlash(MartianScene scene) {
        mMartianScene = scene;
    }

    @Override
    public boolean update(int deltaTime) {
        super.update(deltaTime);
        // Accumulates elapsed time and removes the flash once MUZZLE_FLASH_DURATION has passed.
        mElapsed += deltaTime;
        // The frame deltas add up past the limit; two 60 ms frames give 120 and remove the flash
        // on the second frame. The counter is then reset so the instance can be reused.
        if (mElapsed >= MartianConfig.MUZZLE_FLASH_DURATION) {
            mElapsed = 0;
            reset();
            mMartianScene.removeChild(this);
        }
        return true;
    }

}

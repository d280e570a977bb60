package jp.talveren.casino.scene.bonus.martian;

import com.funzio.pure2D.particles.SpriteParticle;

public class MuzzleFlash extends SpriteParticle {

    private MartianScene mMartianScene;

    public MuzzleFlash(MartianScene scene) {
        mMartianScene = scene;
    }

    @Override
    public boolean update(int deltaTime) {
        super.update(deltaTime);
        // Compares one frame's delta rather than elapsed time, so the flash is removed only on a
        // frame lasting at least MUZZLE_FLASH_DURATION.
        if (deltaTime >= MartianConfig.MUZZLE_FLASH_DURATION) {
            reset();
            mMartianScene.removeChild(this);
        }
        // Always reports itself as still alive.
        return true;
    }

}

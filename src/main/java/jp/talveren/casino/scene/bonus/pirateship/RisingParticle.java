/*
 * Recycles puffs through a static pool sized 30 that every instance shares. create reuses a
 * released particle after resetting it, and update releases a particle back once it has faded. The
 * pool outlives any one scene until clearPool is called.
 */
package jp.talveren.casino.scene.bonus.pirateship;

import com.funzio.pure2D.particles.SpriteParticle;
import com.funzio.pure2D.utils.ObjectPool;

/**
 * Smoke or fire puff of a cannon ball hit: it rises from the start point, grows and fades, then
 * removes itself and goes back to a shared pool. Taken with create(), started with start(x, y)
 * after its texture, size and scale are set, and added to the scene directly.
 */
public class RisingParticle extends SpriteParticle {

    private static final ObjectPool<RisingParticle> sPool = new ObjectPool<RisingParticle>(30);

    public static RisingParticle create() {
        RisingParticle particle = sPool.acquire();
        if (particle == null) {
            particle = new RisingParticle();
        } else {
            // reset clears the faded alpha, grown scale, spin and velocity left over from the
            // particle's last run.
            particle.reset();
        }
        return particle;
    }

    /**
     * Drops the pooled particles, e.g. when the game is over.
     */
    public static void clearPool() {
        sPool.clear();
    }

    @Override
    public void reset(Object... params) {
        super.reset(params);
        mAlpha = 1f;
        mRotation = 0;
        mScale.set(1, 1);
        mVelocity.set(0, 0);
    }

    /**
     * Places the particle around (x, y) with a random turn and an upward drift.
     */
    public void start(float x, float y) {
        setOriginAtCenter();
        // nextInt(21) - 10 jitters each coordinate by -10 to 10. Rotation is 0 to 359 degrees,
        // horizontal speed -1 to 1, and upward speed 1.5 to 3.5.
        setPosition(x + mRandom.nextInt(21) - 10, y + mRandom.nextInt(21) - 10);
        setRotation(mRandom.nextInt(360));
        setVelocity(mRandom.nextFloat() * 2 - 1, 1.5f + mRandom.nextFloat() * 2);
    }

    @Override
    public boolean update(int deltaTime) {
        if (!mFinished) {
            // Alpha shrinks by 5% per update call, so starting from 1 it is at or below 0.05 after
            // 59 calls, with the scale grown to about 2.4. The next call finishes the particle.
            // Meanwhile horizontal speed decays 3% per call and the spin turns against the drift.
            if (mAlpha <= 0.05f) {
                finish();
                sPool.release(this);
            } else {
                mAlpha *= 0.95f;
                mScale.x *= 1.015f;
                mScale.y *= 1.015f;
                mVelocity.x *= 0.97f;
                mRotation += mVelocity.x > 0 ? -2 : 2;
            }
        }
        return super.update(deltaTime);
    }
}

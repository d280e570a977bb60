/*
 * Keeps a puff going by topping up particles on each update and recycling finished ones.
 * removeParticle hands every particle it actually removed to a pool sized maxParticles, and emit
 * takes from that pool before allocating a new particle.
 */
package jp.talveren.casino.scene.particles;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.particles.Particle;
import com.funzio.pure2D.particles.RectangularEmitter;
import com.funzio.pure2D.utils.ObjectPool;

/**
 * Endless smoke puff: a burst of initParticles on its first frame, then one more per frame while
 * fewer than maxParticles are alive. Each SimpleSmokeParticle drifts up and fades; finished ones are
 * kept for reuse. The texture must be set before the emitter is added.
 */
public class SimpleSmoke extends RectangularEmitter {

    private final ObjectPool<SimpleSmokeParticle> mPool;
    private final int mInitParticles;
    private final int mMaxParticles;
    private Texture mParticleTexture;
    private boolean mStarted;

    public SimpleSmoke(int initParticles, int maxParticles) {
        super();
        mInitParticles = initParticles;
        mMaxParticles = maxParticles;
        mPool = new ObjectPool<SimpleSmokeParticle>(maxParticles);
    }

    public void setParticleTexture(Texture texture) {
        mParticleTexture = texture;
    }

    @Override
    public boolean update(int deltaTime) {
        super.update(deltaTime);
        // The first update emits mInitParticles at once; later updates add one while below the
        // cap. With max 20 and 20 alive, min(1, 0) is 0 and the loop adds nothing.
        int more = mStarted ? Math.min(1, mMaxParticles - getNumParticles()) : mInitParticles;
        mStarted = true;
        for (int i = 0; i < more; i++) {
            emit();
        }
        return true;
    }

    private void emit() {
        SimpleSmokeParticle particle = mPool.acquire();
        if (particle == null) {
            particle = new SimpleSmokeParticle(mParticleTexture);
        } else {
            // A pooled particle is reset and given the current texture, which may have changed
            // since the particle was first built.
            particle.reset();
            particle.setTexture(mParticleTexture);
        }
        particle.setOriginAtCenter();
        particle.setPosition(getNextPosition(particle.getPosition()));
        // drifts up and slightly sideways; SimpleSmokeParticle slows it each frame
        particle.setVelocity(mRandom.nextFloat() * 2 - 1, 1 + mRandom.nextFloat() * 2);
        addParticle(particle);
    }

    @Override
    protected boolean removeParticle(Particle particle) {
        boolean found = super.removeParticle(particle);
        // Only a particle this emitter actually held goes to the pool, so a stray or repeated
        // removal does not put one object in the pool twice.
        if (found) {
            mPool.release((SimpleSmokeParticle) particle);
        }
        return found;
    }

    @Override
    public void onRemoved() {
        // Clears the live particles when the emitter leaves the scene.
        removeAllParticles();
        super.onRemoved();
    }
}

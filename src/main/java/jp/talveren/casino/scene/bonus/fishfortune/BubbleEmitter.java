/*
 * Emits rising, growing, fading bubble particles from a rectangular area. When the emitter is
 * added to a parent, it queues the creation of the initial particles. Each later update stores the
 * frame delta and queues a runnable that advances the manipulators with that delta and tops the
 * particle count back up toward the retain count. Particles come from a static pool shared by
 * every emitter and go back into it when they are removed. Each particle finishes once it has
 * faded or grown past its limits.
 */
package jp.talveren.casino.scene.bonus.fishfortune;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Manipulator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.particles.Particle;
import com.funzio.pure2D.particles.RectangularEmitter;
import com.funzio.pure2D.particles.SpriteParticle;
import com.funzio.pure2D.utils.ObjectPool;

public class BubbleEmitter extends RectangularEmitter {

    /**
     * Static, so all emitters share the recycled particles; clear() empties it for every instance
     * at once.
     */
    private static final ObjectPool<BubbleParticle> sParticlePool = new ObjectPool<BubbleParticle>(
            40);

    private Runnable mInitRunnable;
    private Runnable mUpdateRunnable;
    private int mInitParticles = 0;
    private int mRetainParticles = 0;
    private Texture mParticleTexture;
    private final PointF mParticleSize;
    /**
     * The delta from the latest update call, read later by the queued update runnable and cast
     * back to int for the manipulators.
     */
    private float mPreviousDelta;

    public BubbleEmitter(int initParticles, int retainParticles, PointF size, PointF particleSize) {
        super();

        mInitRunnable = new Runnable() {
            @Override
            public void run() {
                for (int n = 0; n < mInitParticles; n++) {
                    createParticle();
                }
            }
        };
        mUpdateRunnable = new Runnable() {

            @Override
            public void run() {
                // update all manipulators
                if (mManipulators != null && !mManipulators.isEmpty()) {
                    for (Manipulator m : mManipulators) {
                        m.update((int)mPreviousDelta);
                    }
                }

                // render more
                int more = Math.min(mRetainParticles - getNumParticles(), 2);
                // The refill is capped at two particles per update. With a retain count of 10 and
                // 7 live particles, more = min(3, 2) = 2. With a retain count of 0, as the scene
                // uses, the difference is never positive, so the loop never runs.
                for (int n = 0; n < more; n++) {
                    createParticle();
                }
            }
        };

        mInitParticles = initParticles;
        mRetainParticles = retainParticles;
        setSize(size);
        // The size object is kept by reference and applied to every particle this emitter creates.
        mParticleSize = particleSize;

    }

    /**
     * Release all BubbleParticle Objects
     */
    public static void clear() {
        sParticlePool.clear();
    }

    @Override
    public boolean update(int deltaTime) {

        // super.update is not called here; the per-frame work runs later through the queued
        // runnable.
        mPreviousDelta = deltaTime;
        this.queueEvent(mUpdateRunnable);

        return true;
    }

    private void createParticle() {
        // acquire returns null when no recycled particle is available, and a new one is built
        // instead. Recycled particles are reset to their starting alpha, rotation and scale.
        BubbleParticle particle = sParticlePool.acquire();
        if (particle != null) {
            particle.reset();
        } else {
            particle = new BubbleParticle();
        }
        particle.setTexture(mParticleTexture);
        particle.setSize(mParticleSize);
        particle.setAlpha(0.5f);
        particle.setPosition(getNextPosition(particle.getPosition()));

        // The horizontal speed falls in [-size.x/4, size.x/4) and the vertical speed in [0,
        // size.y/2). For a 35-unit particle, that is [-8.75, 8.75) and [0, 17.5).
        particle.setVelocity(new PointF(
                mRandom.nextFloat() * mParticleSize.x / 2.0f - mParticleSize.x / 4.0f,
                mRandom.nextFloat() * mParticleSize.y / 2.0f));

        addParticle(particle);
    }

    @Override
    protected boolean removeParticle(Particle particle) {
        // remove from the emitter first
        final boolean found = super.removeParticle(particle);

        // Only a particle the emitter actually held is pooled, so a repeated or unknown removal
        // does not put the same object into the pool twice.
        if (found) {
            // release into object pool
            sParticlePool.release((BubbleParticle)particle);
        }
        return found;
    }

    public Texture getParticleTexture() {
        return mParticleTexture;
    }

    public void setParticleTexture(Texture particleTexture) {
        mParticleTexture = particleTexture;
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        // The initial particles are created only after the emitter is attached, through the queued
        // init runnable.
        this.queueEvent(mInitRunnable);
    }

    private static class BubbleParticle extends SpriteParticle {
        /**
         * A per-update scale multiplier between 1.0 and 1.05. It is set once in the constructor
         * and left unchanged by reset(), so a pooled bubble keeps its growth rate when reused.
         */
        private float mScaleDiff;

        public BubbleParticle() {
            super();

            reset();

            // random growth rate per bubble
            mScaleDiff = 1.0f + mRandom.nextFloat() * 0.05f;
        }

        @Override
        public void reset(Object... params) {
            mAlpha = 0.5f;
            mRotation = 0.0f;
            mScale.x = mScale.y = 0.25f;
        }

        @Override
        public boolean update(int deltaTime) {
            // The scale grows per update call, not per second. At a factor of 1.05, starting from
            // 0.25, it reaches 5 after about 62 updates. The alpha loses 0.2 per second, so
            // starting from 0.5 it reaches 0.05 after 2.25 seconds.
            if (mAlpha <= 0.05f || mScale.x >= 5.0f) {
                finish();
            } else {
                // gravity
                final float interval = deltaTime / 1000.0f;
                // Horizontal speed is damped by 10% per second. Vertical speed grows by 0.25 per
                // second, plus 1 more per second once the scale reaches 2. The rotation turns
                // against the direction of horizontal travel.
                mVelocity.x *= (1.0f - 0.1f * interval);
                mVelocity.y += (interval / 4.0f);
                if (mScale.x >= 2.0f) {
                    mVelocity.y += interval;
                }
                mAlpha -= 0.2f * interval;
                mScale.x *= mScaleDiff;
                mScale.y *= mScaleDiff;
                mRotation += ((mVelocity.x > 0) ? -5 : 5) * interval;
            }
            return super.update(deltaTime);
        }
    }
}

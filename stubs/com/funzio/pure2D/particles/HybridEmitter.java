// Stand-in for the com.funzio.pure2D engine: emitter group whose particles live in the emitter's parent.
package com.funzio.pure2D.particles;

import java.util.ArrayList;
import java.util.Random;

import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;

public class HybridEmitter extends DisplayGroup implements ParticleEmitter {
    protected static final Random RANDOM = new Random();
    protected final Random mRandom = RANDOM;
    protected final ArrayList<Particle> mParticles = new ArrayList<Particle>();
    protected boolean mRemoveOnFinish;

    public HybridEmitter() {
        super();
    }

    public void setRemoveOnFinish(boolean value) {
        mRemoveOnFinish = value;
    }

    /** Where particles are added: the emitter's parent, or the emitter itself while it has none. */
    protected Container getParticleContainer() {
        return mParent != null ? mParent : this;
    }

    public void addParticle(Particle particle) {
        if (particle == null) {
            return;
        }
        mParticles.add(particle);
        particle.setEmitter(this);
        getParticleContainer().addChild(particle);
    }

    protected boolean removeParticle(Particle particle) {
        if (!mParticles.remove(particle)) {
            return false;
        }
        particle.removeFromParent();
        particle.setEmitter(null);
        if (mParticles.isEmpty()) {
            onEmitterFinish();
        }
        return true;
    }

    /** All particles are gone; removes the emitter when asked to. */
    protected void onEmitterFinish() {
        if (mRemoveOnFinish) {
            removeFromParent();
        }
    }

    public void onParticleFinish(Particle particle) {
        removeParticle(particle);
    }

    public int getNumParticles() {
        return mParticles.size();
    }

    public void removeAllParticles() {
        for (Particle p : new ArrayList<Particle>(mParticles)) {
            mParticles.remove(p);
            p.removeFromParent();
            p.setEmitter(null);
        }
    }
}

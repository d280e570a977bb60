// Stand-in for the com.funzio.pure2D engine: emitter that bursts nova particles into itself over time.
package com.funzio.pure2D.particles.nova;

import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.particles.Particle;
import com.funzio.pure2D.particles.RectangularEmitter;
import com.funzio.pure2D.particles.nova.vo.EmitterVO;
import com.funzio.pure2D.particles.nova.vo.ParticleVO;

public class NovaEmitter extends RectangularEmitter {
    protected final NovaFactory mFactory;
    protected final EmitterVO mEmitterVO;
    protected final Object[] mParams;
    protected int mAge;
    protected int mNextBurst;
    protected int mBursts;

    public NovaEmitter(NovaFactory factory, EmitterVO vo, Object... params) {
        super();
        mFactory = factory;
        mEmitterVO = vo;
        mParams = params;
        setPosition(vo.x, vo.y);
        setSize(Math.max(vo.width, 1), Math.max(vo.height, 1));
        setOrigin(vo.width / 2, vo.height / 2);
        setRemoveOnFinish(true);
    }

    /** Particles are children of the emitter, so they go with it. */
    @Override
    protected Container getParticleContainer() {
        return this;
    }

    protected boolean isEmitting() {
        int count = mEmitterVO.burst_count;
        boolean bursting = count <= 0 || mBursts < count;
        return bursting && (mEmitterVO.lifespan <= 0 || mAge < mEmitterVO.lifespan);
    }

    @Override
    public boolean update(int deltaTime) {
        mAge += deltaTime;
        while (isEmitting() && mAge >= mNextBurst) {
            burst();
        }
        super.update(deltaTime);
        if (mEmitterVO.lifespan > 0 && mAge >= mEmitterVO.lifespan && getNumParticles() > 0) {
            removeAllParticles();
            onEmitterFinish();
        } else if (!isEmitting() && getNumParticles() == 0) {
            onEmitterFinish();
        }
        return true;
    }

    protected void burst() {
        mBursts++;
        mNextBurst += Math.max(mEmitterVO.burst_period, 1);
        for (int i = 0; i < mEmitterVO.quantity; i++) {
            for (ParticleVO vo : mEmitterVO.particles) {
                addParticle(mFactory.createParticle(this, vo, mParams));
            }
        }
    }

    @Override
    protected boolean removeParticle(Particle particle) {
        boolean found = super.removeParticle(particle);
        if (found && particle instanceof NovaParticle) {
            mFactory.releaseParticle((NovaParticle) particle);
        }
        return found;
    }

    /** Finished only once the bursts are over. */
    @Override
    protected void onEmitterFinish() {
        if (!isEmitting()) {
            super.onEmitterFinish();
        }
    }
}

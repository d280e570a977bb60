// Stand-in for the com.funzio.pure2D engine: builds emitters from a nova file and pools their particles.
package com.funzio.pure2D.particles.nova;

import java.util.ArrayList;

import android.graphics.PointF;

import com.funzio.pure2D.particles.nova.vo.EmitterVO;
import com.funzio.pure2D.particles.nova.vo.NovaVO;
import com.funzio.pure2D.particles.nova.vo.ParticleVO;
import com.funzio.pure2D.utils.ObjectPool;

public class NovaFactory {
    protected final NovaVO mNovaVO;
    protected final NovaDelegator mDelegator;
    protected final ObjectPool<NovaParticle> mParticlePool = new ObjectPool<NovaParticle>(100);
    protected boolean mDisposed;

    public NovaFactory(NovaVO novaVO, NovaDelegator delegator) {
        mNovaVO = novaVO;
        mDelegator = delegator;
    }

    /** One emitter per emitter entry, placed at position plus the entry's offset. */
    public ArrayList<NovaEmitter> createEmitters(PointF position, Object... params) {
        ArrayList<NovaEmitter> list = new ArrayList<NovaEmitter>();
        for (EmitterVO vo : mNovaVO.emitters) {
            NovaEmitter emitter = new NovaEmitter(this, vo, params);
            if (position != null) {
                emitter.move(position.x, position.y);
            }
            if (mDelegator != null) {
                mDelegator.delegateEmitter(emitter, params);
            }
            list.add(emitter);
        }
        return list;
    }

    protected NovaParticle createParticle(NovaEmitter emitter, ParticleVO vo, Object... params) {
        NovaParticle p = mParticlePool.acquire();
        if (p == null) {
            p = new NovaParticle();
        }
        p.reset(emitter, vo);
        if (mDelegator != null) {
            mDelegator.delegateParticle(p, params);
        }
        return p;
    }

    protected void releaseParticle(NovaParticle particle) {
        if (!mDisposed) {
            mParticlePool.release(particle);
        }
    }

    public void clearPools() {
        mParticlePool.clear();
    }

    public void dispose() {
        mDisposed = true;
        clearPools();
    }
}

// Stand-in for the com.funzio.pure2D engine: particle driven by a nova particle entry (velocity, fade, scale, life).
package com.funzio.pure2D.particles.nova;

import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.particles.SpriteParticle;
import com.funzio.pure2D.particles.nova.vo.ParticleVO;

public class NovaParticle extends SpriteParticle {
    protected ParticleVO mParticleVO;
    protected int mAge;

    public NovaParticle() {
        super();
    }

    public ParticleVO getParticleVO() {
        return mParticleVO;
    }

    /** Params: the emitter and the particle entry. */
    @Override
    public void reset(Object... params) {
        super.reset(params);
        mParticleVO = params.length > 1 ? (ParticleVO) params[1] : null;
        mAge = 0;
        setAtlasFrameSet(null);
        if (mParticleVO != null) {
            NovaEmitter emitter = (NovaEmitter) params[0];
            setPosition(emitter.getNextPosition(mPosition));
            setVelocity(NovaConfig.getFloat(mParticleVO.dx), NovaConfig.getFloat(mParticleVO.dy));
            setFps(mParticleVO.fps);
            setLoop(mParticleVO.loop);
            apply(0);
        }
    }

    private void apply(float t) {
        float[] a = mParticleVO.alpha, s = mParticleVO.scale;
        mAlpha = a.length > 1 ? a[0] + (a[1] - a[0]) * t : a[0];
        float sc = s.length > 1 ? s[0] + (s[1] - s[0]) * t : s[0];
        setScale(sc, sc);
    }

    @Override
    public void setAtlasFrameSet(AtlasFrameSet frameSet) {
        super.setAtlasFrameSet(frameSet);
        playAt(0);
    }

    @Override
    public boolean update(int deltaTime) {
        super.update(deltaTime);
        if (mParticleVO != null && !mFinished) {
            mAge += deltaTime;
            int life = mParticleVO.lifespan;
            if (life > 0) {
                apply(Math.min(1f, (float) mAge / life));
                if (mAge >= life) {
                    finish();
                }
            }
        }
        return true;
    }

    @Override
    protected void onClipEnd(AtlasFrameSet frameSet) {
        if (mParticleVO != null && mParticleVO.lifespan <= 0 && getLoop() == LOOP_NONE) {
            finish();
        }
    }
}

// Stand-in for the com.funzio.pure2D engine: clip particle that moves by its velocity each frame.
package com.funzio.pure2D.particles;

import java.util.Random;

import android.graphics.PointF;

import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.utils.Reusable;

public class SpriteParticle extends Clip implements Particle, Reusable {
    protected static final Random mRandom = new Random();
    protected final PointF mVelocity = new PointF();
    protected ParticleEmitter mEmitter;
    protected boolean mFinished;

    public SpriteParticle() {
        super();
    }

    public void reset(Object... params) {
        mFinished = false;
    }

    public void setVelocity(float vx, float vy) {
        mVelocity.set(vx, vy);
    }

    public void setVelocity(PointF v) {
        mVelocity.set(v.x, v.y);
    }

    public PointF getVelocity() {
        return mVelocity;
    }

    public void setEmitter(ParticleEmitter emitter) {
        mEmitter = emitter;
    }

    public ParticleEmitter getEmitter() {
        return mEmitter;
    }

    public void finish() {
        mFinished = true;
        if (mEmitter != null) {
            mEmitter.onParticleFinish(this);
        } else {
            removeFromParent();
        }
    }

    /** A particle added again (e.g. from a pool) is alive again. */
    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);
        mFinished = false;
    }

    public boolean isFinished() {
        return mFinished;
    }

    /** Moves by the velocity (pixels per frame), then updates the clip. */
    @Override
    public boolean update(int deltaTime) {
        if (!mFinished && (mVelocity.x != 0 || mVelocity.y != 0)) {
            mPosition.offset(mVelocity.x, mVelocity.y);
            invalidate();
        }
        return super.update(deltaTime);
    }
}

// Stand-in for the com.funzio.pure2D engine: something that owns particles and hears when they finish.
package com.funzio.pure2D.particles;

public interface ParticleEmitter {
    void onParticleFinish(Particle particle);

    int getNumParticles();
}

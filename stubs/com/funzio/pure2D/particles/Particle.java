// Stand-in for the com.funzio.pure2D engine: a display object that an emitter spawns and that finishes itself.
package com.funzio.pure2D.particles;

import com.funzio.pure2D.DisplayObject;

public interface Particle extends DisplayObject {
    void setEmitter(ParticleEmitter emitter);

    ParticleEmitter getEmitter();

    /** Ends the particle: its emitter (or, without one, its parent) drops it. */
    void finish();

    boolean isFinished();
}

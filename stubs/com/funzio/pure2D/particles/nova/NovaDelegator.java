// Stand-in for the com.funzio.pure2D engine: lets the app customise new nova emitters and particles.
package com.funzio.pure2D.particles.nova;

public interface NovaDelegator {
    void delegateEmitter(NovaEmitter emitter, Object... params);

    void delegateParticle(NovaParticle particle, Object... params);
}

/*
 * Builds a one-shot explosion: nothing is emitted until the emitter is added to a parent, then it
 * creates all its smoke and fire particles at once, each sized to ExplosionParticle.SIZE and
 * placed near the emitter's position.
 */
package jp.talveren.casino.scene.particles;

import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.particles.HybridEmitter;
import com.funzio.pure2D.particles.Particle;

public class Explosion extends HybridEmitter {
	protected Texture mFireTexture, mSmokeTexture;

	protected final int mNumFires, mNumSmokes;
	protected AtlasFrame mAtlasFrame;

	public Explosion(Texture fireTexture, Texture smokeTexture, AtlasFrame atlasFrame, int numParticles) {
		super();

		setRemoveOnFinish(true);

		mAtlasFrame = atlasFrame;
		mFireTexture = fireTexture;
		mSmokeTexture = smokeTexture;
		// Half of numParticles goes to each kind, and integer division drops an odd remainder, so
		// 15 gives 7 fires and 7 smokes.
		mNumFires = numParticles / 2;
		mNumSmokes = mNumFires;
	}

	/**
	 * Returns a smoke or fire particle carrying its texture and the shared atlas frame, offset -3
	 * to 3 pixels from the emitter on each axis; any other class gives null.
	 */
	protected Particle createParticle(Class<? extends ExplosionParticle> vClass) {
		ExplosionParticle p = null;

		if (vClass == ExplosionSmokeParticle.class) {
			p = new ExplosionSmokeParticle(mSmokeTexture);

			if (mAtlasFrame != null) {
				p.setAtlasFrame(mAtlasFrame);
			}

			p.setSize(ExplosionParticle.SIZE, ExplosionParticle.SIZE);
			p.setPosition(mPosition.x + RANDOM.nextInt(7) - 3, mPosition.y + RANDOM.nextInt(7) - 3);
		}
		else if (vClass == ExplosionFireParticle.class) {
			p = new ExplosionFireParticle(mFireTexture);

			if (mAtlasFrame != null) {
				p.setAtlasFrame(mAtlasFrame);
			}

			p.setSize(ExplosionParticle.SIZE, ExplosionParticle.SIZE);
			p.setPosition(mPosition.x + RANDOM.nextInt(7) - 3, mPosition.y + RANDOM.nextInt(7) - 3);
		}

		return p;
	}

	@Override
	public void onAdded(Container parent) {
		super.onAdded(parent);

		// generate some smokes
		for (int i = 0; i < mNumSmokes; i++) {
			addParticle(createParticle(ExplosionSmokeParticle.class));
		}

		// generate some fires
		for (int i = 0; i < mNumFires; i++) {
			addParticle(createParticle(ExplosionFireParticle.class));
		}
	}
}

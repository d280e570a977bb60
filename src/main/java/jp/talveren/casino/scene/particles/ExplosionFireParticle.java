package jp.talveren.casino.scene.particles;

import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.gl.gl10.textures.Texture;

/**
 * Additive-blended particle that stops growing and then shrinks away.
 */
public class ExplosionFireParticle extends ExplosionParticle {

	public ExplosionFireParticle(Texture vTexture) {
		super(vTexture);

		setBlendFunc(BlendModes.ADD_FUNC);
	}

	@Override
	public boolean update(int elapsedTime) {
		switch (mLifeStage) {
			case 1: {
				mDeltaScale.x *= 0.65;
				mDeltaScale.y *= 0.65;
				break;
			}
			// From frame 16 the scale deltas start at zero and drop 0.07 per call, so the particle
			// shrinks faster each frame.
			case 2:
				if (mScale.x <= 0) {
					mVisible = false;
				}
				else {
					mDeltaScale.x -= 0.07;
					mDeltaScale.y -= 0.07;
				}
				break;
		}

		return super.update(elapsedTime);
	}
}

package jp.talveren.casino.scene.particles;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.particles.SpriteParticle;

/**
 * Standalone smoke puff that slows, grows and fades each update, spinning against its horizontal
 * direction.
 */
public class SimpleSmokeParticle extends SpriteParticle {
	public SimpleSmokeParticle() {
		super();
	}

	public SimpleSmokeParticle(Texture vTexture) {
		super();

		setTexture(vTexture);
	}

	@Override
	public void reset(Object... move) {
		mAlpha = 1f;
		mRotation = 0;
		mScale.x = 1;
		mScale.y = 1;
	}

	@Override
	public boolean update(int elapsedTime) {
		// Alpha is multiplied by 0.94 per call, so from 1 it drops below 0.1 after 38 calls and
		// the next call finishes it.
		if (mAlpha < 0.1) {
			finish();
		}
		else {
			mVelocity.x *= 0.95;
			mVelocity.y *= 0.95;

			mScale.x *= 1.02;
			mScale.y *= 1.02;

			mAlpha *= 0.94;

			mRotation += mVelocity.x > 0 ? -5 : 5;
		}

		return super.update(elapsedTime);
	}
}

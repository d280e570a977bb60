package jp.talveren.casino.scene.particles;

import javax.microedition.khronos.opengles.GL10;

import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.textures.Texture;

/**
 * Smoke particle that nudges its velocity by 0.03 per axis each call, damps its growth in stage 1
 * and fades in stage 2.
 */
public class ExplosionSmokeParticle extends ExplosionParticle {
	private static final BlendFunc BLEND_FUNC = new BlendFunc(GL10.GL_SRC_COLOR, GL10.GL_ONE_MINUS_SRC_ALPHA);

	public ExplosionSmokeParticle(Texture vTexture) {
		super(vTexture);

		setBlendFunc(BLEND_FUNC);
	}

	@Override
	public boolean update(int elapsedTime) {
		if (mLifeStage == 0) {
			mVelocity.x -= 0.03;
			mVelocity.y += 0.03;
		}
		else if (mLifeStage == 1) {
			mVelocity.x += 0.03;
			mVelocity.y += 0.03;
			mDeltaScale.x *= 0.85;
			mDeltaScale.y *= 0.85;
		}
		else if (mLifeStage == 2) {
			if (mScale.x <= 0) {
				mVisible = false;
			}
			else {
				// Alpha falls 0.08 per call, reaching zero after about 13 calls from 1, while
				// growth turns slowly negative.
				mAlpha -= 0.08;
				mVelocity.x += 0.03;
				mVelocity.y += 0.03;
				mDeltaScale.x -= 0.005;
				mDeltaScale.y -= 0.005;
			}
		}

		return super.update(elapsedTime);
	}

}

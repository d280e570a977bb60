package jp.talveren.casino.scene.particles;

import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendModes;
import com.funzio.pure2D.gl.gl10.textures.Texture;

/**
 * Orange additive spark that starts at 0,0, is 2 to 4 pixels per side, and neither spins nor
 * grows.
 */
public class ExplosionSparkParticle extends ExplosionParticle {

	public ExplosionSparkParticle(Texture vTexture) {
		super(null);

		setBlendFunc(BlendModes.ADD_FUNC);
	}

	@Override
	public void reset(Object... params) {
		super.reset(params);

		setColor(new GLColor(1f, 0.5f, 0f, 1f));

		mPosition.x = 0;
		mPosition.y = 0;

		mVelocity.x = mRandom.nextInt(11) - 5;
		mVelocity.y = mRandom.nextInt(11) - 5;

		mScale.x = 1;
		mScale.y = 1;

		setSize(mRandom.nextInt(3) + 2, mRandom.nextInt(3) + 2);

		mDeltaRotation = 0;
		mDeltaScale.x = mDeltaScale.y = 0;
	}

	@Override
	public boolean update(int elapsedTime) {
		// Each axis under 3 gains 0.15; on y this cancels the base 0.15 pull, so a y velocity
		// under 3 holds steady while x climbs, e.g. -5 passes 3 after about 54 calls.
		if (mVelocity.x < 3) {
			mVelocity.x += 0.15;
		}

		if (mVelocity.y < 3) {
			mVelocity.y += 0.15;
		}

		return super.update(elapsedTime);
	}

}

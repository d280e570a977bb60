/*
 * Emits a burst of smoke-style particles at random points on a ring around a given point.
 * addParticles creates mNumParticles particles and gives each the group's position and velocity
 * ranges. It then starts each particle at the point and adds it to the scene. Each particle's
 * start picks its own offset, size, spin and drift.
 */
package jp.talveren.casino.bonus.cutesushi;

import android.graphics.PointF;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.scene.bonus.ParticleGroup;

public class RadialParticleGroup extends ParticleGroup {

	public RadialParticleGroup(BaseScene scene, Texture particleTexture) {
		super(scene, particleTexture);
		mParticleColor = new GLColor(1.0f, 0.875f, 0.875f, 1.0f);
		// With x = 3 and y = 0, start draws each velocity as nextInt(3) - 0, giving 0, 1 or 2 per
		// axis; x must stay positive for nextInt.
		xVeloRange.x = 3;
		xVeloRange.y = 0;
		yVeloRange.x = 3;
		yVeloRange.y = 0;

		mAcceleration = new PointF(0, 1);
	}

	@Override
	public void addParticles(PointF particlePos) {
		for (int i = 0; i < mNumParticles; i++) {
			RadialRandomParticle particle = RadialRandomParticle.create(mParticleTexture, mParticleColor);
			if (mPositionRange != null) {
				// start reads the particle's position range, so the range is handed over before
				// start is called.
				particle.setPositionRange(mPositionRange);
			}
			particle.setVelocityRange(xVeloRange, yVeloRange);
			particle.start(particlePos.x, particlePos.y);
			if (mAcceleration != null) {
				particle.setAcceleration(mAcceleration);
			}
			mScene.addChild(particle);
		}
	}

	private static class RadialRandomParticle extends RandomParticle {

		public static RadialRandomParticle create(Texture texture, GLColor color) {
			RadialRandomParticle particle = new RadialRandomParticle();
			particle.setBlendFunc(BLEND_FUNC_1);
			particle.setBaseParticleSize(DEFAULT_SIZE);
			particle.setTexture(texture);
			particle.setColor(color);

			return particle;
		}

		@Override
		public void start(float x, float y) {
			// The radius is uniform between range x and range y. With the scene's (230, 300) at
			// scale 1, a particle lands 230 to 300 units from the point, with its offset cut to
			// whole units.
			float radiusRange = mPositionRange.y - mPositionRange.x;
			float radius = mRandom.nextFloat() * radiusRange + mPositionRange.x;
			double angle = mRandom.nextDouble() * Math.PI * 2.0;
			int offsetX = (int) (radius * Math.cos(angle));
			int offsetY = (int) (radius * Math.sin(angle));

			mPosition.x = offsetX + x;
			mPosition.y = offsetY + y;

			mRotation = mRandom.nextInt(360);
			// Size varies by -32 to +31 on each axis, and the rotation delta by -5 to +4.
			mSize.x += mRandom.nextInt(64) - 32;
			mSize.y += mRandom.nextInt(64) - 32;

			mVelocity.x = mRandom.nextInt(xVeloRange.x) - xVeloRange.y;
			mVelocity.y = mRandom.nextInt(yVeloRange.x) - yVeloRange.y;

			mRotationDelta = mRandom.nextInt(10) - 5;
			mAlphaMultiplier = 0.95f;
			mScaleMultiplier.x = mScaleMultiplier.y = 0.95f;
			mAcceleration.x = 0.5f;
			// A y velocity of 0 gets acceleration 0.2, and 1 or 2 gets 0.1.
			mAcceleration.y = mVelocity.y > 0 ? 0.1f : 0.2f;
		}

	}

}

/*
 * Base explosion particle: reset randomizes velocity, spin and growth, and each update moves it,
 * lowers its vertical velocity by 0.15 and counts frames through life stages 0 to 3 that
 * subclasses read.
 */
package jp.talveren.casino.scene.particles;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.particles.SpriteParticle;

public class ExplosionParticle extends SpriteParticle {
	public static final int SIZE = 8;

	protected PointF mDeltaScale = new PointF();
	protected float mDeltaRotation;
	protected int mLifeStage;
	protected int mFrame;
	protected int mTotalFrames;

	public ExplosionParticle(Texture vTexture) {
		super();

		setTexture(vTexture);
		reset();
	}

	@Override
	public void reset(Object... move) {
		super.reset(move);

		setSize(SIZE, SIZE);

		mAlpha = 1f;

		mPosition.x = mRandom.nextInt(7) - 3;
		mPosition.y = mRandom.nextInt(7) - 3;

		mRotation = 0;

		mScale.x = mScale.y = 1;

		mVisible = true;

		mVelocity.x = mRandom.nextInt(11) - 5;
		mVelocity.y = mRandom.nextInt(11) - 5;

		mDeltaRotation = mRandom.nextInt(11) - 5;
		mDeltaScale.x = mDeltaScale.y = mRandom.nextFloat();

		mFrame = 0;
		mLifeStage = 0;
		mTotalFrames = mRandom.nextInt(11) + 100;
	}

	@Override
	public boolean update(int elapsedTime) {
		mRotation += mDeltaRotation;

		mScale.x += mDeltaScale.x;
		mScale.y += mDeltaScale.y;

		mPosition.x += mVelocity.x;

		mPosition.y += mVelocity.y;
		mVelocity.y -= 0.15;

		invalidate();

		// Motion is applied per call, not scaled by elapsedTime. Stage 1 starts at frame 6, stage
		// 2 at frame 16 with growth stopped, and the particle finishes once the frame reaches
		// mTotalFrames, which is 100 to 110.
		mFrame++;
		if (mFrame == 6) {
			mLifeStage = 1;
		}
		else if (mFrame == 16) {
			mLifeStage = 2;
			mDeltaScale.x = mDeltaScale.y = 0;
		}
		else if (mFrame >= mTotalFrames) {
			mLifeStage = 3;
			finish();
		}

		return true;
	}
}

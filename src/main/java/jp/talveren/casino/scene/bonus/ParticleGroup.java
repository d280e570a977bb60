/*
 * Spawns short bursts of sprite particles into a scene. ParticleGroup holds the settings a burst
 * shares: count, texture, color, position and velocity ranges, and an optional acceleration.
 * addParticles builds that many RandomParticle objects, taking them from a static pool when one is
 * free, starts each around the given point and adds it to the scene. Each particle then drifts,
 * spins, shrinks and fades on every update until it finishes, and it goes back to the pool when
 * removed.
 */
package jp.talveren.casino.scene.bonus;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Point;
import android.graphics.PointF;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.particles.SpriteParticle;
import com.funzio.pure2D.utils.ObjectPool;
import com.funzio.pure2D.utils.Reusable;

public class ParticleGroup {

    /**
     * Randomizes position, size, rotation and velocity in start(), then decays alpha and scale on
     * every update while swaying side to side in x.
     */
    public static class RandomParticle extends SpriteParticle implements Reusable {
        /**
         * Static, so every ParticleGroup shares these pooled particles until clearPool empties the
         * pool.
         */
        public static final ObjectPool<RandomParticle> POOL = new ObjectPool<RandomParticle>(50);

        /**
         * Additive blending, with source and destination both weighted by one, so overlapping
         * particles brighten.
         */
        protected static final BlendFunc BLEND_FUNC_1 = new BlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        public static final PointF DEFAULT_SIZE = new PointF(128, 128);

        /**
         * Velocity ranges hold (span, offset), and start picks nextInt(x) - y. The default x of 0
         * cannot be passed to nextInt, so setVelocityRange must set a positive x before start.
         */
        protected Point xVeloRange = new Point();
        protected Point yVeloRange = new Point();
        protected PointF mBaseParticleSize = new PointF();
        protected PointF mScaleMultiplier = new PointF();
        /**
         * Each component is cast to int and passed to nextInt, so it must be at least 1. The
         * default y of 1 always gives a y offset of 0.
         */
        protected PointF mPositionRange = new PointF(60, 1);
        protected PointF mAcceleration = new PointF();

        protected float mAlphaMultiplier;
        protected float mRotationDelta;
        protected boolean mLeft = false;

        protected RandomParticle() {
            super();
            reset();
        }

        /**
         * Callers must still call setVelocityRange and start after this.
         */
        public static RandomParticle create(Texture texture, GLColor color) {
            RandomParticle particle = POOL.acquire();
            if (particle == null) {
                particle = new RandomParticle();
            }
            particle.setBlendFunc(BLEND_FUNC_1);
            particle.setBaseParticleSize(DEFAULT_SIZE);
            particle.setTexture(texture);
            particle.setColor(color);
            return particle;
        }

        public void setBaseParticleSize(PointF size) {
            mBaseParticleSize = size;
            setSize(mBaseParticleSize);
        }

        public void setPositionRange(PointF range) {
            mPositionRange = range;
        }

        public void setVelocityRange(Point xVeloRange, Point yVeloRange) {
            this.xVeloRange = xVeloRange;
            this.yVeloRange = yVeloRange;
        }

        public void setAcceleration(PointF acceleration) {
            // Copies the values, so later edits to the caller's PointF, such as the group's shared
            // one, do not reach this particle.
            mAcceleration = new PointF(acceleration.x, acceleration.y);
        }

        @Override
        public void reset(Object... params) {
            super.reset(params);
            mBlendFunc = null;
            // reset() only runs from the constructor, where mBaseParticleSize is still this
            // particle's own PointF; create() then sets the size by value through setSize.
            mSize = mBaseParticleSize;
            mColor = null;
            mLeft = false;
            mAlpha = 1;
            mRotation = 0;
            mScale.x = mScale.y = 1;
            mVelocity.x = mVelocity.y = 0;
            // This writes into the particle's own acceleration, since setAcceleration stores a copy.
            mAcceleration.x = mAcceleration.y = 0;
            mVisible = true;
        }

        /**
         * Offsets are signed by a coin flip. With the default range (60, 1), rx is -59..59 and ry
         * is always 0. Each size axis then gains -32..31.
         */
        public void start(float x, float y) {
            int rx = mRandom.nextInt((int) mPositionRange.x);
            int ry = mRandom.nextInt((int) mPositionRange.y);
            if (mRandom.nextBoolean()) {
                rx = -rx;
            }
            if (mRandom.nextBoolean()) {
                ry = -ry;
            }

            mPosition.x = x + rx;
            mPosition.y = y + ry;

            mRotation = mRandom.nextInt(360);
            mSize.x += mRandom.nextInt(64) - 32;
            mSize.y += mRandom.nextInt(64) - 32;

            // With the group's defaults (6, 3) and (10, 5), vx is -3..2 and vy is -5..4.
            mVelocity.x = mRandom.nextInt(xVeloRange.x) - xVeloRange.y;
            mVelocity.y = mRandom.nextInt(yVeloRange.x) - yVeloRange.y;
            mRotationDelta = mRandom.nextInt(10) - 5;
            mAlphaMultiplier = 0.95f; // fade to 1/2 in 12 frames
            mScaleMultiplier.x = mScaleMultiplier.y = 0.95f;

            mAcceleration.x = 0.5f;
            // A particle moving down (positive vy) gets the weaker 0.1 pull and any other gets
            // 0.2. addParticles may replace this value afterwards.
            mAcceleration.y = mVelocity.y > 0 ? 0.1f : 0.2f;
        }

        @Override
        public boolean update(final int deltaTime) {
            mAlpha *= mAlphaMultiplier;
            mScale.x *= mScaleMultiplier.x;
            mScale.y *= mScaleMultiplier.y;
            // Position moves by the velocity from before this update's acceleration is added.
            mPosition.x += mVelocity.x;
            mPosition.y += mVelocity.y;
            mRotation += mRotationDelta;

            // Once vx reaches 2, the x push flips to -scale.y, and once vx falls to -2 it flips
            // back, so vx swings around zero with a push that weakens as the particle shrinks.
            // mLeft stops a flip from repeating while vx stays past its threshold.
            if (mLeft && mVelocity.x <= -2) {
                mLeft = false;
                mAcceleration.x = mScale.y;
            } else if (!mLeft && mVelocity.x >= 2) {
                mLeft = true;
                mAcceleration.x = -mScale.y;
            }
            mVelocity.x += mAcceleration.x;
            mVelocity.y += mAcceleration.y;

            invalidate();
            if (mAlpha < 0.08) {
                finish();
            }
            return true;
        }

        @Override
        public void onRemoved() {
            super.onRemoved();
            POOL.release(this);
        }
    }

    protected BaseScene mScene;
    protected PointF mAcceleration;

    protected int mNumParticles;
    protected PointF mPositionRange;
    protected GLColor mParticleColor = new GLColor(1.0f, 0.843f, 0.0f, 1.0f);
    protected Texture mParticleTexture;
    protected Point xVeloRange = new Point(6, 3), yVeloRange = new Point(10, 5);

    protected static final int DEFAULT_NUM_PARTICLES = 8;

    public ParticleGroup(BaseScene scene, Texture particleTex) {
        mScene = scene;
        mParticleTexture = particleTex;
        mNumParticles = DEFAULT_NUM_PARTICLES;
    }

    public void setNumParticles(int num) {
        mNumParticles = num;
    }

    public void setPositionRange(PointF range) {
        mPositionRange = range;
    }

    public void setParticleTexture(Texture tex) {
        mParticleTexture = tex;
    }

    /**
     * The acceleration is set after start() on purpose, so the group's value replaces the one
     * start() picks. Each particle keeps its own copy of it.
     */
    public void addParticles(PointF pos) {
        // Adds nothing when mNumParticles is zero or negative.
        for (int i = 0; i < mNumParticles; ++i) {
            RandomParticle particle = RandomParticle.create(mParticleTexture, mParticleColor);
            // When null, the particle keeps whatever range it already holds.
            if (mPositionRange != null) {
                particle.setPositionRange(mPositionRange);
            }
            particle.setVelocityRange(xVeloRange, yVeloRange);
            particle.start(pos.x, pos.y);
            if (mAcceleration != null) {
                particle.setAcceleration(mAcceleration);
            }
            mScene.addChild(particle);
        }
    }

    public void setVelocityRange(Point xRange, Point yRange) {
        xVeloRange = xRange;
        yVeloRange = yRange;
    }

    public void setColor(GLColor color) {
        mParticleColor = color;
    }

    public void setAcceration(PointF accel) {
        mAcceleration = accel;
    }

    /**
     * Empties the static pool that every group shares.
     */
    public static void clearPool() {
        RandomParticle.POOL.clear();
    }
}

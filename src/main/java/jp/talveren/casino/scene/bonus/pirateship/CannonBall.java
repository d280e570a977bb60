/*
 * Flies a cannonball sprite along a gravity arc while it shrinks and spins. It leaves smoke and
 * fire puffs behind it and asks the scene to test for hits on every trajectory step. fire() starts
 * the three animators that the constructor attached as manipulators. The trajectory animator
 * reports back through the listener methods, which track the trip percentage, spawn particles and
 * call the scene's collision check. A flight ends when the trajectory finishes or when explode()
 * is called. Both paths hide the sprite and clear the fired flag, so fire() can run again.
 */
package jp.talveren.casino.scene.bonus.pirateship;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import javax.microedition.khronos.opengles.GL10;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.TrajectoryAnimator;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.vo.bonusGames.PirateShipAssetsVO;

public class CannonBall extends Sprite implements Animator.AnimatorListener {
	private static final boolean DRAW_COLLISION_BOX = false;

	private static final BlendFunc BLEND_FUNC_1 = new BlendFunc(GL10.GL_ONE, GL10.GL_ONE);
	private static final BlendFunc BLEND_FUNC_2 = new BlendFunc(GL10.GL_SRC_COLOR, GL10.GL_ONE_MINUS_SRC_ALPHA);

	PirateShipScene mScene;
	TrajectoryAnimator mTrajectAnimator;
	ScaleAnimator mScaleAnimator;
	RotateAnimator mRotateAnimator;
	PointF mLastTrajectoryTrailPos;
	int mTrajectoryAnimationUpdateCount;
	int mTripDuration;
	int mTripCompletedPercentage;
	boolean mIsFired;

	RectF mCollisionRect;
	Rectangular mCollisionRectangular;

	public CannonBall(final PirateShipScene scene) {
		mScene = scene;
		mLastTrajectoryTrailPos = new PointF();

		mTrajectoryAnimationUpdateCount = 0;

		mCollisionRect = new RectF();

		// Ground level and gravity come from the scene config. Only the trajectory animator gets
		// this listener, so the callbacks below react to it alone.
		mTrajectAnimator = new TrajectoryAnimator(scene.mConfig.mCannonGroundLevel);
		mTrajectAnimator.setGravity(scene.mConfig.mCannonGravity);
		mTrajectAnimator.setListener(this);
		mScaleAnimator = new ScaleAnimator(new DecelerateInterpolator(1.5f));
		mRotateAnimator = new RotateAnimator(new LinearInterpolator());

		PirateShipAssetsVO assetsVO = mScene.mAssetsVO;

		setTexture(mScene.mTextureManager.getTexture(assetsVO.cannonball));
		setAutoUpdateBounds(true);
		setOriginAtCenter();
		addManipulator(mTrajectAnimator);
		addManipulator(mScaleAnimator);
		addManipulator(mRotateAnimator);
	}

	/**
	 * The same RectF instance is refreshed and returned on every call, so a caller holding it sees
	 * later updates.
	 */
	public RectF getCollisionRect() {
		updateCollisionRect();
		return mCollisionRect;
	}

	/**
	 * The box is centred on mPosition, matching setOriginAtCenter, and sized by texture size times
	 * the current scale, so it shrinks as the ball does. Example: size 40x40 at scale 0.5,
	 * position (100,200) gives left 90, right 110, top 190, bottom 210.
	 */
	private void updateCollisionRect() {
		float width = getSize().x * mScale.x;
		float height = getSize().y * mScale.y;
		float halfWidth = width / 2;
		float halfHeight = height / 2;
		mCollisionRect.left = mPosition.x - halfWidth;
		mCollisionRect.right = mPosition.x + halfWidth;
		mCollisionRect.top = mPosition.y - halfHeight;
		mCollisionRect.bottom = mPosition.y + halfHeight;
	}

	public boolean isFired() {
		return mIsFired;
	}

	public void fire(float velocity, float angle) {
		// A call made while the ball is already in flight is ignored.
		if (!mIsFired) {
			mTrajectoryAnimationUpdateCount = 0;
			mIsFired = true;
			setVisible(true);
			mTrajectAnimator.start(velocity, angle);
			// The duration is read only after start, because it depends on the velocity and angle
			// just given. Giving the scale animator the same duration makes the shrink to 0.22 end
			// at landing.
			mTripDuration = (int) mTrajectAnimator.getDuration();
			mTripCompletedPercentage = 0;

			mScaleAnimator.setDuration(mTripDuration);
			mScaleAnimator.start(1, 1, 0.22f, 0.22f);

			mRotateAnimator.setDuration(500);
			mRotateAnimator.setLoop(1);
			mRotateAnimator.start(0, 359);
		}
	}

	/**
	 * explode() leaves mTripCompletedPercentage at its last value.
	 */
	public void explode() {
		mTrajectAnimator.stop();
		mScaleAnimator.stop();
		mRotateAnimator.stop();

		setVisible(false);
		mIsFired = false;
	}

	/**
	 * Adds one 166x166 smoke puff and two fire puffs at the given point. They are added to the
	 * scene rather than to the ball, so they stay after the ball is hidden.
	 */
	private void addParticles(float x, float y, float scale) {
		RisingParticle particle = RisingParticle.create();
		particle.setTexture(mScene.mSmokeTexture);
		particle.setBlendFunc(BLEND_FUNC_2);
		particle.setSize(166, 166);
		particle.setScale(scale);
		particle.start(x, y);
		mScene.addChild(particle);

		particle = RisingParticle.create();
		particle.setTexture(mScene.mFireTexture);
		particle.setBlendFunc(BLEND_FUNC_1);
		particle.setScale(scale);
		particle.start(x, y);
		mScene.addChild(particle);

		particle = RisingParticle.create();
		particle.setTexture(mScene.mFireTexture);
		particle.setBlendFunc(BLEND_FUNC_1);
		particle.setScale(scale);
		particle.start(x, y);
		mScene.addChild(particle);
	}

	/**
	 * @return integer between 0 and 100 representing the percent completed for
	 *         this cannonball's current trip
	 */
	public int getTripCompletedPercent() {
		return mTripCompletedPercentage;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// A natural landing hides the ball without spawning any burst here.
		if (animation == mTrajectAnimator) {
			mScaleAnimator.stop();
			mRotateAnimator.stop();
			setVisible(false);
			mIsFired = false;
		}
	}

	@Override
	public void onAnimationUpdate(Animator animation, float value) {
		if (animation == mTrajectAnimator) {
			// value is scaled by TIME_FACTOR into the trip's duration units. For example, 600 out
			// of a 1200 duration gives 50, and the int cast truncates.
			mTripCompletedPercentage = (int) (value * TrajectoryAnimator.TIME_FACTOR * 100 / mTripDuration);

			// The position is saved on the first update of each five-update cycle, and puffs
			// appear there on the fifth, so they trail behind the ball. The puff scale shrinks
			// with value; for example, value 4 gives 0.9 - 0.2 = 0.7.
			mTrajectoryAnimationUpdateCount++;
			if (mTrajectoryAnimationUpdateCount >= 5) {
				addParticles(mLastTrajectoryTrailPos.x, mLastTrajectoryTrailPos.y, 0.9f - value / 20f);
				mTrajectoryAnimationUpdateCount = 0;
			} else if (mTrajectoryAnimationUpdateCount == 1) {
				mLastTrajectoryTrailPos.x = mPosition.x;
				mLastTrajectoryTrailPos.y = mPosition.y;
			}

			// The collision check runs on every trajectory update.
			mScene.processCannonBallCollision();
		}
	}
}

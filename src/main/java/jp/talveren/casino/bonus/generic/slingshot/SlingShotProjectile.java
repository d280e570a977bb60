package jp.talveren.casino.bonus.generic.slingshot;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.MoveSinAnimator;
import com.funzio.pure2D.animators.TrajectoryAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.effects.trails.MotionTrailShape;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;

/**
 * States move from idle to ready (after the jump onto the slingshot), then flying, landing and
 * hiding. isDone() is true for every state after ready.
 */
public class SlingShotProjectile extends BonusGameClip implements Animator.AnimatorListener, ResultItem {
	/**
	 * Frame rate of the projectile animations.
	 */
	private static final int FPS = 30;

	/**
	 * Default status
	 */
	public static final int STATUS_IDLE = 0;

	/**
	 * Ready to shoot status
	 */
	public static final int STATUS_READY = 1;

	/**
	 * In flight status
	 */
	public static final int STATUS_FLYING = 2;

	/**
	 * Landing status
	 */
	public static final int STATUS_LANDING = 3;

	/**
	 * Hiding status
	 */
	public static final int STATUS_HIDING = 4;
	
	/**
	 * Animation names
	 */
	public String ANI_IDLE;
	public String ANI_RUN;
	public String ANI_FLY;
	public String ANI_LAND;
	
	
	// The motion trail displayed behind the projectile when in flight.
	private MotionTrailShape mTrail;
	// True if the projectile has already scored a hit on a target so no other impacts count.
	private boolean mHitTarget = false;
	// The index of the result item to be selected on impact. -1 if no item.
	private int mResultIndex = -1;
	// The status of the projectile based on its states as an idle, ready, or in flight projectile.
	private int mStatus = STATUS_IDLE;
	// The flight of the projectile after being shot
	private TrajectoryAnimator mFlyAnimator;
	// The running animation of the projectile along the ground
	private MoveAnimator mRunAnimator;
	// The jumping animation of the projectile onto the slingshot
	private MoveSinAnimator mJumpAnimator;
	// The scene this is a part of.
	private SlingShotScene mSlingShotScene;

	/**
	 * Animation names must be set before setAnimation(ANI_IDLE) runs further down, and subclasses
	 * change them by overriding initializeProjectilePaths.
	 */
	public SlingShotProjectile(SlingShotScene slingShotScene) {
		super(slingShotScene);
		//Override the String paths for the animations
		initializeProjectilePaths();
		
		mSlingShotScene = slingShotScene;

		mFlyAnimator = new TrajectoryAnimator(slingShotScene.mConfig.mGroundLevel);
		mFlyAnimator.setGravity(slingShotScene.mConfig.mProjectileGravity);
		mFlyAnimator.setListener(this);
		addManipulator(mFlyAnimator);

		mRunAnimator = new MoveAnimator(SlingShotConfig.ACC_INTER);
		mRunAnimator.setDuration(1000);
		mRunAnimator.setListener(this);
		addManipulator(mRunAnimator);

		// The jump arc height is half the slingshot base's global y. This reads mSlingshot, so the
		// slingshot must be created before any projectile.
		mJumpAnimator = new MoveSinAnimator(SlingShotConfig.ACC_INTER, slingShotScene.mSlingshot.mGlobalBase.y * 0.5f);
		mJumpAnimator.setDuration(500);
		mJumpAnimator.setListener(this);
		addManipulator(mJumpAnimator);

		setAnimation(ANI_IDLE, true);
		setFps(FPS);
		setAutoUpdateBounds(true);
		setOrigin(slingShotScene.mConfig.mProjectileImageOrigin);
	}
	
	//Override to change graphics initializations for the slingshot game.
	protected void initializeProjectilePaths(){
		ANI_IDLE = "minigame_projectile_idle";
		ANI_RUN  = "minigame_projectile_run";
		ANI_FLY  = "minigame_projectile_fly";
		ANI_LAND = "minigame_projectile_land";
	}

	public int getStatus() {
		return mStatus;
	}

	/*
	 * Sets the projectile to run horizontally towards specfic x position.
	 */
	protected void runTo(float x) {
		setAnimation(ANI_RUN, true);
		setFps(FPS);
		float diffX = x - mPosition.x;
		// A negative x scale mirrors the sprite so it faces the way it runs.
		setScale((diffX > 0) ? 1 : -1, 1);
		// The duration is 3 ms per pixel; for example, 200 px takes 600 ms. A distance of 0 gives
		// a duration of 0.
		mRunAnimator.setDuration((int) Math.abs(diffX) * 3);
		mRunAnimator.start(x, mPosition.y);
	}

	/*
	 * Sets the projectile to run horizontally away by an amount.
	 */
	protected void runBy(float distance) {
		runTo(mPosition.x + distance);
	}

	/*
	 * Sets the projectile to fly in a path based on a starting velocity and an angle of flight.
	 */
	protected void fly(float startStamina, float angle) {

		// A new trail is created on every call; only the last one is removed when the projectile
		// hides.
		mStatus = STATUS_FLYING;

		mFlyAnimator.start(startStamina, angle);

		setAnimation(ANI_FLY, true);
		setFps(FPS);

		mTrail = new MotionTrailShape();
		// The trail's stroke width tapers from half the sprite height down to 1.
		mTrail.setStrokeRange(mSize.y * 0.5f, 1.0f);
		mTrail.setStrokeColors(SlingShotConfig.PROJECTILE_TRAIL_COLOR1, SlingShotConfig.PROJECTILE_TRAIL_COLOR2);
		mTrail.setStrokeInterpolator(Config.DEC_INTER);
		mTrail.setNumPoints(15);
		mTrail.setTargetOffset(0, getHeight() / 3);
		mTrail.setTarget(this);

		mSlingShotScene.mParticleLayer.addChild(mTrail);
	}

	/*
	 * Sets the projectile to jump towards and onto the slingshot.
	 */
	protected void jumpOnSlingshot() {
		setScale(-1, 1);

		setAnimation(ANI_FLY, true);
		setFps(FPS);

		mJumpAnimator.start(mSlingShotScene.mSlingshot.mGlobalBase.x, mSlingShotScene.mSlingshot.mGlobalBase.y);
		CasinoSoundManager.getInstance().play(SlingShotAudioVO.CLUTTER);
	}

	/**
	 * Checks the bound intersections of the projectile and targets to determine a hit.
	 * 
	 * @param target
	 * @return true if there was a collision with the passed target.
	 */
	private boolean isHit(SlingShotTarget target) {
		return getBounds().intersect(target.getBounds());
	}

	public boolean isDone() {
		// True for flying, landing and hiding.
		return mStatus > STATUS_READY;
	}

	@Override
	public int getResultIndex() {
		return mResultIndex;
	}

	@Override
	public void setResultIndex(int value) {
		mResultIndex = value;
	}

	/*
	 * Hide the projectile
	 */
	public void runOff() {
		mStatus = STATUS_HIDING;

		runTo(mSlingShotScene.mTextureManager.mBackgroundTexture.getSize().x);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		if (animator == mFlyAnimator) {
			mStatus = STATUS_LANDING;

			setAnimation(ANI_LAND, false);
			setFps(FPS);
			CasinoSoundManager.getInstance().play(SlingShotAudioVO.LANDED);
		} else if (animator == mJumpAnimator || animator == mRunAnimator) {
			if (mStatus == STATUS_HIDING) {
				// Removal is queued instead of done inside the animator callback, so the display
				// list is not changed while it is being updated.
				queueEvent(new Runnable() {
					@Override
					public void run() {
						removeFromParent();

						if (mTrail != null) {
							mTrail.removeFromParent();
						}
					}
				});
			} else {
				// Only the jump onto the slingshot makes the projectile ready; a plain run returns
				// it to idle.
				if (animator == mJumpAnimator) {
					mStatus = STATUS_READY;
				}

				setScale(1, 1);
				setAnimation(ANI_IDLE, true);
				setFps(FPS);
			}
		}
	}

	@Override
	public void onAnimationUpdate(Animator animator, float fraction) {
		// Once a hit is recorded, no more collisions are checked, so each projectile can score on
		// at most one target.
		if (animator == mFlyAnimator && !mHitTarget) {
			for (SlingShotTarget target : mSlingShotScene.mTargets) {
				if (!target.isExploded() && isHit(target)) {
					// Projectile has hit a target so explode the target and store its result index
					target.explode();
					mHitTarget = true;
					mSlingShotScene.onProjectileHit(this, target);
					break;
				}
			}
		}
	}

	@Override
	protected void onClipEnd(AtlasFrameSet frameSet) {
		super.onClipEnd(frameSet);

		// Landing ends when the non-looping land clip finishes. If the projectile is already off
		// screen, it never runs off or gets removed.
		if (mStatus == STATUS_LANDING) {
			// If the projectile is still visible on the screen, have it run off the screen to the right.
			if (mPosition.x < mSlingShotScene.mTextureManager.mBackgroundTexture.getSize().x) {
				runOff();
			}
			// If no target was hit, the projectile does not have a result index
			if (!mHitTarget) {
				// Clears any result index set before, so a miss reports -1.
				setResultIndex(-1);
			}

			mSlingShotScene.onProjectileLanded(this);

			CasinoSoundManager.getInstance().play(
					mHitTarget ? SlingShotAudioVO.WALKOFF : SlingShotAudioVO.WALKOFF2);
		}
	}
}

/*
 * An enemy ship sprite that sails across the scene, rocks in place and sinks when hit. The
 * constructor picks a texture by type, draws a random starting tilt and attaches move and rotate
 * animators. The scene places the ship off one edge with setPositionOnTheLeft or
 * setPositionOnTheRight, which also turn it to face inward, then slides it off the other edge with
 * moveLeft or moveRight. When a move ends, the scene's onShipDoneMoving is called. sink() replaces
 * the current motion with a tilt and a vertical drift and can size a mask around the hull.
 */
package jp.talveren.casino.scene.bonus.pirateship;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.containers.MaskGroup;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Sprite;

import java.util.Random;

import jp.talveren.casino.vo.bonusGames.PirateShipAssetsVO;

public class PirateShip extends Sprite implements Animator.AnimatorListener {
	private static final boolean DRAW_COLLISION_BOX = false;

	public static final int SHIP_TYPE_1 = 0, SHIP_TYPE_2 = 1, SHIP_TYPE_3 = 2, SHIP_TYPE_4 = 3;

	PirateShipScene mScene;
    Rectangular mCollisionRectangular;
	RotateAnimator mRotateAnimator;
	MoveAnimator mMoveAnimator;

	boolean mIsFacingRight;
	boolean mIsSunk;
	int mCounter;
	int mNumPicks;
	int mShipType;
	int mShipZone;
	float mShipStartRotation;

	RectF mCollisionRect;

	public PirateShip(final PirateShipScene scene, int shipType, int numPicks, int zone) {
		mScene = scene;
		// Starting at -1 lets the change check in setShipType pass on the first call.
		mShipType = -1;
		mMoveAnimator = new MoveAnimator(new LinearInterpolator());
		mMoveAnimator.setListener(this);
		mRotateAnimator = new RotateAnimator(new AccelerateDecelerateInterpolator());
		mNumPicks = numPicks;
		mShipZone = zone;
		// nextInt(5) yields 0..4, so the tilt is between -1 and -5 degrees; startRocking swings
		// between this angle and its opposite.
		mShipStartRotation = -(1 + new Random().nextInt(5));
		mCollisionRect = new RectF();

		setShipType(shipType);
		setAutoUpdateBounds(true);
		setOriginAtCenter();
		addManipulator(mMoveAnimator);
		addManipulator(mRotateAnimator);
		setRotation(mShipStartRotation);
	}

	public RectF getCollisionRect() {
		updateCollisionRect();
		return mCollisionRect;
	}

	/**
	 * Example: zone 1, size 200x100, scale 1, position (500,300) gives left 420, right 588, top
	 * 250, bottom 318.
	 */
	private void updateCollisionRect() {
		float width = getSize().x * mScale.x;
		float height = getSize().y * mScale.y;
		float onePercentWidth = width / 100;
		float onePercentHeight = height / 100;
		float halfWidth = width / 2;
		float halfHeight = height / 2;

		// Crop the collision box by a percentage of the ship's size on each
		// side; the bottom crop depends on the ship's zone.
		float topBoxPercentCropped = 58;
		float bottomBoxPercentCropped = 0;
		float leftBoxPercentCropped = 10;
		float rightBoxPercentCropped = 6;

		// topBoxPercentCropped is subtracted from the bottom edge, and bottomBoxPercentCropped,
		// which stays 0, is added to the top. Zones other than 0 to 2 keep the 58 percent crop.
		switch (mShipZone) {
		case 0:
			topBoxPercentCropped = 25;
			break;
		case 1:
			topBoxPercentCropped = 32;
			break;
		case 2:
			topBoxPercentCropped = 43;
			break;
		default:
			break;
		}

		mCollisionRect.left = mPosition.x - halfWidth + (leftBoxPercentCropped * onePercentWidth);
		mCollisionRect.right = mPosition.x + halfWidth - (rightBoxPercentCropped * onePercentWidth);
		mCollisionRect.top = mPosition.y - halfHeight + (bottomBoxPercentCropped * onePercentHeight);
		mCollisionRect.bottom = mPosition.y + halfHeight - (topBoxPercentCropped * onePercentHeight);
	}

	public int getNumPicks() {
		return mNumPicks;
	}

	public void setShipType(int shipType) {
		if (mShipType != shipType) {
			mShipType = shipType;
			String texture = null;
			PirateShipAssetsVO assetsVO = mScene.mAssetsVO;
			// Unknown types fall back to ship1. The ship2 texture coordinates are flipped once
			// here, apart from the facing flag.
			switch (mShipType) {
			case SHIP_TYPE_1:
				texture = assetsVO.ship1;
				break;
			case SHIP_TYPE_2:
				texture = assetsVO.ship2;
				flipTextureCoordBuffer(1);
				break;
			case SHIP_TYPE_3:
				texture = assetsVO.ship3;
				break;
			case SHIP_TYPE_4:
				texture = assetsVO.ship4;
				break;
			default:
				texture = assetsVO.ship1;
			}

			setTexture(mScene.mTextureManager.getTexture(texture));
		}
	}

	public int getShipZone() {
		return mShipZone;
	}

	/**
	 * x = -width puts the ship fully past the left edge. It flips only when the facing actually
	 * changes, so repeated calls don't toggle it back.
	 */
	public void setPositionOnTheLeft() {
		setPosition(-getWidth(), mPosition.y);
		if (!mIsFacingRight) {
			flipTextureCoordBuffer(1);
			mIsFacingRight = true;
		}
	}

	public void setPositionOnTheRight() {
		setPosition(mScene.getWidth() + getWidth(), mPosition.y);
		if (mIsFacingRight) {
			flipTextureCoordBuffer(1);
			mIsFacingRight = false;
		}
	}

	/**
	 * The target x matches the off-screen spot used by setPositionOnTheLeft; y is kept.
	 */
	public void moveLeft(int duration) {
		mMoveAnimator.setDuration(duration);
		mMoveAnimator.start(-getWidth(), getPosition().y);
	}

	public void moveRight(int duration) {
		mMoveAnimator.setDuration(duration);
		mMoveAnimator.start(mScene.getWidth() + getWidth(), getPosition().y);
	}

	public void startRocking() {
		// A deeper zone rocks more slowly: zone 0 takes 1000 ms and zone 3 takes 3400 ms.
		mRotateAnimator.setDuration(1000 + (800 * mShipZone));
		mRotateAnimator.setLoop(2);
		mRotateAnimator.start(mShipStartRotation, -mShipStartRotation);
	}

	/**
	 * mShipZone indexes mShipSinkYOffset, so it must be in 0..NUM_ZONES-1.
	 */
	public void sink(MaskGroup mask, Rectangular rect) {
		mMoveAnimator.stop();
		mRotateAnimator.stop();

		mRotateAnimator.setDuration(PirateShipConfig.PIRATE_SHIP_DEATH_DURATION);
		float finalRot = PirateShipConfig.PIRATE_SHIP_DEATH_FINAL_ANGLE;
		float rot = mIsFacingRight ? finalRot : -finalRot;
		// The tilt runs from the current angle to +45 when facing right, or -45 otherwise.
		mRotateAnimator.start(mRotation, rot);

		mMoveAnimator.setDuration(PirateShipConfig.PIRATE_SHIP_DEATH_DURATION);
		mMoveAnimator.start(getPosition().x, getPosition().y - mScene.mConfig.mShipSinkYOffset[mShipZone]);

		mIsSunk = true;

		if (mask != null && rect != null) {
			setMask(mask);
			// The mask uses mCollisionRect as last computed by getCollisionRect, because sink()
			// doesn't refresh it. The rect is widened 400 on each side and extended 400 at the
			// bottom, and the mask is placed at its top-left corner.
			RectF maskRect = new RectF(mCollisionRect);
			maskRect.left -= 400;
			maskRect.right += 400;
			maskRect.bottom += 400;
			mask.setPosition(maskRect.left, maskRect.top);
			rect.setSize(maskRect.width(), maskRect.height());
		}
	}

	public boolean isSunk() {
		return mIsSunk;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The sinking drift uses this same animator, so its end also reaches onShipDoneMoving.
		if (animation == mMoveAnimator) {
			mScene.onShipDoneMoving(this);
		}
	}

	@Override
	public void onAnimationUpdate(Animator animation, float value) {
	}
}

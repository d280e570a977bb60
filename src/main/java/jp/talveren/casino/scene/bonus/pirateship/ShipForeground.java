/*
 * Gives a recoil effect to the foreground sprite on each cannon shot. startShake bounces the scale
 * up to 1.1 and back, and runs a chain of 90 ms moves away from and back to the starting position.
 * onAnimationEnd drives each next step, while mIsShaking and mIsScaledUp track progress.
 */
package jp.talveren.casino.scene.bonus.pirateship;

import android.graphics.PointF;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import java.util.Random;

import jp.talveren.casino.vo.bonusGames.PirateShipAssetsVO;

public class ShipForeground extends Sprite implements Animator.AnimatorListener {

	PirateShipScene mScene;

	private PointF mOriginalPos;
	private PointF mShakeOffset;
	private MoveAnimator mShakeAnimator;
	private ScaleAnimator mScaleAnimator;
	private int mShakeCount;
	/**
	 * Set while a shake chain runs, so startShake called mid-shake is ignored.
	 */
	private boolean mIsShaking;
	/**
	 * Flipped at each scale end: after the up-scale ends it is true and a return to 1 starts, and
	 * after that ends it is false and nothing follows.
	 */
	private boolean mIsScaledUp;

	public ShipForeground(PirateShipScene scene, PointF pos) {
		super();
		mScene = scene;
		mShakeAnimator = new MoveAnimator(new LinearInterpolator());
		mShakeAnimator.setListener(this);
		mScaleAnimator = new ScaleAnimator(new BounceInterpolator());
		mScaleAnimator.setListener(this);
		mShakeOffset = new PointF();
		mOriginalPos = pos;
		PirateShipAssetsVO assets = mScene.mAssetsVO;
		Texture foreground = mScene.mTextureManager.getTexture(assets.foreground);
		if (foreground != null) {
			this.setTexture(foreground);
		}
		this.addManipulator(mShakeAnimator);
		this.addManipulator(mScaleAnimator);
		this.setPosition(pos);
	}

	public void startShake() {
		if (!mIsShaking) {
			mShakeCount = 0;
			mIsShaking = true;
			mScaleAnimator.setDuration(200);
			mScaleAnimator.start(1.1f, 1.1f);
			doShake();
		}
	}

	@Override
	public void onAnimationUpdate(Animator animator, float fraction) {

	}

	/**
	 * Each axis is offset by 5 to 14 px. Only x can flip sign, while y is always subtracted, so
	 * the sprite always jumps upward.
	 */
	private void doShake() {
		Random rand = new Random();
		mShakeOffset.x = rand.nextInt(10) + 5;
		mShakeOffset.y = rand.nextInt(10) + 5;
		if (rand.nextBoolean()) {
			mShakeOffset.x = -mShakeOffset.x;
		}
		mShakeAnimator.setDuration(90);
		mShakeAnimator.start(mOriginalPos.x + mShakeOffset.x, mOriginalPos.y - mShakeOffset.y);
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		if (animator == mShakeAnimator) {
			mShakeCount++;
			if (mShakeCount < 6) {
				if (mShakeCount % 2 == 1) {
					mShakeAnimator.start(mOriginalPos.x, mOriginalPos.y);
				} else {
					doShake();
				}
			} else {
				mIsShaking = false;
				mShakeCount = 0;
			}
		} else if (animator == mScaleAnimator) {
			mIsScaledUp = !mIsScaledUp;
			if (mIsScaledUp) {
				mScaleAnimator.start(1, 1);
			}
		}
	}
}

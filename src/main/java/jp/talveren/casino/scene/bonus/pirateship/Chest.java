/*
 * A treasure chest clip that holds still on its animation until open() plays it. It stores the
 * value and result index assigned by the scene and hit-tests points against an inset part of its
 * bounds.
 */
package jp.talveren.casino.scene.bonus.pirateship;

import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.atlas.AtlasFrameSet;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.ResultItem;

public class Chest extends BonusGameClip implements ResultItem {
	private static final String ANIMATION = "animations/chest/chest";
	private static final int ANIMATION_FPS = 30;

	float mChestValue;
	int mResultIndex;
    boolean mIsOpen;

	RectF mCollisionRect;

	public Chest(final PirateShipScene scene, PointF p) {
		super(scene);
		mScene = scene;

		setAnimation(ANIMATION, false);
		setFps(ANIMATION_FPS);
		// stop() keeps the clip from playing until open() is called.
		stop();
		setAutoUpdateBounds(true);
		setOriginAtCenter();
		setPosition(p);
	}

	/**
	 * The rect is created lazily and inset from the bounds: a quarter of the width on the left, a
	 * tenth on the right, a fifth of the height on top and half on the bottom. Example: bounds
	 * 0..200 by 0..100 give left 50, right 180, top 20, bottom 50.
	 */
	private void updateCollisionRect() {
		if (mCollisionRect == null) {
			mCollisionRect = new RectF();
		}

		float width = mBounds.right - mBounds.left;
		float height = mBounds.bottom - mBounds.top;
		mCollisionRect.left = mBounds.left + width / 4;
		mCollisionRect.right = mBounds.right - width / 10;
		mCollisionRect.top = mBounds.top + height / 5;
		mCollisionRect.bottom = mBounds.bottom - height / 2;
	}

	public boolean checkCollision(PointF p) {
		updateCollisionRect();
		return mCollisionRect.contains(p.x, p.y);
	}

	/**
	 * Calling open() again plays the clip again; the flag simply stays true.
	 */
	public void open() {
		play();
        mIsOpen = true;
	}
    
    public boolean isOpen(){
        return mIsOpen;
    }

	@Override
	public int getResultIndex() {
		return mResultIndex;
	}

	public float getChestValue() {
		return mChestValue;
	}

	public void setChestValue(float value) {
		mChestValue = value;
	}

	@Override
	public void setResultIndex(int resultIndex) {
		mResultIndex = resultIndex;
	}

	@Override
	protected void onClipEnd(AtlasFrameSet clip) {
		super.onClipEnd(clip);
	}
}

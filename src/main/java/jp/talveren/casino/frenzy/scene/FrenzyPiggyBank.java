/*
 * Shows the piggy bank sprite, bounces it when a coin lands and dismisses the frenzy when it is
 * tapped. setAnchorPosition records the rest point. shakeForCoinDrop replays a two-step timeline:
 * at 0 ms the sprite moves away from the anchor by a tenth of its height and grows to 1.1 over 50
 * ms. At 50 ms it moves back to the anchor and shrinks to 1.0. Taps are ignored until
 * setTouchable(true) is called, and they only count inside the sprite's bounds.
 */
package jp.talveren.casino.frenzy.scene;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.ui.UIObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.jackpot.CasinoApplication;

public class FrenzyPiggyBank extends Sprite implements UIObject, Timeline.Listener {
	private Timeline mTimeline;
	private RotateAnimator mCoinDropRotationAnimator;
	private MoveAnimator mCoinDropMoveAnimator;
	private ScaleAnimator mCoinDropScaleAnimator;
	private PointF mAnchorPosition;
	private GestureDetector mGestureDetector;

	public FrenzyPiggyBank(FrenzyTextureHelper textureHelper) {
		setTexture(textureHelper.getTexture("frenzy/frenzy_piggy_bank.png"));
		setAlphaTestEnabled(true);
		setOriginAtCenter();
		setAutoUpdateBounds(true);
		setZ(0.3f);

		// This holds the position at construction time, so setAnchorPosition must be called once
		// the sprite is placed, or every bounce returns to that first point.
		mAnchorPosition = new PointF();
		mAnchorPosition.set(getPosition());

		mCoinDropRotationAnimator = new RotateAnimator(Config.ACC_DEC_INTER);

		mCoinDropMoveAnimator = new MoveAnimator(Config.LIN_INTER);
		mCoinDropScaleAnimator = new ScaleAnimator(Config.LIN_INTER);
		// The jump is fixed once from the texture size; a sprite 200 units tall jumps 20.
		float jump = 0.1f * getSize().y;

		// Jump away from the anchor and grow, then return to the anchor and shrink back
		mTimeline = new Timeline(0, this);
		mTimeline.addAction(new Timeline.Action(0, 0, 45) {
			@Override
			public void run() {
				// The direction flips with the scene's axis system: +jump for system 0 and -jump
				// otherwise. mScene is read when the action runs, after the sprite has joined a
				// scene.
				float sign = mScene.getAxisSystem() == 0 ? 1.0f : -1.0f;
				mCoinDropMoveAnimator.setDuration(50);
				mCoinDropMoveAnimator.start(mAnchorPosition.x, mAnchorPosition.y, mAnchorPosition.x, mAnchorPosition.y + jump * sign);
				mCoinDropScaleAnimator.setDuration(50);
				mCoinDropScaleAnimator.start(1.0f, 1.0f, 1.1f, 1.1f);
			}
		});

		mTimeline.addAction(new Timeline.Action(50, 0, 45) {
			@Override
			public void run() {
				mCoinDropMoveAnimator.setDuration(50);
				// The return starts from the current position, not from the jump target, so it
				// stays continuous even if the first move was cut short.
				mCoinDropMoveAnimator.start(getPosition().x, getPosition().y, mAnchorPosition.x, mAnchorPosition.y);
				mCoinDropScaleAnimator.setDuration(50);
				mCoinDropScaleAnimator.start(1.1f, 1.1f, 1.0f, 1.0f);
			}
		});

		addManipulator(mCoinDropRotationAnimator);
		addManipulator(mCoinDropMoveAnimator);
		addManipulator(mCoinDropScaleAnimator);
		addManipulator(mTimeline);
	}

	public void shakeForCoinDrop() {
		// A coin arriving mid-bounce does not restart the timeline, so bursts of coins don't
		// stutter the sprite.
		if (!mTimeline.isRunning()) {
			mTimeline.reset();
			mTimeline.start();
		}
	}

	public void cancelCoinDropShake() {
		mTimeline.end();
		setPosition(mAnchorPosition);
	}

	public void setAnchorPosition(float x, float y) {
		setPosition(x, y);
		// Setting the scale to 1 clears any partial bounce scale before the new anchor is stored.
		setScale(1);
		mAnchorPosition.set(getPosition());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsTouchable) {
			return false;
		}
		PointF touchedPoint = getScene().getTouchedPoint(event.getActionIndex());
		if (hitTest(touchedPoint.x, touchedPoint.y)) {
			// The detector is created on the first hit inside the bounds and reused for later
			// events.
			if (mGestureDetector == null) {
				mGestureDetector = new GestureDetector(CasinoApplication.getInstance(), new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						((MainScene) getScene()).dismissFrenzy(true);
						return true;
					}
				});
			}
			mGestureDetector.onTouchEvent(event);
			return true;
		}

		return false;
	}

	private boolean mIsTouchable = false;

	@Override
	public void setTouchable(boolean touchable) {
		mIsTouchable = touchable;
	}

	@Override
	public boolean isTouchable() {
		return mIsTouchable;
	}

	private boolean hitTest(float x, float y) {
		// mBounds is kept current by setAutoUpdateBounds(true), so it follows the move and scale
		// of a bounce.
		return mBounds.contains(x, y);
	}

	@Override
	public void onTimelineComplete(Timeline timeline) {
		// Ends the timeline when it completes, so the next shakeForCoinDrop can reset and start it
		// again.
		timeline.end();
	}
}

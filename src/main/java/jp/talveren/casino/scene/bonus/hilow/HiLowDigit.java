/*
 * Displays one decimal digit as a clip with ten frames built from the scene's digit textures,
 * where the frame index equals the digit value. Two tween animators are attached as manipulators
 * and left stopped. The appear one shrinks from 1.25 to 1.0 scale while fading in, and the
 * disappear one shrinks from 1.0 to 0.8 while fading out. Both report to the scene as their
 * listener.
 */
package jp.talveren.casino.scene.bonus.hilow;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.TweenAnimator;
import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrame;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.scene.bonus.BonusGameConfig;

/**
 * A single digit (0-9) of the hi-low mini-game, with animators that scale and fade it in and out.
 * 
 * 
 */
public class HiLowDigit extends Clip {
	private int					mValue;
	static final String				CLIP_NAME	= "hilow_digit";
	private HiLowScene				mScene;

	public AlphaScaleAnimator		mAppearAnimator;
	public AlphaScaleAnimator		mDisappearAnimator;

	/**
	 * @param scene
	 *            The HiLowScene in which this object will reside
	 */
	public HiLowDigit(HiLowScene scene) {
		super();
		// Must be set before createAtlas, which reads the scene's texture manager and assets.
		mScene = scene;
		mValue = 0;
		createAtlas();
		// With the atlas built, frame 0 shows the digit 0.
		stopAt(mValue);

		mAppearAnimator = new AlphaScaleAnimator(BonusGameConfig.DEC_INTER);
		// Argument order is start scale x and y, end scale x and y, then source and destination
		// alpha, so this runs from 1.25 to 1.0 scale and alpha 0 to 1 over APPEAR_TIME.
		mAppearAnimator.setValues(1.25f, 1.25f, 1.0f, 1.0f, 0f, 1.0f);
		mAppearAnimator.setDuration(HiLowConfig.APPEAR_TIME);
		mAppearAnimator.setListener(mScene);
		// Left stopped after setup, so the digit stays idle until the animator is started.
		mAppearAnimator.stop();
		addManipulator(mAppearAnimator);

		mDisappearAnimator = new AlphaScaleAnimator(BonusGameConfig.ACC_INTER);
		// Runs from 1.0 to 0.8 scale while alpha falls from 1 to 0 over DISAPPEAR_TIME.
		mDisappearAnimator.setValues(1.00f, 1.00f, 0.8f, 0.8f, 1f, 0f);
		mDisappearAnimator.setDuration(HiLowConfig.DISAPPEAR_TIME);
		mDisappearAnimator.setListener(mScene);
		mDisappearAnimator.stop();
		addManipulator(mDisappearAnimator);
	}

	private void createAtlas() {
		Atlas atlas = new Atlas();

		Texture texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit0);
		// The second argument equals the digit, so stopAt(n) elsewhere shows digit n; the frames
		// are added in ascending order.
		AtlasFrame frame = new AtlasFrame(texture, 0, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit1);
		frame = new AtlasFrame(texture, 1, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit2);
		frame = new AtlasFrame(texture, 2, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit3);
		frame = new AtlasFrame(texture, 3, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit4);
		frame = new AtlasFrame(texture, 4, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit5);
		frame = new AtlasFrame(texture, 5, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit6);
		frame = new AtlasFrame(texture, 6, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit7);
		frame = new AtlasFrame(texture, 7, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit8);
		frame = new AtlasFrame(texture, 8, CLIP_NAME);
		atlas.addFrame(frame);

		texture = mScene.mTextureManager.getTexture(mScene.mAssets.digit9);
		frame = new AtlasFrame(texture, 9, CLIP_NAME);
		atlas.addFrame(frame);

		setAtlasFrameSet(atlas.getMasterFrameSet());
	}

	/**
	 * Tweens scale and alpha together by linear interpolation, with the base tween supplying the
	 * eased value.
	 */
	public class AlphaScaleAnimator extends TweenAnimator {
		protected float		mScaleX1	= 0.0f;
		protected float		mScaleY1	= 0.0f;
		protected float		mScaleX2	= 0.0f;
		protected float		mScaleY2	= 0.0f;
		protected PointF	mDeltaScale	= new PointF();
		protected float		mSrcAlpha	= 0.0f;
		protected float		mDstAlpha	= 0.0f;
		protected float		mDeltaAlpha	= 0.0f;

		public AlphaScaleAnimator(Interpolator interpolator) {
			super(interpolator);
		}

		public void setValues(float scaleX1, float scaleY1, float scaleX2, float scaleY2, float srcAlpha, float dstAlpha) {
			// set start and end (src/dst) scales and alphas
			mScaleX1 = scaleX1;
			mScaleY1 = scaleY1;
			mScaleX2 = scaleX2;
			mScaleY2 = scaleY2;

			// The deltas are precomputed so onUpdate needs only one multiply-add per channel; for
			// example, appear at value 0.5 gives scale 1.25 - 0.25 * 0.5 = 1.125 and alpha 0.5.
			mDeltaScale.x = mScaleX2 - mScaleX1;
			mDeltaScale.y = mScaleY2 - mScaleY1;
			mSrcAlpha = srcAlpha;
			mDstAlpha = dstAlpha;

			mDeltaAlpha = mDstAlpha - mSrcAlpha;
		}

		@Override
		protected void onUpdate(float value) {
			// update both scale and alpha
			if (mTarget != null) {
				mTarget.setScale(mScaleX1 + mDeltaScale.x * value, mScaleY1 + mDeltaScale.y * value);
				// Alpha is only applied to DisplayObject targets; any other target is scaled but
				// not faded.
				if (mTarget instanceof DisplayObject) {
					((DisplayObject) mTarget).setAlpha(mSrcAlpha + mDeltaAlpha * value);
				}
			}
			// Calls the base update after applying this animator's values to the target.
			super.onUpdate(value);

		}

		/**
		 * Returns the internal PointF itself rather than a copy, so changing it alters later
		 * updates.
		 */
		public PointF getDeltaScale() {
			return mDeltaScale;
		}

		public float getDeltaAlpha() {
			return mDeltaAlpha;
		}
	}
}

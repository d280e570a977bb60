/*
 * Runs a three-chest pick bonus: a centred fishbowl rotates while three animated chests circle it,
 * and the chest the player touches opens to reveal its value from mBucket. onSurfaceCreated loads
 * the textures and atlases, then queues createChildren on the scene, unblocks input and starts the
 * rotation. Each rotation update moves the chests along an ellipse around the bowl. A hit ends the
 * game and plays the open clip with a floating number, and when that clip ends onIndexSelected
 * receives the chest index.
 */
package jp.talveren.casino.dialogs.specialscatter;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.VelocityAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.gl.gl10.textures.FileTexture;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.shapes.Clip;
import com.funzio.pure2D.shapes.Sprite;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.vo.SlotMachineVO;

public class FishSpecialScatterDialogFragment extends SpecialScatterDialogFragment {
	
	ImageSequenceAtlas mChestOpenAtlas;
	ImageSequenceAtlas mChestCloseAtlas;
	Sprite mFishbowl;
	Texture mFishbowlTexture;
	
	VelocityAnimator mRotationAnimator;
	
	Clip[] mChests;
	
	private float mPhase = 0.0f;
	private FishSpecialScatterConfig mConfig;
	/**
	 * -1 until a chest is picked.
	 */
	private int mSelectedChest = -1;
	
	private static final String DIR_ROOT = "FishFortune/images/BonusGame/ThreeChests/";
	private static final String FISHBOWL_PATH = DIR_ROOT + "fishbowl.png";
	private static final String CHEST_OPEN_PATH = DIR_ROOT + "treasurechest/fishfortune_symbol_bonus_treasurechest_open";
	private static final String CHEST_CLOSE_PATH = DIR_ROOT + "treasurechest/fishfortune_symbol_bonus_treasurechest_close";
	
	public static FishSpecialScatterDialogFragment newInstance(final SlotMachineVO machineVO, final int bucketIndex) {
		FishSpecialScatterDialogFragment dialog = new FishSpecialScatterDialogFragment();
		dialog.mMachineVO = machineVO;
		dialog.setBucketIndex(bucketIndex);
		// mConfig is set only here, and both onAnimationUpdate and the touch handler read it.
		dialog.mConfig = new FishSpecialScatterConfig(machineVO.isTablet());
		dialog.setCancelable(false);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl) {
		final TextureOptions options = TextureOptions.getDefault();
		options.inScaleX = options.inScaleY = Config.SCENE_SCALE.y;
		
		mRotationAnimator = new VelocityAnimator();
		mRotationAnimator.setListener(this);
		
		mFishbowlTexture = new FileTexture(mScene.getGLState(), Config.SD_ASSETS_DIR + FISHBOWL_PATH, options, true);
		
		mChestOpenAtlas = new ImageSequenceAtlas(mScene.getGLState());
		mChestOpenAtlas.loadDir(Config.SD_ASSETS_DIR + CHEST_OPEN_PATH, options);
		
		mChestCloseAtlas = new ImageSequenceAtlas(mScene.getGLState());
		mChestCloseAtlas.loadDir(Config.SD_ASSETS_DIR + CHEST_CLOSE_PATH, options);
		
		// Input is unblocked only after the chests exist, and starting the animator begins the
		// onAnimationUpdate calls.
		mScene.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				createChildren();
				mBlockInput = false;
				mRotationAnimator.start(0.0125f, 0f, -1);
			}
			
		});
		
	}
	
	private void createChildren() {
		mFishbowl = new Sprite();
		mFishbowl.setTexture(mFishbowlTexture);
		mFishbowl.setPosition(mScene.getWidth() / 2f, mScene.getHeight() / 2f);
		mFishbowl.setScale(FishSpecialScatterConfig.BOWL_SCALE);
		mFishbowl.setOriginAtCenter();
		mFishbowl.addManipulator(mRotationAnimator);
		mScene.addChild(mFishbowl);
		
		mChests = new Clip[FishSpecialScatterConfig.NUM_CHESTS];
		// Chests start their closed loop at different frames so they move out of step: with 30
		// frames they start at 0, 10 and 20.
		int frameOffset = mChestCloseAtlas.getMasterFrameSet().getNumFrames() / FishSpecialScatterConfig.NUM_CHESTS;
		for (int i = 0; i < FishSpecialScatterConfig.NUM_CHESTS; i++) {
			mChests[i] = new Clip() {
				@Override
				protected void onClipEnd(AtlasFrameSet frameSet) {
					onChestClipEnd(frameSet);
				}
			};
			mChests[i].setAtlasFrameSet(mChestCloseAtlas.getMasterFrameSet());
			mChests[i].setOriginAtCenter();
			mChests[i].setAutoUpdateBounds(true);
			mChests[i].setAlphaTestEnabled(true);
			mChests[i].setScale(FishSpecialScatterConfig.CHEST_SCALE);
			mChests[i].playAt(i * frameOffset);
			mScene.addChild(mChests[i]);
		}
		
	}
	
	@Override
	public void onAnimationUpdate(Animator animator, float value) {
		if (mChests != null) {
			// mPhase accumulates animator values as degrees. Chest i sits at mPhase plus i×120°,
			// so at phase 0 chest 1 is at (-0.5·rx, 0.866·ry) from the bowl's centre.
			mPhase += value;
			for (int i = 0; i < mChests.length; i++) {
				float x = (float)(mConfig.mChestRadius.x * Math.cos(Math.toRadians(mPhase) + (i * FishSpecialScatterConfig.CHEST_OFFSET)));
				float y = (float)(mConfig.mChestRadius.y * Math.sin(Math.toRadians(mPhase) + (i * FishSpecialScatterConfig.CHEST_OFFSET)));
				mChests[i].setPosition(mFishbowl.getPosition().x + x, mFishbowl.getPosition().y + y);
			}
		}
	}
	
	private PointF mTouchPoint;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// A DOWN sets mBlockInput, so later events are ignored until the next UP clears it.
		if (mBlockInput) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mBlockInput = false;
			}
		} else if (!mGameOver && mChests != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mBlockInput = true;
				if (mTouchPoint == null) {
					mTouchPoint = new PointF();
				}
				// Converts to scene coordinates so the touch can be compared with chest bounds.
				mScene.screenToGlobal(event.getX(), event.getY(), mTouchPoint);
				for (int i = 0; i < FishSpecialScatterConfig.NUM_CHESTS; i++) {
					if (mChests[i] != null && mChests[i].getBounds().contains(mTouchPoint.x, mTouchPoint.y)) {
						// mGameOver stops further picks; the chest swap and the floatie are queued
						// on the scene like the other scene changes.
						mGameOver = true;
						mSelectedChest = i;
						
						mScene.queueEvent(new Runnable() {
							@Override
							public void run() {
								mRotationAnimator.stop();
								mChests[mSelectedChest].setAtlasFrameSet(mChestOpenAtlas.getMasterFrameSet());
								mChests[mSelectedChest].setLoop(0);
								mChests[mSelectedChest].playAt(0);
								
								TextFloatie spins = new TextFloatie();
								spins.setPosition(mChests[mSelectedChest].getPosition());
								spins.setText(String.format("%d", mBucket.get(mSelectedChest)), FishSpecialScatterConfig.TEXT_OPTIONS, true);
								spins.setOriginAtCenter();
								spins.start(spins.getY() + (150 * mConfig.scaleY));
								mScene.addChild(spins);
							}
						});
					}
				}
			}
			// Events are consumed only while a pick is still possible; blocked events and those
			// after game over return false.
			handled = true;
		}
		return handled;
	}
	
	private void onChestClipEnd(AtlasFrameSet frameSet) {
		// Only the selected chest's open clip counts; the other chests stay on the closed atlas,
		// and with -1 before a pick nothing matches.
		if (mSelectedChest >= 0 && frameSet == mChests[mSelectedChest].getAtlasFrameSet()) {
			onIndexSelected(mSelectedChest);
		}
	}
	
	@Override
	public void dismissAllowingStateLoss() {
		super.dismissAllowingStateLoss();
		
		//clean up to free memory- remove all references to textures.
		mFishbowlTexture = null;
		mChestOpenAtlas = null;
		mChestCloseAtlas = null;
		
	}
	
}

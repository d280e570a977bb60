/*
 * One pickable slot in the game. A lid sprite, a glow clip, a hidden mummy clip and a payout label
 * are stacked in a group sized to the glow frame. It keeps its result index and payout; a payout
 * of 1 marks the mummy. open and releaseMummy set the open flag. showContents only acts while the
 * slot is unopened, so doGameOver's later reveal skips slots that were already opened.
 */
package jp.talveren.casino.scene.bonus.mummy.bigdig;

import android.graphics.PointF;
import android.util.Log;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class Sarcophagus extends DisplayGroup implements ResultItem {
	public static final String SARCOPHAGUS_ANIM = "BigDig/animations/sarcophagusGlow/sarcophagusglow";
	
	private int mWinIndex;
	private final int mWinValue;
	private final Sprite mSarcophagus;
	private boolean mIsOpen;
	private final SarcophagusGlow mGlow;
	private final Mummy mMummy;
	private final TextObject mWinText;
	
	private MummyDigScene mMummyScene;
	
	private AlphaAnimator mAlphaAnimator;
	
	public Sarcophagus(MummyDigScene scene, PointF position, int winIndex, int payout) {
		mIsOpen = false;
		mScene = scene;
		mWinIndex = winIndex;
		mWinValue = payout;
		Log.d("mummy_dig", "winIndex: " + winIndex);
		
		mMummyScene = scene;
		
		setAutoUpdateBounds(true);
		
		mGlow = new SarcophagusGlow(mMummyScene);
		mGlow.setVisible(false);
		// The group's size, and so its hit bounds, come from the glow clip. The position is set
		// afterwards.
		setSize(mGlow.getSize());

		setPosition(position);
		
		mSarcophagus = new Sprite();
		mSarcophagus.setTexture(mMummyScene.getSarcophagusTexture());
		mSarcophagus.setOriginAtCenter();
		// The lid is centred within the group's area.
		mSarcophagus.setPosition(getSize().x / 2f, getSize().y / 2f);
		
		mMummy = new Mummy(mMummyScene);
		mMummy.setVisible(false);
		
		mWinText = new TextObject();
		// For example, a payout of 5 shows "5x".
		mWinText.setText(payout + "x", MummyDigConfig.PAYOUT_TEXT_OPTIONS, true);
		mWinText.setVisible(false);
		
		// The fade has no target here and is attached to the payout label as a manipulator further
		// down.
		mAlphaAnimator = new AlphaAnimator(null);
		mAlphaAnimator.setDuration(MummyDigConfig.FADE_DURATION);
		mAlphaAnimator.setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationUpdate(final Animator animator, final float value) {
				// Override but not in use.
			}
			
			@Override
			public void onAnimationEnd(final Animator animator) {
				mMummyScene.removeChild(mWinText);
				
			}
		});
		
		mWinText.addManipulator(mAlphaAnimator);
		
		addChild(mSarcophagus);
		addChild(mGlow);
		addChild(mMummy);
		addChild(mWinText);
		
		mWinText.setPosition(mSarcophagus.getPosition());
		mWinText.setOriginAtCenter();
	}
	
	public void open() {
		CasinoSoundManager.getInstance().play(105);
		
		// showContents runs before the flag is set, so the reveal still happens.
		showContents();
		
		mIsOpen = true;
	}

	public void showContents() {
		if (!mIsOpen) {
			mWinText.setVisible(true);

			// Fades the label's alpha to 0 over FADE_DURATION.
			mAlphaAnimator.start(0f);
			
			mGlow.setVisible(true);
			
			mSarcophagus.setVisible(false);

			mGlow.play();
		}
	}
	
	public boolean isMummyInside() {	
		return mWinValue == 1;
	}
	
	public void releaseMummy() {
		CasinoSoundManager.getInstance().play(101);
		
		// Marked open without showing the payout, so doGameOver neither reveals this slot nor
		// keeps its result.
		mIsOpen = true;
		
		mMummy.setVisible(true);
		mMummy.play();
	}
	
	@Override
	public int getResultIndex() {
		return mWinIndex;
	}

	@Override
	public void setResultIndex(int resultIndex) {
		mWinIndex = resultIndex;
	}
	
	public boolean isOpen() {
		return mIsOpen;
	}

}

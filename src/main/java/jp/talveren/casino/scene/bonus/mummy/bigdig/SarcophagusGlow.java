/*
 * Plays the glow animation once at 20 fps when a slot is revealed. When the clip ends, it fades
 * out over FADE_DURATION. It then hides itself and asks the scene to remove it.
 */
package jp.talveren.casino.scene.bonus.mummy.bigdig;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.atlas.AtlasFrameSet;

import jp.talveren.casino.scene.bonus.BonusGameClip;

public class SarcophagusGlow extends BonusGameClip {
	public static final String SARCOPHAGUS_ANIM = "BigDig/animations/sarcophagusGlow/sarcophagusglow";
	
	private AlphaAnimator mFadeAnimator;
	private MummyDigScene mMummyScene;
	
	public SarcophagusGlow(MummyDigScene mummyScene) {
		super(mummyScene);
		
		mMummyScene = mummyScene;

		mFadeAnimator = new AlphaAnimator(null);
		
		setFps(20);
		
		setAnimation(SarcophagusGlow.SARCOPHAGUS_ANIM, false);
		
		stop();
	}

	@Override
	protected void onClipEnd(AtlasFrameSet frameSet) {
		super.onClipEnd(frameSet);
		
		mFadeAnimator.setDuration(MummyDigConfig.FADE_DURATION);
		
		mFadeAnimator.setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationUpdate(final Animator animator, final float value) {
				// Override but not in use.
			}
			
			@Override
			public void onAnimationEnd(final Animator animator) {
				setVisible(false);
				
				mMummyScene.removeChild(SarcophagusGlow.this);
			}
		});
		
		// The fade is attached only when the glow clip ends, so the fade-out follows the full glow
		// animation.
		addManipulator(mFadeAnimator);
		
		mFadeAnimator.start(0f);
	}
	
}

/*
 * Plays the mummy animation once at 20 fps. When the clip reaches its end, it tells the owning
 * scene to run doGameOver.
 */
package jp.talveren.casino.scene.bonus.mummy.bigdig;

import com.funzio.pure2D.atlas.AtlasFrameSet;

import jp.talveren.casino.scene.bonus.BonusGameClip;

public class Mummy extends BonusGameClip {
	
	public static final String MUMMY_ANIM = "BigDig/animations/sarcophagusMummy/sarcophagusmummy";
	
	private MummyDigScene mMummyScene;
	
	public Mummy(MummyDigScene scene) {
		super(scene);
		
		mMummyScene = scene;
		
		setAnimation(MUMMY_ANIM, false);
		
		setFps(20);
		
		// Stays stopped and hidden until Sarcophagus.releaseMummy shows and plays it.
		stop();
	}
	
	@Override
	protected void onClipEnd(AtlasFrameSet frameSet) {
		super.onClipEnd(frameSet);
		
		mMummyScene.doGameOver();
	}
	
}

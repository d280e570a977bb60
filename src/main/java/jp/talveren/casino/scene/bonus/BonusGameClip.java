/*
 * A clip that plays one of the bonus scene's animation atlases, found by name through the scene's
 * texture manager.
 */
package jp.talveren.casino.scene.bonus;

import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.shapes.Clip;

public class BonusGameClip extends Clip {

    private BonusGameScene mBonusGameScene;

    public BonusGameClip(BonusGameScene scene) {
        mBonusGameScene = scene;
    }

    public void setAnimation(String ani, boolean looping) {
        // The name must be a key the texture manager loaded, or the atlas lookup yields nothing to
        // take frames from.
        ImageSequenceAtlas atlas = mBonusGameScene.mTextureManager.getAnimationAtlas(ani);
        setAtlasFrameSet(atlas.getMasterFrameSet());
        // A true flag becomes loop mode 1, and false becomes 0.
        setLoop(looping ? 1 : 0);
        play();
    }
}

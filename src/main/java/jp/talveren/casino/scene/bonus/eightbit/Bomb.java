/*
 * Plays a bomb as a clip drawn from two atlases. The 4 by 4 bomb atlas is shown stopped on loop
 * mode 1 until the bomb is used. dropTo leads straight to explode. explode plays a sound, switches
 * to the 8 by 3 explosion atlas with loop mode 0, and plays it from frame 0. When the explosion
 * frame set ends, the listener is notified first and the bomb then removes itself from its parent.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.scene.animations.AtlasUtil;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class Bomb extends Clip {

    public interface Listener {

        void onExploded();
    }

    private static final int ANIMATION_FPS = 30;

    private Atlas mBombAtlas;
    private Atlas mExplosionAtlas;
    private MoveAnimator mMoveAnimator;
    private Listener mListener;

    public Bomb(EightBitScene scene) {
        Texture bombTexture = scene.mTextureManager.getTexture(scene.mAssetsVO.bomb);
        Texture explosionTexture = scene.mTextureManager.getTexture(scene.mAssetsVO.explosion);
        mBombAtlas = AtlasUtil.createAtlasFromTexture("bomb", bombTexture, 4, 4, 1);
        // The explosion atlas uses a 3 pixel margin between frames, while the bomb atlas uses 1.
        mExplosionAtlas = AtlasUtil.createAtlasFromTexture("explosion", explosionTexture, 8, 3, 3);
        setAtlasFrameSet(mBombAtlas.getMasterFrameSet());
        setFps(ANIMATION_FPS);
        setLoop(1);
        mMoveAnimator = new MoveAnimator(EightBitConfig.LIN_INTER);
        stop();
        setOriginAtCenter();
        addManipulator(mMoveAnimator);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void dropTo(float yPos) {
        explode();
    }

    private void explode() {
        CasinoSoundManager.getInstance().play(102);
        setAtlasFrameSet(mExplosionAtlas.getMasterFrameSet());
        setFps(ANIMATION_FPS);
        // The origin is re-centred after the frame set changes, so the explosion is centred on its
        // own frames rather than the bomb's.
        setOriginAtCenter();
        setLoop(0);
        playAt(0);
    }

    @Override
    protected void onClipEnd(final AtlasFrameSet frameSet) {
        super.onClipEnd(frameSet);
        // The end of the bomb frame set is ignored; only the explosion's end reports and removes
        // the bomb.
        if (frameSet == mExplosionAtlas.getMasterFrameSet()) {
            if (mListener != null) {
                mListener.onExploded();
            }
            // Removal comes after the listener call, so the listener still runs while the bomb is
            // attached to its parent.
            this.removeFromParent();
        }
    }

}

/*
 * Plays the clam's open/close animation as one clip run forwards and then backwards. At each clip
 * end it reverses the frames, rests on frame 0, and tells the scene whether an opening or a
 * closing has just finished. The clam does nothing until the scene calls playAt.
 */
package jp.talveren.casino.scene.bonus.fishfortune;

import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.scene.animations.AtlasUtil;

public class Clam extends Clip {
    /**
     * When true, the next clip end is reported as an opening; the flag flips at every clip end.
     */
    private boolean mIsOpening;

    public Atlas mAtlas;
    private BubblePopScene mScene;

    public Clam(BubblePopScene scene) {
        super();
        mScene = scene;
        createAtlas();
        setAtlasFrameSet(mAtlas.getMasterFrameSet());
        setLoop(0);
        setFps(BubblePopConfig.FPS);
        // The clam is built stopped on its first frame and waits for the scene to start it.
        stopAt(0);
        mIsOpening = true;
    }

    private void createAtlas() {
        Texture texture = mScene.mTextureManager.getTexture(mScene.mAssets.clam);
        mAtlas = AtlasUtil.createAtlasFromTexture("open", texture, 7, 3, 3);
    }

    @Override
    public void onClipEnd(AtlasFrameSet clip) {
        // reverse so the next play runs the opposite direction (open/close)
        this.getAtlasFrameSet().reverseFrames();
        // After the reversal, frame 0 is the frame the last play ended on, so the clam rests in
        // its reached pose.
        stopAt(0);
        if (mIsOpening) {
            mScene.onClamOpen();
            mIsOpening = false;
        } else {
            mScene.onClamClosed();
            mIsOpening = true;
        }
    }
}

/*
 * Animates one of five fish chosen by index. The index selects the fish's scale, its position in
 * the layout, and a texture cut into a frame atlas. Whenever a fish's clip ends, it asks the scene
 * to replay the clam, so the fish animations drive the clam's cycle.
 */
package jp.talveren.casino.scene.bonus.fishfortune;

import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.scene.animations.AtlasUtil;

public class Fish extends Clip {

    private final Atlas mAtlas;
    private final BubblePopScene mScene;

    /**
     * The colour order matches the indexes used for the textures, scales and positions.
     */
    public static final String[] COLORS = new String[] {"blue", "gold", "green", "purple", "red"};

    public Fish(BubblePopScene scene, int index) {
        super();
        mScene = scene;
        // The scene changes this loop mode to 0 for the red fish at index 4.
        setLoop(1);
        // The index must be 0 to 4; FISH_SCALE and mFishPos have five entries, so any other value
        // throws here before the atlas is built.
        setScale(BubblePopConfig.FISH_SCALE[index]);
        setPosition(mScene.mConfig.mFishPos[index]);
        mAtlas = createFishAtlas(index);
        setAtlasFrameSet(mAtlas.getMasterFrameSet());
        setFps(BubblePopConfig.FPS);
    }

    private Atlas createFishAtlas(int index) {
        Texture texture;
        // Indexes 0 to 2 share one frame layout, while index 3 and the default (index 4) each use
        // a different one.
        switch (index) {
        case 0:
            texture = mScene.mTextureManager.getTexture(mScene.mAssets.bluefish);
            return AtlasUtil.createAtlasFromTexture("fish", texture, 24, 6, 4);
        case 1:
            texture = mScene.mTextureManager.getTexture(mScene.mAssets.goldfish);
            return AtlasUtil.createAtlasFromTexture("fish", texture, 24, 6, 4);
        case 2:
            texture = mScene.mTextureManager.getTexture(mScene.mAssets.greenfish);
            return AtlasUtil.createAtlasFromTexture("fish", texture, 24, 6, 4);
        case 3:
            texture = mScene.mTextureManager.getTexture(mScene.mAssets.purplefish);
            return AtlasUtil.createAtlasFromTexture("fish", texture, 20, 7, 3);
        default:
            texture = mScene.mTextureManager.getTexture(mScene.mAssets.redfish);
            return AtlasUtil.createAtlasFromTexture("fish", texture, 23, 6, 4);
        }

    }

    @Override
    public void onClipEnd(AtlasFrameSet clip) {
        // Each fish reports its clip end, and each report queues a clam restart.
        mScene.onTrumpetEnd();
    }

}

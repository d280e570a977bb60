/*
 * Loads what a bonus scene needs: the background, animation atlases keyed by asset key, and other
 * textures made on first request and cached by name. loadTextures creates the background. If the
 * game lists animations, it starts one atlas load each and counts onAtlasLoad callbacks until all
 * have arrived. With no animation map, it calls the scene's onLoadTextures directly. Particle
 * atlases are then preloaded either way. mAtlasesNum and mAtlasesLoaded are the state shared
 * between the load loop and the callback.
 */
package jp.talveren.casino.scene.bonus;

import android.content.res.Resources;

import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.helpers.MachineTextureHelper;
import jp.talveren.casino.scene.SceneTextureManager;
import jp.talveren.casino.scene.animations.AtlasManager;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.bonusGames.AnimationVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class BonusGameTextureManager extends SceneTextureManager implements Atlas.Listener {
    protected static final String TAG = BonusGameTextureManager.class.getSimpleName();

    protected final BonusGameVO mBonusGameVO;
    protected final SlotMachineVO mMachineVO;
    protected final MachineTextureHelper mHelper;

    public Texture mBackgroundTexture;

    private Map<String, Texture> mTextures;
    private BonusGameScene mBonusGameScene;

    private Map<String, ImageSequenceAtlas> mAnimationAtlases;
    /**
     * This is how many atlas callbacks must arrive before the scene is told loading is done.
     */
    private int mAtlasesNum;

    private int mAtlasesLoaded;

    public BonusGameTextureManager(BonusGameScene scene, Resources resources) {
        super(scene, resources);
        mBonusGameScene = scene;
        mBonusGameVO = mBonusGameScene.mBonusGameVO;
        mMachineVO = mBonusGameVO.getMachineVO();

        mTextures = new HashMap<String, Texture>();
        mHelper = new MachineTextureHelper(this, mBonusGameVO.getMachineVO());

        // set this manager's default opts
        mTextureOptions = mHelper.mTextureOptions;
    }

    @Override
    public void loadTextures() {
        mBackgroundTexture = mHelper.createTexture(mBonusGameVO.getBackgroundPath());

        // Without animations (or with an empty map) the scene is notified right away; otherwise it
        // waits for every atlas to call onAtlasLoad.
        if (mBonusGameVO.getPayload().getAssets().animations != null) {
            // need to load some atlases
            loadAnimationAtlases();
        } else {
            mBonusGameScene.onLoadTextures();
        }

        // preload the particle atlases
        AtlasManager.preloadAtlasesForBonusGames(mBonusGameScene);
    }

    private void loadAnimationAtlases() {
        mAnimationAtlases = new HashMap<String, ImageSequenceAtlas>();
        final Map<String, AnimationVO> animations = mBonusGameVO.getPayload().getAssets().animations;

        if (animations != null) { // no crashing
            mAtlasesNum = animations.size();
            // The counter is zeroed before any load starts, so each run of this method counts from
            // nothing.
            mAtlasesLoaded = 0;
            // An empty map notifies the scene here, and the loop below then runs zero times.
            if (mAtlasesNum == 0) {
                // nothing to wait for
                mBonusGameScene.onLoadTextures();
            }
            for (String key : animations.keySet()) {
                final AnimationVO vo = animations.get(key);
                // create atlas & assign ourself
                final ImageSequenceAtlas atlas = new ImageSequenceAtlas(mGLState);
                atlas.setListener(this);
                // Atlases are stored under the animation's asset_key rather than the map's own
                // key, and that asset_key is what getAnimationAtlas expects.
                mAnimationAtlases.put(vo.asset_key, atlas);

                // load it!!
                mHelper.loadImageSequence(atlas, mBonusGameVO.getAnimationPath(vo.asset_key));
            }
        }
    }

    public ImageSequenceAtlas getAnimationAtlas(String key) {
        // The map only exists once loadTextures has found an animation map, so this lookup depends
        // on that having happened.
        return mAnimationAtlases.get(key);
    }

    public Texture getTexture(String atlasName) {
        Texture texture;

        // The first request for a name builds its path and texture. Later requests return the same
        // cached texture.
        if (mTextures.containsKey(atlasName)) {
            texture = mTextures.get(atlasName);
        } else {
            String path = mBonusGameVO.getAndImageFilePath(atlasName);
            texture = mHelper.createTexture(path);
            mTextures.put(atlasName, texture);
        }

        return texture;
    }

    @Override
    public void onAtlasLoad(Atlas atlas) {
        mAtlasesLoaded++;

        // Equality makes the scene notification fire once, on the callback that completes the
        // expected count.
        if (mAtlasesLoaded == mAtlasesNum) {
            // all loaded
            mBonusGameScene.onLoadTextures();
        }
    }

}

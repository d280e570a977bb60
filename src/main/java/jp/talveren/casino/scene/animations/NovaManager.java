/*
 * Keeps one shared registry of Nova particle effects loaded from JSON assets, keyed by asset path,
 * and creates emitters from them on demand. loadAll or loadNova hands each path to a NovaLoader,
 * whose onLoad callback scales the parsed effect, builds a frame set for every sprite it uses, and
 * stores a NovaFactory wired to the shared delegator. When a factory spawns particles, the
 * delegator attaches the cached frame set for each particle's sprite and gives it a texture from
 * the scene passed to setScene, so setScene must be called before particles are created.
 * createEmitters returns null for any path whose onLoad has not run.
 */
package jp.talveren.casino.scene.animations;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.util.Log;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.atlas.JsonAtlas;
import com.funzio.pure2D.atlas.SingleFrameSet;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.particles.nova.NovaConfig;
import com.funzio.pure2D.particles.nova.NovaDelegator;
import com.funzio.pure2D.particles.nova.NovaEmitter;
import com.funzio.pure2D.particles.nova.NovaFactory;
import com.funzio.pure2D.particles.nova.NovaLoader;
import com.funzio.pure2D.particles.nova.NovaParticle;
import com.funzio.pure2D.particles.nova.vo.NovaVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.casino.Config;

public class NovaManager implements NovaLoader.Listener {
    private static final String NOVA_DIR = "nova";
    private static final String JSON = ".json";

    /**
     * Paths are relative to the asset root, the same form loadAll builds and the form loadNova,
     * createEmitters and unloadNova use as keys.
     */
    public static final String STARS_POOL = NOVA_DIR + "/bonusgames/stars_pool" + JSON;
    public static final String TORNADO = NOVA_DIR + "/bonusgames/tornado" + JSON;

    private static final String JACKPOT_DIR = NOVA_DIR + "/jackpotwins";
    public static final String JACKPOT_GLITTER_EXPLOSION = JACKPOT_DIR + "/glitter_explosion" + JSON;
    public static final String JACKPOT_GLITTER = JACKPOT_DIR + "/glitter" + JSON;
    public static final String JACKPOT_STARS = JACKPOT_DIR + "/stars" + JSON;

    public static final String REELS_SPARKS = NOVA_DIR + "/reels/sparks" + JSON;
    public static final String REELS_BOTTOM_SPARKS = NOVA_DIR + "/reels/bottom_sparks" + JSON;

    // sprite keys
    private static final String PNG = ".png";
    /**
     * A sprite name starting with this prefix is resolved per particle from the params given to
     * delegateParticle, through NovaConfig.getParamValue.
     */
    private static final String $SPRITE = "$sprite";
    private static final String $TEXT = "$text";

    private static final String TAG = NovaManager.class.getSimpleName();
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static final NovaManager sInstance = new NovaManager();

    public static final NovaManager getInstance() {
        return sInstance;
    }

    /**
     * The loader reports to this object, so each load ends in onLoad or onError.
     */
    private NovaLoader mLoader = new NovaLoader(this);

    private AnimationScene mScene;
    /**
     * Holding a key here is what marks a file as loaded for loadNova and createEmitters.
     */
    private final Map<String, NovaFactory> mNovaFactories = new HashMap<String, NovaFactory>();
    /**
     * Shared by all factories and keyed by sprite path, so a sprite used by two effects is loaded
     * once; unloadNova leaves these entries in place.
     */
    private final Map<String, AtlasFrameSet> mAtlasFrames = new HashMap<String, AtlasFrameSet>();
    private final NovaDelegator mNovaDelegator = new NovaDelegator() {

        @Override
        public void delegateEmitter(final NovaEmitter emitter, final Object... params) {
            // do nothing

        }

        // Texture is picked by sprite form: for "x/a.json" the atlas image "x/a.png" is used, a
        // ".png" path is used as is, and a "$sprite" name is looked up in params. The frame set is
        // a shared object, so setting its texture affects every particle using that sprite.
        // Sprites with no cached frame set leave the particle unchanged.
        @Override
        public void delegateParticle(final NovaParticle particle, final Object... params) {
            // sprite
            final String sprite = NovaConfig.getString(particle.getParticleVO().sprite, -1);
            if (mAtlasFrames.containsKey(sprite)) {
                final AtlasFrameSet frames = mAtlasFrames.get(sprite);
                if (sprite.contains(JSON)) {
                    // atlas image
                    frames.setTexture(mScene.getAssetTexture(sprite.replaceFirst(JSON, PNG)));

                } else if (sprite.contains(PNG)) {
                    // single image
                    frames.setTexture(mScene.getAssetTexture(sprite));

                } else if (sprite.indexOf($SPRITE) == 0) {
                    // dynamic sprite, passing from param
                    frames.setTexture(mScene.getAssetTexture((String) NovaConfig.getParamValue($SPRITE, sprite, params)));
                }

                // Reached even when no branch matched, in which case the frame set keeps whatever
                // texture it had.
                particle.setAtlasFrameSet(frames);
            }
        }
    };

    /**
     * Kept from loadAll or loadNova so onLoad can load sprite frames.
     */
    private AssetManager mAssets;

    private NovaManager() {
        // singleton
    }

    public void setScene(AnimationScene scene) {
        mScene = scene;
    }

    /**
     * Load all nova Json files
     */
    public void loadAll(AssetManager assets) {
        Log.v(TAG, "loadAll(): " + NOVA_DIR);

        // Stored before loading because onLoad reads it to load sprite frames.
        mAssets = assets;

        try {
            // Only direct entries of the nova folder are listed and entries without ".json" are
            // skipped, so files in subfolders such as bonusgames must be loaded through loadNova.
            String[] files = assets.list(NOVA_DIR);
            for (String file : files) {

                if (file.contains(JSON)) {
                    loadNova(assets, NOVA_DIR + "/" + file);
                }
            }
        } catch (IOException e) {
            // A listing failure means nothing from the folder is loaded.
            Log.e(TAG, "Nova Listing Error!", e);
        }
    }

    /**
     * A path is skipped only after its factory exists; calling again for a path whose load failed
     * starts a new load.
     */
    public void loadNova(AssetManager assets, final String filePath) {
        // check if it's been loaded
        if (!mNovaFactories.containsKey(filePath)) {
            Log.v(TAG, "loadNova(): " + filePath);

            mAssets = assets;
            mLoader.load(assets, filePath);
        } else {
            Log.v(TAG, "loadNova(): " + filePath + " found in cache!");
        }
    }

    public void unloadNova(final String filePath) {
        // Disposes the factory and forgets the path; createEmitters returns null for it until it
        // is loaded again.
        final NovaFactory toUnload = mNovaFactories.remove(filePath);
        if (null != toUnload) {
            Log.v(TAG, "unloadNova(): " + filePath);
            toUnload.dispose();

        } else {
            Log.w(TAG, "unloadNova(): " + filePath + " not found!");
        }
    }

    /**
     * Three cases: a cached frame set is reused; a JSON atlas is parsed at screen scale and its
     * master frame set cached; any other path gets a single frame set with no texture, which
     * delegateParticle fills in later. If the atlas fails to load nothing is cached and null is
     * returned.
     */
    private AtlasFrameSet loadFrames(AssetManager assets, final String spritePath) {
        AtlasFrameSet frames = null;

        Log.v(TAG, "loadFrames(): " + spritePath);

        // check if it's been loaded
        if (mAtlasFrames.containsKey(spritePath)) {
            frames = mAtlasFrames.get(spritePath);
        } else if (spritePath.contains(JSON)) {
            try {

                final JsonAtlas atlas = new JsonAtlas(assets, spritePath, Config.SCREEN_SCALE.x);
                final AtlasFrameSet multiFrames = atlas.getMasterFrameSet();
                mAtlasFrames.put(spritePath, multiFrames);
                frames = multiFrames;
            } catch (Exception e) {
                Log.e(TAG, "Atlas Loading Error! " + spritePath, e);
            }
        } else {
            // single image
            final SingleFrameSet singleFrame = new SingleFrameSet(spritePath, null);
            mAtlasFrames.put(spritePath, singleFrame);
            frames = singleFrame;
        }

        return frames;
    }

    /**
     * @return the created emitters, or null if no factory is loaded for filePath
     */
    public List<NovaEmitter> createEmitters(final String filePath, final PointF position, final Object... params) {
        ArrayList<NovaEmitter> emitters = null;

        if (mNovaFactories.containsKey(filePath)) {
            final NovaFactory factory = mNovaFactories.get(filePath);
            emitters = factory.createEmitters(position, params);
        } else {
            Log.e(TAG, "NovaFactory not found! " + filePath);
        }

        return emitters;
    }

    /**
     * Auto add all emitters to a Container
     */
    public List<NovaEmitter> addEmittersTo(final Container container, final String filePath, final float x,
            final float y, final Object... params) {
        // The list is returned at once, but the emitters join the container only when the queued
        // event runs on the rendering thread.
        final List<NovaEmitter> emitters = createEmitters(filePath, new PointF(x, y), params);
        if (emitters == null) {
            return null;
        }
        // IMPORTANT: sync with rendering thread
        container.queueEvent(new Runnable() {

            @Override
            public void run() {

                for (int i = 0, size = emitters.size(); i < size; i++) {
                    // Each emitter is cast to DisplayObject before being added.
                    container.addChild((DisplayObject) emitters.get(i));
                }
            }
        });

        return emitters;
    }

    /**
     * clear all pools of nova emitters
     */
    public void clearPools() {
        // Clears the pools of every loaded factory.
        final Set<String> keys = mNovaFactories.keySet();
        for (String key : keys) {
            mNovaFactories.get(key).clearPools();
        }
    }

    @Override
    public void onLoad(NovaLoader loader, final String filePath, NovaVO novaVO) {
        // customize for this game
        novaVO.applyScale(Config.SCREEN_SCALE.x);

        // load the frames of all used sprites
        final Set<String> sprites = novaVO.getUsedSprites();
        for (String spritePath : sprites) {
            loadFrames(mAssets, spritePath);
        }

        // done, create factory
        mNovaFactories.put(filePath, new NovaFactory(novaVO, mNovaDelegator));
    }

    @Override
    public void onError(NovaLoader loader, final String filePath) {
        // Only logs; no factory is stored, so a later loadNova for this path tries again.
        Log.e(TAG, "Nova Loading Error! " + filePath);
    }

    /**
     * The same delegator every factory created here uses.
     */
    public NovaDelegator getNovaDelegator() {
        return mNovaDelegator;
    }

}

package jp.talveren.casino.scene.animations;

import android.util.Log;

import com.funzio.pure2D.atlas.JsonAtlas;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.Config;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Atlas manager to manage JsonAtlas and Texture creations
 * 
 * 
 */

public class AtlasManager {

    protected static final String TAG = AtlasManager.class.getSimpleName();
    /**
     * Atlases are scaled by the X scene scale, while scene textures use Y.
     */
    private static final float ATLAS_SCALE = Config.SCENE_SCALE.x;
    public static final String ATLAS_DIR = "animations/";

    /**
     * Keyed by the path including ".json". Failed loads are not stored, so each later call tries
     * again and logs again.
     */
    private static final Map<String, JsonAtlas> ATLAS_MAP = new HashMap<String, JsonAtlas>();

    public static final String ATLAS_STAR_04_100 = ATLAS_DIR + "star_04_100";
    public static final String ATLAS_COIN_01_60 = ATLAS_DIR + "coin_01_60";
    public static final String ATLAS_COIN_01_80 = ATLAS_DIR + "coin_01_80";

    public static final String TEXTURE_STAR_04_50 = "sprites/star_04_50.png";
    // Balloon textures
    public static final String TEXTURE_BALLOON_DARKBLUE = "sprites/balloon_darkblue.png";
    public static final String TEXTURE_BALLOON_GREEN = "sprites/balloon_green.png";
    public static final String TEXTURE_BALLOON_LIGHTBLUE = "sprites/balloon_lightblue.png";
    public static final String TEXTURE_BALLOON_PURPLE = "sprites/balloon_purple.png";
    public static final String TEXTURE_BALLOON_RED = "sprites/balloon_red.png";
    public static final String TEXTURE_BALLOON_TEAL = "sprites/balloon_teal.png";

    /**
     * Get the Atlas for the given filename. If the file exists in the object map, it is returned,
     * otherwise a new JsonAtlas is created.
     * 
     * @param atlasKey
     *            The file path of the atlas, without extension
     * @return The atlas, or null if it could not be loaded
     */
    public static JsonAtlas getAtlas(String atlasKey) {
        final String filePath = atlasKey + ".json";
        JsonAtlas atlas = null;
        if (ATLAS_MAP.containsKey(filePath)) {
            atlas = ATLAS_MAP.get(filePath);
        } else {
            try {
                // Any exception is caught and logged, and the method then returns null. Callers
                // must handle a null atlas.
                atlas = new JsonAtlas(CasinoApplication.getInstance().getAssets(), filePath,
                        ATLAS_SCALE);
                ATLAS_MAP.put(filePath, atlas);
            } catch (Exception e) {
                Log.e(TAG, "ERROR - Loading texture atlas file:", e);
            }
        }
        return atlas;
    }

    /**
     * Get the path to the atlas texture
     * 
     * @param atlas
     * @return Path to the atlas texture
     */
    public static String getAtlasTexturePath(JsonAtlas atlas) {
        // The image name read from the atlas is resolved relative to ATLAS_DIR.
        return ATLAS_DIR + atlas.getImage();
    }

    /**
     * Preload Each Atlases used in the machine
     * 
     * @param scene Scene to pre-load Textures, Atlases in
     */
    public static void preloadAtlases(AnimationScene scene) {
        getAtlas(ATLAS_COIN_01_60);
        getAtlas(ATLAS_COIN_01_80);
        getAtlas(ATLAS_STAR_04_100);

        // This assumes each atlas image is named like its JSON file with ".png". It does not read
        // the name from the atlas.
        scene.getAssetTexture(ATLAS_COIN_01_60 + ".png");
        scene.getAssetTexture(ATLAS_COIN_01_80 + ".png");
        scene.getAssetTexture(ATLAS_STAR_04_100 + ".png");
    }

    /**
     * Preload Atlases used in Bonus bases games for a machine. This includes:
     * 
     * ATLAS_COIN_01_60
     * 
     * @param scene Scene to pre-load Textures, Atlases in
     */
    public static void preloadAtlasesForBonusGames(AnimationScene scene) {
        getAtlas(ATLAS_COIN_01_60);

        scene.getAssetTexture(ATLAS_COIN_01_60 + ".png");
    }

}

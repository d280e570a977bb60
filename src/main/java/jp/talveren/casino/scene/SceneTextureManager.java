package jp.talveren.casino.scene;

import android.content.res.Resources;

import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.gl10.textures.AssetTexture;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import java.util.HashMap;

import jp.talveren.casino.Config;

/**
 * Convenience class for textures. Maps filenames to textures so the same texture is reused, and
 * applies the scene scale to created textures.
 * 
 * 
 */
public class SceneTextureManager extends TextureManager {

    /**
     * Keyed by file path, so repeated requests share one texture instance.
     */
    private final HashMap<String, Texture> mMappedTextures;

    public TextureOptions mTextureOptions;

    public SceneTextureManager(Scene scene, Resources res) {
        super(scene, res);

        mMappedTextures = new HashMap<String, Texture>();
        mTextureOptions = TextureOptions.getDefault();

        // Textures scale with the scene.
        mTextureOptions.inScaleX = mTextureOptions.inScaleY = Config.SCENE_SCALE.y;
    }

    public void loadTextures() {

    }

    /**
     * Get a texture for a file. If the texture already exists, it will be returned, otherwise a new texture
     * will be created.
     * 
     * @param filePath
     * @return
     */
    public Texture getAssetTexture(String filePath) {
        Texture texture;
        // A path is cached on first use and never evicted by this class.
        if (mMappedTextures.containsKey(filePath)) {
            texture = mMappedTextures.get(filePath);
        } else {
            final AssetTexture assTexture = createAssetTexture(filePath, mTextureOptions);
            mMappedTextures.put(filePath, assTexture);
            texture = assTexture;
        }
        return texture;
    }
}

package jp.talveren.casino.scene.animations;

import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.gl10.textures.Texture;

/**
 * Interface to a scene with a function to retrieve textures.
 * 
 */
public interface AnimationScene extends Scene {
    /**
     * Implementations are expected to return the same texture for repeated requests of the same
     * path.
     */
    public Texture getAssetTexture(String filePath);
}

/*
 * Builds the rug-counter sprite for the oasis scene. It takes its texture from the scene's texture
 * manager and its position from the scene's OasisConfig, placing the sprite by its centre.
 */
package jp.talveren.casino.scene.bonus.oasis;

import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

/**
 * carpet counter sprite
 * 
 */
public class CarpetCounter extends Sprite {

    Atlas mAtlas;

    public CarpetCounter(OasisScene gameScene) {
        super();
        mAtlas = new Atlas();
        Texture carpetCounterTexture = gameScene.mTextureManager.getTexture(gameScene.mOasisAssetsVO.rug_counter);
        setTexture(carpetCounterTexture);
        setOriginAtCenter();
        setPosition(gameScene.mOasisConfig.mCounterPosition);
    }

}

/*
 * Loads every image in the frenzy asset folder as a texture and serves each one by its path.
 * loadTextures must run before getTexture, which returns null for any key with no loaded entry.
 * Keys are the folder name, a slash and the file name, the same form as the TextureKey constants.
 * unloadTextures releases each texture but leaves the map entries in place.
 */
package jp.talveren.casino.frenzy.scene;

import android.opengl.GLES10;

import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.jackpot.CasinoApplication;

public class FrenzyTextureHelper {
	
	private static final String FRENZY_ASSET_DIR = "frenzy";

	private TextureOptions mTextureOptions;
	
	private TextureManager mTextureManager;
	
	private Map<String, Texture> mTextureMap;

  /**
   * Paths in the same folder/name form that loadTextures uses as map keys.
   */
  public interface TextureKey{
    String FRENZY_1_TEXT = FRENZY_ASSET_DIR + "/frenzy_1_text.png";
    String FRENZY_2_TEXT = FRENZY_ASSET_DIR + "/frenzy_2_text.png";
    String FRENZY_3_TEXT = FRENZY_ASSET_DIR + "/frenzy_3_text.png";
    String FRENZY_DISCOBLUR = FRENZY_ASSET_DIR + "/frenzy_discoblur_bg.png";
    String FRENZY_PIGGY_BANK = FRENZY_ASSET_DIR + "/frenzy_piggy_bank.png";
    String FRENZY_PROGRESSBAR = FRENZY_ASSET_DIR + "/frenzy_progressbar.png";
    String FRENZY_PROGRESSBAR_FILL = FRENZY_ASSET_DIR + "/frenzy_progressbar_fill.png";
    String FRENZY_PROGRESSBAR_TABS = FRENZY_ASSET_DIR + "/frenzy_progressbar_tabs.png";
    String FRENZY_STARBURST = FRENZY_ASSET_DIR + "/frenzy_starburst.png";
    String FRENZY_START_TEXT = FRENZY_ASSET_DIR + "/frenzy_start_text.png";
    String FRENZY_TITLE_TEXT = FRENZY_ASSET_DIR + "/frenzy_title_text.png";
  }


	public FrenzyTextureHelper(TextureManager textureManager) {
		mTextureManager = textureManager;
		mTextureMap = new HashMap<String, Texture>();
		mTextureOptions = TextureOptions.getDefault();
		// Both axes take the scene's y scale, so textures scale by the same factor in each
		// direction.
		mTextureOptions.inScaleX = Config.SCENE_SCALE.y;
		mTextureOptions.inScaleY = Config.SCENE_SCALE.y;
	}

	public void loadTextures() {
    try {
      // The folder listing decides which textures exist, so any file in that asset folder gets
      // loaded.
      String[] fileNames = CasinoApplication.getInstance().getAssets().list(FRENZY_ASSET_DIR);
      for (String fileName : fileNames) {
        String absFilename = FRENZY_ASSET_DIR + "/" + fileName;
        Texture t = mTextureManager.createAssetTexture(absFilename, mTextureOptions);
        // Tablets get linear filtering for both minification and magnification.
        if (Model.getInstance().mMachineVO.isTablet()) {
          t.setFilters(GLES10.GL_LINEAR, GLES10.GL_LINEAR);
        }
        mTextureMap.put(absFilename, t);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
	}

	public void unloadTextures() {
		for (Texture t : mTextureMap.values()) {
			t.unload();
		}
	}

	public Texture getTexture(String key) {
		return mTextureMap.get(key);
	}

}

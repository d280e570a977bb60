/*
 * Creates textures and image sequence atlases for a slot machine through a TextureManager, reading
 * bundled assets or files on storage depending on the inherited mUseAssets flag. Every load uses
 * the same mTextureOptions, which the constructor scales once.
 */
package jp.talveren.casino.helpers;

import android.util.Log;

import com.funzio.pure2D.atlas.ImageSequenceAtlas;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.vo.SlotMachineVO;

public class MachineTextureHelper extends MachineHelper {

    private final TextureManager mManager;
    /**
     * Public and used by every load from this helper, so a change to it affects all later textures
     * and atlases.
     */
    public TextureOptions mTextureOptions;

    protected static final String TAG = MachineTextureHelper.class.getSimpleName();

    public MachineTextureHelper(final TextureManager manager, final SlotMachineVO vo) {
        super(vo);
        mManager = manager;
        // Both axes take the scene scale's y component, e.g. a y scale of 1.5 sets inScaleX and
        // inScaleY to 1.5 whatever the x scale is.
        mTextureOptions = TextureOptions.getDefault();

        //scale textures by the scene scale
        mTextureOptions.inScaleX = mTextureOptions.inScaleY = Config.SCENE_SCALE.y;
    }

    /**
     * Logs the path, then creates an asset texture when mUseAssets is set and a file texture
     * otherwise, both with the scaled options.
     */
    public Texture createTexture(final String path) {
        Log.v(TAG, "createTexture() | " + path);

        return mUseAssets ? mManager.createAssetTexture(path, mTextureOptions) :
                mManager.createFileTexture(path, mTextureOptions);
    }

    public void loadImageSequence(final ImageSequenceAtlas atlas, final String dir) {
        Log.v(TAG, "createTextureAtlas() | " + dir);

        if (mUseAssets) {
          atlas.loadDir(mManager.getAssets(), dir, mTextureOptions);
        } else {
            atlas.loadDir(dir, mTextureOptions);
        }
    }

    /**
     * Same source choice as loadImageSequence, but through loadDirAsync, so the atlas may not be
     * filled yet when this returns.
     */
    public void loadImageSequenceAsync(final ImageSequenceAtlas atlas, final String dir) {
        Log.v(TAG, "createTextureAtlas() | " + dir);

        if (mUseAssets) {
            atlas.loadDirAsync(mManager.getAssets(), dir, mTextureOptions);
        } else {
            atlas.loadDirAsync(dir, mTextureOptions);
        }
    }

}

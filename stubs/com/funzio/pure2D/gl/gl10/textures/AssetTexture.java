// Stand-in for the com.funzio.pure2D engine: texture decoded from an APK asset
package com.funzio.pure2D.gl.gl10.textures;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.funzio.pure2D.gl.gl10.GLState;

import java.io.InputStream;

public class AssetTexture extends Texture {
    protected final AssetManager mAssets;
    protected final String mFilePath;

    public AssetTexture(GLState glState, AssetManager assets, String filePath, TextureOptions options) {
        super(glState);
        mAssets = assets;
        mFilePath = filePath;
        mOptions = options;
        reload();
    }

    @Override
    public void reload() {
        Bitmap bitmap = null;
        if (mAssets != null && mFilePath != null) {
            try (InputStream in = mAssets.open(mFilePath)) {
                bitmap = BitmapFactory.decodeStream(in, null, mOptions);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        load(bitmap, mOptions);
    }

    public String getFilePath() {
        return mFilePath;
    }
}

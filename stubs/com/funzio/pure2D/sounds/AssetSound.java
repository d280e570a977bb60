// Stand-in for the com.funzio.pure2D engine: sound from an asset path (state only, no output).
package com.funzio.pure2D.sounds;

import java.io.InputStream;

import android.content.res.AssetManager;

public class AssetSound extends FileSound {
    protected final AssetManager mAssetManager;

    public AssetSound(int key, AssetManager assetManager, String path) {
        super(key, path);
        mAssetManager = assetManager;
    }

    @Override
    protected boolean exists() {
        try (InputStream in = mAssetManager.open(mPath)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

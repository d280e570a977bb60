// Stand-in for the com.funzio.pure2D engine: music from an asset path (state only).
package com.funzio.pure2D.sounds;

import android.content.res.AssetManager;

public class AssetMedia extends Media {
    protected final AssetManager mAssetManager;

    public AssetMedia(int key, AssetManager assetManager, String path) {
        super(key, path);
        mAssetManager = assetManager;
    }
}

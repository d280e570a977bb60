// Stand-in for the com.funzio.pure2D engine: texture decoded from a file path
package com.funzio.pure2D.gl.gl10.textures;

import android.graphics.BitmapFactory;

import com.funzio.pure2D.gl.gl10.GLState;

import java.io.File;

public class FileTexture extends Texture {
    protected final String mFilePath;

    public FileTexture(GLState glState, String filePath, TextureOptions options) {
        this(glState, filePath, options, false);
    }

    /** Loads at once even when asked to load asynchronously. */
    public FileTexture(GLState glState, String filePath, TextureOptions options, boolean async) {
        super(glState);
        mFilePath = filePath;
        mOptions = options;
        reload();
    }

    @Override
    public void reload() {
        // a stream, not decodeFile: its close needs JDK internals opened under Robolectric
        android.graphics.Bitmap b = null;
        if (mFilePath != null && new File(mFilePath).isFile()) {
            try (java.io.FileInputStream in = new java.io.FileInputStream(mFilePath)) {
                b = BitmapFactory.decodeStream(in, null, mOptions);
            } catch (java.io.IOException e) {
                b = null;
            }
        }
        load(b, mOptions);
    }

    public String getFilePath() {
        return mFilePath;
    }
}

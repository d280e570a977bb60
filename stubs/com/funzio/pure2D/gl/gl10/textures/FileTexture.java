// Stand-in for the com.funzio.pure2D engine: texture decoded from a file path
package com.funzio.pure2D.gl.gl10.textures;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.funzio.pure2D.gl.gl10.GLState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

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
        Bitmap b = null;
        if (mFilePath != null && new File(mFilePath).isFile()) {
            try (FileInputStream in = new FileInputStream(mFilePath)) {
                b = BitmapFactory.decodeStream(in, null, mOptions);
            } catch (IOException e) {
                b = null;
            }
        }
        load(b, mOptions);
    }

    public String getFilePath() {
        return mFilePath;
    }
}

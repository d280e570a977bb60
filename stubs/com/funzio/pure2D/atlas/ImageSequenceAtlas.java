// Stand-in for the com.funzio.pure2D engine: atlas with one texture per image file of a folder, in name order.
package com.funzio.pure2D.atlas;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.res.AssetManager;

import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.gl.gl10.textures.AssetTexture;
import com.funzio.pure2D.gl.gl10.textures.FileTexture;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureOptions;

public class ImageSequenceAtlas extends Atlas {
    protected final GLState mGLState;

    public ImageSequenceAtlas(GLState glState) {
        mGLState = glState;
    }

    /** Loads the images of a folder on the file system. */
    public void loadDir(String dir, TextureOptions options) {
        String[] names = new File(dir).list();
        for (String name : imageNames(names)) {
            add(new FileTexture(mGLState, new File(dir, name).getPath(), options), name);
        }
        onLoad();
    }

    /** Loads the images of an asset folder. */
    public void loadDir(AssetManager assets, String dir, TextureOptions options) {
        String d = dir.replaceAll("/+$", "");
        String[] names;
        try {
            names = assets.list(d);
        } catch (Exception e) {
            names = null;
        }
        for (String name : imageNames(names)) {
            add(new AssetTexture(mGLState, assets, d + "/" + name, options), name);
        }
        onLoad();
    }

    /** Loads at once; the listener is told when done. */
    public void loadDirAsync(String dir, TextureOptions options) {
        loadDir(dir, options);
    }

    public void loadDirAsync(AssetManager assets, String dir, TextureOptions options) {
        loadDir(assets, dir, options);
    }

    private static List<String> imageNames(String[] names) {
        List<String> list = new ArrayList<String>();
        if (names != null) {
            Arrays.sort(names);
            for (String n : names) {
                String l = n.toLowerCase();
                if (l.endsWith(".png") || l.endsWith(".jpg") || l.endsWith(".jpeg")) {
                    list.add(n);
                }
            }
        }
        return list;
    }

    private void add(Texture texture, String fileName) {
        addFrame(new AtlasFrame(texture, getNumFrames(), fileName.substring(0, fileName.lastIndexOf('.'))));
    }
}

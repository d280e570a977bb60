// Stand-in for the com.funzio.pure2D engine: creates and tracks the scene's textures
package com.funzio.pure2D.gl.gl10.textures;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;

public class TextureManager {
    protected final Scene mScene;
    protected final Resources mResources;
    protected final AssetManager mAssets;
    protected GLState mGLState;
    protected final ArrayList<Texture> mTextures = new ArrayList<Texture>();

    public TextureManager(Scene scene, Resources resources) {
        mScene = scene;
        mResources = resources;
        mAssets = resources != null ? resources.getAssets() : null;
        mGLState = scene != null ? scene.getGLState() : null;
    }

    protected GLState glState() {
        if (mGLState == null && mScene != null) {
            mGLState = mScene.getGLState();
        }
        return mGLState;
    }

    public Scene getScene() { return mScene; }
    public Resources getResources() { return mResources; }
    public AssetManager getAssets() { return mAssets; }

    public boolean addTexture(Texture texture) {
        return texture != null && !mTextures.contains(texture) && mTextures.add(texture);
    }

    public boolean removeTexture(Texture texture) {
        if (texture == null || !mTextures.remove(texture)) {
            return false;
        }
        texture.unload();
        return true;
    }

    public void removeAllTextures() {
        for (Texture t : mTextures) {
            t.unload();
        }
        mTextures.clear();
    }

    public void reloadAllTextures(GLState glState) {
        mGLState = glState;
        for (Texture t : new ArrayList<Texture>(mTextures)) {
            t.reload();
        }
    }

    public Texture createDrawableTexture(int resourceId, TextureOptions options) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(mResources, resourceId, options);
        } catch (RuntimeException e) {
            bitmap = null;
        }
        Texture texture = new Texture(glState());
        texture.load(bitmap, options);
        addTexture(texture);
        return texture;
    }

    public AssetTexture createAssetTexture(String filePath, TextureOptions options) {
        AssetTexture texture = new AssetTexture(glState(), mAssets, filePath, options);
        addTexture(texture);
        return texture;
    }

    public FileTexture createFileTexture(String filePath, TextureOptions options) {
        FileTexture texture = new FileTexture(glState(), filePath, options);
        addTexture(texture);
        return texture;
    }

    public TextTexture createTextTexture(String text, TextOptions options) {
        TextTexture texture = new TextTexture(glState(), text, options);
        addTexture(texture);
        return texture;
    }

    public BufferTexture createBufferTexture(int width, int height, boolean checkPo2) {
        BufferTexture texture = new BufferTexture(glState(), width, height, checkPo2);
        addTexture(texture);
        return texture;
    }
}

// Stand-in for the com.funzio.pure2D engine: bitmap decode options plus texture scale/mipmap settings
package com.funzio.pure2D.gl.gl10.textures;

import android.graphics.BitmapFactory;

public class TextureOptions extends BitmapFactory.Options {
    public float inScaleX = 1;
    public float inScaleY = 1;
    public int inMipmaps;
    public boolean inPo2;

    public static TextureOptions getDefault() {
        return new TextureOptions();
    }
}

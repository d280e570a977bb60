// Stand-in for the com.funzio.pure2D engine: empty texture of a given size (render target)
package com.funzio.pure2D.gl.gl10.textures;

import com.funzio.pure2D.gl.gl10.GLState;

public class BufferTexture extends Texture {
    public BufferTexture(GLState glState, int width, int height, boolean checkPo2) {
        super(glState);
        // checkPo2 is ignored and the size stays as given, unlike the engine, which can round it
        // up to a power of two.
        load(width, height);
    }
}

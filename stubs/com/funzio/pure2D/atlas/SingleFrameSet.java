// Stand-in for the com.funzio.pure2D engine: a frame set of one frame covering a whole texture.
package com.funzio.pure2D.atlas;

import com.funzio.pure2D.gl.gl10.textures.Texture;

public class SingleFrameSet extends AtlasFrameSet {
    public SingleFrameSet(String name, Texture texture) {
        super(name);
        addFrame(new AtlasFrame(texture, 0, name));
    }
}

// Stand-in for the com.funzio.pure2D engine: display object with texture and vertex/colour buffers (never drawn)
package com.funzio.pure2D.shapes;

import com.funzio.pure2D.BaseDisplayObject;
import com.funzio.pure2D.gl.gl10.ColorBuffer;
import com.funzio.pure2D.gl.gl10.VertexBuffer;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.gl.gl10.textures.TextureCoordBuffer;

public class Shape extends BaseDisplayObject {
    protected Texture mTexture;
    protected TextureCoordBuffer mTextureCoordBuffer;
    protected ColorBuffer mColorBuffer;
    protected VertexBuffer mVertexBuffer;
    protected int mTextureFlips;

    public Shape() {
        super();
    }

    public void setTexture(Texture texture) {
        mTexture = texture;
    }

    public Texture getTexture() {
        return mTexture;
    }

    public void setTextureCoordBuffer(TextureCoordBuffer buffer) {
        mTextureCoordBuffer = buffer;
    }

    /** Flips the texture along the axis (1 = x, 2 = y); kept as state only. */
    public void flipTextureCoordBuffer(int axis) {
        mTextureFlips ^= axis;
    }

    public void setColorBuffer(ColorBuffer buffer) {
        mColorBuffer = buffer;
    }

    public ColorBuffer getColorBuffer() {
        return mColorBuffer;
    }

    public void setVertexBuffer(VertexBuffer buffer) {
        mVertexBuffer = buffer;
    }

}

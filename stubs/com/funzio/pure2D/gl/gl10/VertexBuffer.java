// Stand-in for the com.funzio.pure2D engine: vertex list (kept, never drawn)
package com.funzio.pure2D.gl.gl10;

public class VertexBuffer {
    protected int mType;
    protected int mVerticesNum;
    protected float[] mVertices;

    public VertexBuffer(int type, int verticesNum, float... vertices) {
        setVertices(type, verticesNum, vertices);
    }

    public void setVertices(int type, int verticesNum, float... vertices) {
        mType = type;
        mVerticesNum = verticesNum;
        mVertices = vertices;
    }

    public int getType() { return mType; }
}

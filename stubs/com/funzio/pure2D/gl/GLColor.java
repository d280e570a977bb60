// Stand-in for the com.funzio.pure2D engine: RGBA colour with float channels
package com.funzio.pure2D.gl;

public class GLColor {
    public static final GLColor WHITE = new GLColor(1f, 1f, 1f, 1f);
    public static final GLColor BLACK = new GLColor(0f, 0f, 0f, 1f);

    public float r, g, b, a;

    public GLColor() {
        this(1f, 1f, 1f, 1f);
    }

    public GLColor(float r, float g, float b, float a) {
        setValues(r, g, b, a);
    }

    /** Channels given as 0..255. */
    public GLColor(int r, int g, int b, int a) {
        this(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public GLColor(GLColor c) {
        this(c.r, c.g, c.b, c.a);
    }

    public void setValues(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public void setValues(GLColor c) {
        setValues(c.r, c.g, c.b, c.a);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GLColor)) {
            return false;
        }
        GLColor c = (GLColor) o;
        return c.r == r && c.g == g && c.b == b && c.a == a;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new float[] {r, g, b, a});
    }

    @Override
    public String toString() {
        return "GLColor(" + r + ", " + g + ", " + b + ", " + a + ")";
    }
}

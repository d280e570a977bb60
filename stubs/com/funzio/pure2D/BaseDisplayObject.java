// Stand-in for the com.funzio.pure2D engine: base display object keeping transform, colour and manipulator state
package com.funzio.pure2D;

import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.animators.Manipulator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.GLState;

import java.util.ArrayList;

public abstract class BaseDisplayObject implements DisplayObject {
    protected PointF mPosition = new PointF();
    protected PointF mSize = new PointF(1, 1);
    protected PointF mOrigin = new PointF();
    protected PointF mScale = new PointF(1, 1);
    protected float mRotation;
    protected float mZ;
    protected float mAlpha = 1;
    protected GLColor mColor;
    protected BlendFunc mBlendFunc;
    protected boolean mVisible = true;
    protected boolean mAlive = true;
    protected boolean mAlphaTestEnabled;
    protected boolean mAutoUpdateBounds;
    protected Container mParent;
    protected Scene mScene;
    protected ArrayList<Manipulator> mManipulators;
    protected int mNumManipulators;
    protected final RectF mBounds = new RectF();
    protected com.funzio.pure2D.containers.MaskGroup mMask;

    public boolean update(int deltaTime) {
        if (mNumManipulators > 0) {
            for (Manipulator m : new ArrayList<Manipulator>(mManipulators)) {
                m.update(deltaTime);
            }
        }
        updateBounds();
        return true;
    }

    /**
     * Draws nothing in this stub and only reports whether the object is visible, whereas Pure2D
     * renders the object with OpenGL here.
     */
    public boolean draw(GLState glState) {
        return mVisible && drawChildren(glState);
    }

    protected boolean drawChildren(GLState glState) {
        return true;
    }

    /** Runs the runnable on the scene's event queue (main thread). */
    public boolean queueEvent(Runnable r) {
        if (mScene != null) {
            return mScene.queueEvent(r);
        }
        return new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }

    public void setMask(com.funzio.pure2D.containers.MaskGroup mask) {
        mMask = mask;
    }

    public PointF getPosition() { return mPosition; }
    public void setPosition(float x, float y) { mPosition.set(x, y); }
    public void setPosition(PointF p) { setPosition(p.x, p.y); }
    public float getX() { return mPosition.x; }
    public float getY() { return mPosition.y; }
    public void moveTo(float x, float y) { setPosition(x, y); }
    public void move(float dx, float dy) { setPosition(mPosition.x + dx, mPosition.y + dy); }

    public PointF getSize() { return mSize; }
    public void setSize(float w, float h) { mSize.set(w, h); }
    public void setSize(PointF size) { setSize(size.x, size.y); }
    public float getWidth() { return mSize.x; }
    public float getHeight() { return mSize.y; }

    public PointF getOrigin() { return mOrigin; }
    public void setOrigin(float x, float y) { mOrigin.set(x, y); }
    public void setOrigin(PointF o) { setOrigin(o.x, o.y); }
    public void setOriginAtCenter() { setOrigin(mSize.x / 2, mSize.y / 2); }

    public PointF getScale() { return mScale; }
    public void setScale(float s) { setScale(s, s); }
    public void setScale(float sx, float sy) { mScale.set(sx, sy); }

    public float getRotation() { return mRotation; }
    public void setRotation(float r) { mRotation = r; }
    public void rotate(float dr) { setRotation(mRotation + dr); }

    public float getAlpha() { return mAlpha; }
    public void setAlpha(float a) { mAlpha = a; }
    public GLColor getColor() { return mColor; }
    public void setColor(GLColor c) { mColor = c; }
    public void setBlendFunc(BlendFunc f) { mBlendFunc = f; }
    public void setAlphaTestEnabled(boolean v) { mAlphaTestEnabled = v; }

    public float getZ() { return mZ; }
    public void setZ(float z) { mZ = z; }

    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean v) { mVisible = v; }
    public boolean isAlive() { return mAlive; }
    public void setAlive(boolean v) { mAlive = v; }
    public void setAutoUpdateBounds(boolean v) { mAutoUpdateBounds = v; }

    /** Marks cached state dirty; nothing is cached without GL. */
    public void invalidate() {
    }

    public Container getParent() { return mParent; }
    public Scene getScene() { return mScene; }

    public void onAdded(Container parent) {
        mParent = parent;
        Scene s = parent instanceof Scene ? (Scene) parent : parent instanceof DisplayObject ? ((DisplayObject) parent).getScene() : null;
        if (s != null) {
            onAddedToScene(s);
        }
    }

    /** Takes the scene; groups pass it on to their children. */
    public void onAddedToScene(Scene scene) {
        mScene = scene;
    }

    public void onRemoved() {
        mParent = null;
    }

    public boolean removeFromParent() {
        return mParent != null && mParent.removeChild(this);
    }

    // ***** manipulators ***** //

    public boolean addManipulator(Manipulator m) {
        if (mManipulators == null) {
            mManipulators = new ArrayList<Manipulator>();
        }
        if (m == null || mManipulators.contains(m)) {
            return false;
        }
        mManipulators.add(m);
        mNumManipulators = mManipulators.size();
        m.setTarget(this);
        return true;
    }

    public boolean removeManipulator(Manipulator m) {
        if (mManipulators == null || !mManipulators.remove(m)) {
            return false;
        }
        mNumManipulators = mManipulators.size();
        m.setTarget(null);
        return true;
    }

    public int removeAllManipulators() {
        int n = mNumManipulators;
        if (mManipulators != null) {
            for (Manipulator m : mManipulators) {
                m.setTarget(null);
            }
            mManipulators.clear();
        }
        mNumManipulators = 0;
        return n;
    }

    public int getNumManipulators() { return mNumManipulators; }

    public Manipulator getManipulator(int index) {
        return index < mNumManipulators ? mManipulators.get(index) : null;
    }

    // ***** geometry ***** //

    /** Maps a local point into the parent's coordinates: origin, scale, rotation (degrees), position. */
    protected void toParent(float[] p) {
        float x = (p[0] - mOrigin.x) * mScale.x, y = (p[1] - mOrigin.y) * mScale.y;
        double a = Math.toRadians(mRotation);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        p[0] = x * c - y * s + mPosition.x;
        p[1] = x * s + y * c + mPosition.y;
    }

    protected void fromParent(float[] p) {
        float x = p[0] - mPosition.x, y = p[1] - mPosition.y;
        double a = Math.toRadians(-mRotation);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        p[0] = (x * c - y * s) / (mScale.x == 0 ? 1 : mScale.x) + mOrigin.x;
        p[1] = (x * s + y * c) / (mScale.y == 0 ? 1 : mScale.y) + mOrigin.y;
    }

    private void toGlobal(float[] p) {
        for (Object o = this; o instanceof BaseDisplayObject; o = ((BaseDisplayObject) o).mParent) {
            ((BaseDisplayObject) o).toParent(p);
        }
    }

    public PointF localToGlobal(PointF local) {
        return localToGlobal(local, new PointF());
    }

    /** Maps a local point (null = the origin) to scene coordinates into out. */
    public PointF localToGlobal(PointF local, PointF out) {
        float[] p = {local == null ? mOrigin.x : local.x, local == null ? mOrigin.y : local.y};
        toGlobal(p);
        out.set(p[0], p[1]);
        return out;
    }

    public PointF globalToLocal(PointF global) {
        return globalToLocal(global, new PointF());
    }

    public PointF globalToLocal(PointF global, PointF out) {
        float[] p = {global.x, global.y};
        if (mParent instanceof BaseDisplayObject) {
            ((BaseDisplayObject) mParent).globalToLocal(global, out);
            p[0] = out.x;
            p[1] = out.y;
        }
        fromParent(p);
        out.set(p[0], p[1]);
        return out;
    }

    /** Position in scene coordinates. */
    public PointF getGlobalPosition() {
        return mParent instanceof BaseDisplayObject ? ((BaseDisplayObject) mParent).localToGlobal(mPosition) : new PointF(mPosition.x, mPosition.y);
    }

    /** Bounds in global (scene) coordinates. */
    public RectF getBounds() {
        return updateBounds();
    }

    public RectF updateBounds() {
        float[] c = {0, 0, mSize.x, 0, 0, mSize.y, mSize.x, mSize.y};
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i += 2) {
            float[] p = {c[i], c[i + 1]};
            toGlobal(p);
            l = Math.min(l, p[0]);
            t = Math.min(t, p[1]);
            r = Math.max(r, p[0]);
            b = Math.max(b, p[1]);
        }
        mBounds.set(l, t, r, b);
        return mBounds;
    }

    public void dispose() {
        removeAllManipulators();
    }
}

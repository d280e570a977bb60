// Stand-in for the com.funzio.pure2D engine: scene holding the display tree, camera, textures and event queue
package com.funzio.pure2D;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.GLState;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseScene implements Scene {
    protected BaseStage mStage;
    protected GLState mGLState;
    protected TextureManager mTextureManager;
    protected Camera mCamera;
    protected Listener mListener;
    protected final ArrayList<DisplayObject> mChildren = new ArrayList<DisplayObject>();
    protected int mNumChildren;
    protected final PointF mSize = new PointF();
    protected GLColor mColor = new GLColor(GLColor.BLACK);
    protected int mAxisSystem = AXIS_BOTTOM_LEFT;
    protected boolean mPaused;
    protected boolean mUIEnabled;
    protected boolean mRenderContinueously;
    protected final ArrayList<PointF> mTouchedPoints = new ArrayList<PointF>();
    protected int mNumTouches;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSurfaceCreated;
    private boolean mDisposed;

    public BaseScene() {
    }

    // ***** stage / surface ***** //

    public void setStage(BaseStage stage) { mStage = stage; }
    public BaseStage getStage() { return mStage; }
    public GLState getGLState() { return mGLState; }
    public TextureManager getTextureManager() { return mTextureManager; }

    protected TextureManager createDefaultTextureManager() {
        return new TextureManager(this, mStage != null ? mStage.getResources() : null);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mGLState = new GLState(gl, this);
        boolean first = !mSurfaceCreated;
        mSurfaceCreated = true;
        if (mTextureManager == null) {
            mTextureManager = createDefaultTextureManager();
        } else {
            mTextureManager.reloadAllTextures(mGLState);
        }
        if (mListener != null) {
            mListener.onSurfaceCreated(mGLState, first);
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSize.set(width, height);
    }

    /**
     * Renders nothing in this stub, whereas in Pure2D the scene draws its display tree here on
     * each frame the GL surface requests.
     */
    public void onDrawFrame(GL10 gl) {
    }

    public void setListener(Listener listener) { mListener = listener; }
    public Listener getListener() { return mListener; }

    public Camera getCamera() { return mCamera; }
    public void setCamera(Camera camera) { mCamera = camera; }
    public PointF getSize() { return mSize; }
    public float getWidth() { return mSize.x; }
    public float getHeight() { return mSize.y; }
    public GLColor getColor() { return mColor; }
    public void setColor(GLColor color) { mColor = color; }
    public int getAxisSystem() { return mAxisSystem; }
    public void setAxisSystem(int axis) { mAxisSystem = axis; }
    public void setUIEnabled(boolean v) { mUIEnabled = v; }
    public void setRenderContinueously(boolean v) { mRenderContinueously = v; }

    // ***** frame loop ***** //

    /** Called by the stage every frame with the elapsed milliseconds. */
    public boolean update(int deltaTime) {
        if (mPaused || mDisposed) {
            return false;
        }
        if (mCamera != null) {
            mCamera.update(deltaTime);
        }
        for (DisplayObject child : new ArrayList<DisplayObject>(mChildren)) {
            if (child.getParent() == this && child.isAlive()) {
                child.update(deltaTime);
            }
        }
        return true;
    }

    public boolean queueEvent(Runnable r) {
        return queueEvent(r, 0);
    }

    /** Runs the runnable on the main thread after the delay (the stand-in for the GL thread). */
    public boolean queueEvent(Runnable r, int delayMillis) {
        return r != null && mHandler.postDelayed(r, Math.max(0, delayMillis));
    }

    public void pause() { mPaused = true; }
    public void resume() { mPaused = false; }
    public boolean isPaused() { return mPaused; }

    public void dispose() {
        mDisposed = true;
        mHandler.removeCallbacksAndMessages(null);
        for (DisplayObject child : new ArrayList<DisplayObject>(mChildren)) {
            child.dispose();
        }
        if (mTextureManager != null) {
            mTextureManager.removeAllTextures();
        }
    }

    // ***** coordinates / touch ***** //

    /** Converts a point on the stage view into scene coordinates (camera and axis applied). */
    public PointF screenToGlobal(float x, float y, PointF out) {
        if (out == null) {
            out = new PointF();
        }
        float sw = mStage != null && mStage.getWidth() > 0 ? mStage.getWidth() : mSize.x;
        float sh = mStage != null && mStage.getHeight() > 0 ? mStage.getHeight() : mSize.y;
        if (mAxisSystem == AXIS_BOTTOM_LEFT) {
            y = sh - y;
        }
        if (mCamera != null && sw > 0 && sh > 0) {
            android.graphics.RectF r = mCamera.getRect();
            out.set(r.left + x * r.width() / sw, r.top + y * r.height() / sh);
        } else {
            out.set(x, y);
        }
        return out;
    }

    /** Inverse of screenToGlobal. */
    public PointF globalToScreen(PointF global) {
        float sw = mStage != null && mStage.getWidth() > 0 ? mStage.getWidth() : mSize.x;
        float sh = mStage != null && mStage.getHeight() > 0 ? mStage.getHeight() : mSize.y;
        float x = global.x, y = global.y;
        if (mCamera != null && sw > 0 && sh > 0) {
            android.graphics.RectF r = mCamera.getRect();
            x = (x - r.left) * sw / r.width();
            y = (y - r.top) * sh / r.height();
        }
        return new PointF(x, mAxisSystem == AXIS_BOTTOM_LEFT ? sh - y : y);
    }

    public PointF screenToGlobal(PointF screen, PointF out) {
        return screenToGlobal(screen.x, screen.y, out);
    }

    public PointF getTouchedPoint(int index) {
        return index >= 0 && index < mTouchedPoints.size() ? mTouchedPoints.get(index) : null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int n = event.getPointerCount();
        while (mTouchedPoints.size() < n) {
            mTouchedPoints.add(new PointF());
        }
        for (int i = 0; i < n; i++) {
            screenToGlobal(event.getX(i), event.getY(i), mTouchedPoints.get(i));
        }
        int action = event.getActionMasked();
        mNumTouches = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : n;
        return mUIEnabled && DisplayGroup.touch(mChildren, event);
    }

    // ***** children ***** //

    public boolean addChild(DisplayObject child) {
        return addChild(child, mNumChildren);
    }

    public boolean addChild(DisplayObject child, int index) {
        if (!DisplayGroup.insert(mChildren, child, index)) {
            return false;
        }
        mNumChildren = mChildren.size();
        child.onAdded(this);
        return true;
    }

    public boolean removeChild(DisplayObject child) {
        int index = mChildren.indexOf(child);
        return index >= 0 && removeChild(index);
    }

    public boolean removeChild(int index) {
        if (index < 0 || index >= mNumChildren) {
            return false;
        }
        DisplayObject child = mChildren.remove(index);
        mNumChildren = mChildren.size();
        child.onRemoved();
        return true;
    }

    public void removeAllChildren() {
        while (mNumChildren > 0) {
            removeChild(mNumChildren - 1);
        }
    }

    public DisplayObject getChildAt(int index) {
        return index >= 0 && index < mNumChildren ? mChildren.get(index) : null;
    }

    public boolean swapChildren(DisplayObject a, DisplayObject b) {
        return DisplayGroup.swap(mChildren, a, b);
    }

    public int getNumChildren() { return mNumChildren; }

    public int getNumGrandChildren() {
        return DisplayGroup.countGrandChildren(mChildren);
    }

    public PointF globalToLocal(PointF global) { return new PointF(global.x, global.y); }
    public PointF localToGlobal(PointF local) { return new PointF(local.x, local.y); }
}

// Stand-in for the com.funzio.pure2D engine: the stage view; runs the scene's frame loop on the main looper, no GL
package com.funzio.pure2D;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** The loop runs while the view is attached to a window, not paused, and has a scene; the first frame creates the "surface". */
public class BaseStage extends GLSurfaceView {
    public static final int FRAME_MILLIS = 16;
    /** Harmless GL10: every call does nothing and returns 0/false/null. */
    static final GL10 NULL_GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, m, args) -> m.getReturnType() == boolean.class ? Boolean.FALSE
                    : m.getReturnType() == void.class || !m.getReturnType().isPrimitive() ? null : (Object) 0);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected Scene mScene;
    private boolean mRunning;
    private boolean mPaused;
    private boolean mSurfaceReady;
    private long mLastTime;
    private OnTouchListener mTouchListener;

    private final Runnable mFrame = new Runnable() {
        public void run() {
            if (!mRunning) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            int delta = (int) (now - mLastTime);
            mLastTime = now;
            if (mScene != null) {
                if (!mSurfaceReady) {
                    createSurface();
                }
                mScene.update(delta);
            }
            mHandler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public BaseStage(Context context) {
        super(context);
    }

    public BaseStage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(Scene scene) {
        mScene = scene;
        mSurfaceReady = false;
        if (scene != null) {
            scene.setStage(this);
            startLoop();
        }
    }

    private void createSurface() {
        mSurfaceReady = true;
        int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        mScene.onSurfaceCreated(NULL_GL, null);
        mScene.onSurfaceChanged(NULL_GL, w, h);
    }

    private void startLoop() {
        if (!mRunning && !mPaused && mScene != null && isAttachedToWindow()) {
            mRunning = true;
            mLastTime = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mFrame);
            mHandler.post(mFrame);
        }
    }

    private void stopLoop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    @Override
    public void onResume() {
        // Does not call super, so no GLSurfaceView render thread is resumed; only the main-looper
        // frame loop restarts.
        mPaused = false;
        startLoop();
    }

    @Override
    public void onPause() {
        mPaused = true;
        stopLoop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScene != null && mSurfaceReady && w > 0 && h > 0) {
            mScene.onSurfaceChanged(NULL_GL, w, h);
        }
    }

    /** Runs the runnable on the main thread (the stand-in for the GL thread). */
    @Override
    public void queueEvent(Runnable r) {
        // Unlike GLSurfaceView, which runs queued events on its GL rendering thread, this stub
        // posts the runnable to the main looper, so it runs on the UI thread between frames of its
        // own loop.
        mHandler.post(r);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        // GLSurfaceView calls finishDrawing only after its render thread has drawn the next frame;
        // this stub calls it at once.
        finishDrawing.run();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mTouchListener = l;
        super.setOnTouchListener(l);
    }

    /** Without a touch listener of its own the stage hands touches to the scene. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListener == null && mScene != null) {
            return mScene.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}

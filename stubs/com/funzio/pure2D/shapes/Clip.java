// Stand-in for the com.funzio.pure2D engine: sprite playing the frames of an atlas frame set
package com.funzio.pure2D.shapes;

import com.funzio.pure2D.atlas.AtlasFrameSet;

public class Clip extends Sprite {
    public static final int LOOP_NONE = 0;
    public static final int LOOP_REPEAT = 1;
    public static final int LOOP_REVERSE = 2;

    protected AtlasFrameSet mAtlasFrameSet;
    protected int mNumFrames;
    protected int mCurrentFrame;
    protected int mLoop = LOOP_REPEAT;
    protected int mFps;
    protected boolean mPlaying = true;
    protected int mDirection = 1;
    private int mElapsed;

    public Clip() {
        super();
    }

    public void setAtlasFrameSet(AtlasFrameSet frameSet) {
        mAtlasFrameSet = frameSet;
        mNumFrames = frameSet != null ? frameSet.getNumFrames() : 0;
        mCurrentFrame = 0;
        mDirection = 1;
        mElapsed = 0;
        showFrame();
    }

    public AtlasFrameSet getAtlasFrameSet() {
        return mAtlasFrameSet;
    }

    protected void showFrame() {
        if (mAtlasFrameSet != null && mCurrentFrame < mNumFrames) {
            setAtlasFrame(mAtlasFrameSet.getFrame(mCurrentFrame));
        }
    }

    @Override
    public boolean update(int deltaTime) {
        if (mPlaying && mNumFrames > 0) {
            int steps = 1;
            int fps = mFps > 0 ? mFps : mAtlasFrameSet != null ? mAtlasFrameSet.getFps() : 0;
            if (fps > 0) {
                mElapsed += deltaTime;
                int frameTime = Math.max(1, 1000 / fps);
                steps = mElapsed / frameTime;
                mElapsed %= frameTime;
            }
            for (int i = 0; i < steps && mPlaying; i++) {
                nextFrame();
            }
        }
        return super.update(deltaTime);
    }

    private void nextFrame() {
        int next = mCurrentFrame + mDirection;
        if (next >= mNumFrames || next < 0) {
            if (mLoop == LOOP_REPEAT) {
                next = 0;
            } else if (mLoop == LOOP_REVERSE && mNumFrames > 1) {
                mDirection = -mDirection;
                next = mCurrentFrame + mDirection;
            } else {
                mPlaying = false;
                onClipEnd(mAtlasFrameSet);
                return;
            }
            mCurrentFrame = next;
            showFrame();
            onClipEnd(mAtlasFrameSet);
            return;
        }
        mCurrentFrame = next;
        showFrame();
    }

    /** Called when the clip reaches its end (each time around when looping). */
    protected void onClipEnd(AtlasFrameSet frameSet) {
    }

    public void play() {
        mPlaying = true;
    }

    public void playAt(int frame) {
        gotoFrame(frame);
        mPlaying = true;
    }

    public void stop() {
        mPlaying = false;
    }

    public void stopAt(int frame) {
        gotoFrame(frame);
        mPlaying = false;
    }

    protected void gotoFrame(int frame) {
        mCurrentFrame = Math.max(0, Math.min(frame, mNumFrames - 1));
        mElapsed = 0;
        showFrame();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setLoop(int loop) {
        mLoop = loop;
    }

    public int getLoop() {
        return mLoop;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    public int getFps() {
        return mFps;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

}

// Stand-in for the com.funzio.pure2D engine: an ordered list of atlas frames played by clips.
package com.funzio.pure2D.atlas;

import java.util.ArrayList;
import java.util.Collections;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;

public class AtlasFrameSet {
    protected final String mName;
    protected final ArrayList<AtlasFrame> mFrames = new ArrayList<AtlasFrame>();
    protected final PointF mFrameMaxSize = new PointF();
    protected int mFps;

    public AtlasFrameSet(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void addFrame(AtlasFrame frame) {
        mFrames.add(frame);
        mFrameMaxSize.set(Math.max(mFrameMaxSize.x, frame.getSize().x), Math.max(mFrameMaxSize.y, frame.getSize().y));
    }

    public AtlasFrame getFrame(int index) {
        return index >= 0 && index < mFrames.size() ? mFrames.get(index) : null;
    }

    public AtlasFrame getFrame(String name) {
        for (AtlasFrame f : mFrames) {
            if (f.getName() != null && f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public int getNumFrames() {
        return mFrames.size();
    }

    public PointF getFrameMaxSize() {
        return mFrameMaxSize;
    }

    /** Gives every frame the texture (e.g. an atlas image loaded later). */
    public void setTexture(Texture texture) {
        for (AtlasFrame f : mFrames) {
            f.setTexture(texture);
            mFrameMaxSize.set(Math.max(mFrameMaxSize.x, f.getSize().x), Math.max(mFrameMaxSize.y, f.getSize().y));
        }
    }

    public void reverseFrames() {
        Collections.reverse(mFrames);
    }

    /** Playback rate for clips; 0 means the clip's own rate. */
    public void setFps(int fps) {
        mFps = fps;
    }

    public int getFps() {
        return mFps;
    }

    @Override
    public String toString() {
        return "AtlasFrameSet[" + mName + ", " + mFrames.size() + " frames]";
    }
}

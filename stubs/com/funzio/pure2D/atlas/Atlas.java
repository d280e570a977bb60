// Stand-in for the com.funzio.pure2D engine: frames in a master set, grouped into sub sets by name prefix.
package com.funzio.pure2D.atlas;

import java.util.LinkedHashMap;
import java.util.Map;

public class Atlas {
    public interface Listener {
        void onAtlasLoad(Atlas atlas);
    }

    protected final AtlasFrameSet mMasterFrameSet = new AtlasFrameSet("master");
    protected final Map<String, AtlasFrameSet> mSubFrameSets = new LinkedHashMap<String, AtlasFrameSet>();
    protected Listener mListener;

    /** Adds to the master set and to the sub set named by the frame name without its trailing "_digits". */
    public void addFrame(AtlasFrame frame) {
        mMasterFrameSet.addFrame(frame);
        String name = frame.getName() == null ? "" : frame.getName().replaceFirst("_*\\d+$", "");
        AtlasFrameSet sub = mSubFrameSets.get(name);
        if (sub == null) {
            sub = new AtlasFrameSet(name);
            mSubFrameSets.put(name, sub);
        }
        sub.addFrame(frame);
    }

    public AtlasFrame getFrame(int index) {
        return mMasterFrameSet.getFrame(index);
    }

    public AtlasFrame getFrame(String name) {
        return mMasterFrameSet.getFrame(name);
    }

    public int getNumFrames() {
        return mMasterFrameSet.getNumFrames();
    }

    public AtlasFrameSet getMasterFrameSet() {
        return mMasterFrameSet;
    }

    public AtlasFrameSet getSubFrameSet(String name) {
        return mSubFrameSets.get(name);
    }

    public Map<String, AtlasFrameSet> getSubFrameSets() {
        return mSubFrameSets;
    }

    public int getNumSubFrameSets() {
        return mSubFrameSets.size();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    protected void onLoad() {
        if (mListener != null) {
            mListener.onAtlasLoad(this);
        }
    }
}

// Stand-in for the com.funzio.pure2D engine: sound from a file path (state only, no output).
package com.funzio.pure2D.sounds;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import android.media.SoundPool;

public class FileSound implements Soundable {
    private static final AtomicInteger sNextID = new AtomicInteger(1);

    protected final int mKey;
    protected final String mPath;
    protected int mSoundID;
    protected int mLoop;
    protected volatile boolean mPlaying;

    public FileSound(int key, String path) {
        mKey = key;
        mPath = path;
    }

    public int getKey() {
        return mKey;
    }

    public int getSoundID() {
        return mSoundID;
    }

    /** Gets a sample id when the source exists (0 otherwise) and reports the load to the pool's manager. */
    public int load(SoundPool pool) {
        // The pool is never asked to load anything here, and the id comes from a static counter
        // shared by every instance. Android's SoundPool.load, by contrast, loads the sound itself
        // and returns its own sample id.
        if (!exists()) {
            return 0;
        }
        mSoundID = sNextID.getAndIncrement();
        SoundManager.notifyLoaded(pool, mSoundID);
        return mSoundID;
    }

    protected boolean exists() {
        return mPath != null && new File(mPath).isFile();
    }

    public void setLoop(int loop) {
        mLoop = loop;
    }

    public int getLoop() {
        return mLoop;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mKey + ", " + mPath + "]";
    }
}

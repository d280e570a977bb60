// Stand-in for the com.funzio.pure2D engine: streamed music; keeps play state, makes no sound.
package com.funzio.pure2D.sounds;

public abstract class Media {
    protected final int mKey;
    protected final String mPath;
    protected boolean mLooping;
    protected float mVolume = 1;
    protected volatile boolean mPlaying;
    protected boolean mReleased;
    protected int mPosition;

    protected Media(int key, String path) {
        mKey = key;
        mPath = path;
    }

    public int getKey() {
        return mKey;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }

    public void play() {
        if (!mReleased) {
            mPlaying = true;
        }
    }

    /** Stops and rewinds. */
    public void stop() {
        mPlaying = false;
        mPosition = 0;
    }

    public void seekTo(int millis) {
        mPosition = millis;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void release() {
        mPlaying = false;
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mKey + ", " + mPath + "]";
    }
}

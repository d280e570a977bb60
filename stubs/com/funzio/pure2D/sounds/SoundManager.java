// Stand-in for the com.funzio.pure2D engine: sound and music manager that keeps state only and makes no sound.
package com.funzio.pure2D.sounds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

public class SoundManager implements SoundPool.OnLoadCompleteListener {
    protected static final String TAG = SoundManager.class.getSimpleName();
    private static final Map<SoundPool, WeakReference<SoundManager>> sManagers = new WeakHashMap<SoundPool, WeakReference<SoundManager>>();

    protected final Context mContext;
    protected final SoundPool mSoundPool;
    /** Loaded sounds by key. */
    protected final Map<Integer, Soundable> mSoundMap = new HashMap<Integer, Soundable>();
    /** Players by media; this stand-in never creates players, so it stays empty. */
    protected final Map<Media, MediaPlayer> mMediaPlayers = new HashMap<Media, MediaPlayer>();
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean mSoundEnabled = true;
    protected boolean mMediaEnabled = true;
    protected float mMediaVolume = 1;
    protected Media mCurrentMedia;

    public SoundManager(Context context, int maxStreams) {
        mContext = context;
        mSoundPool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
        mSoundPool.setOnLoadCompleteListener(this);
        synchronized (sManagers) {
            sManagers.put(mSoundPool, new WeakReference<SoundManager>(this));
        }
    }

    /** Called by a Soundable once it has a sample id; reports the load to the pool's manager on the main thread. */
    static void notifyLoaded(final SoundPool pool, final int soundID) {
        final SoundManager m;
        synchronized (sManagers) {
            WeakReference<SoundManager> ref = pool == null ? null : sManagers.get(pool);
            m = ref == null ? null : ref.get();
        }
        if (m != null) {
            m.mHandler.post(new Runnable() {
                public void run() {
                    m.onLoadComplete(pool, soundID, 0);
                }
            });
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }

    public void load(Soundable... sounds) {
        for (Soundable s : sounds) {
            if (s != null && s.load(mSoundPool) > 0) {
                synchronized (mSoundMap) {
                    mSoundMap.put(s.getKey(), s);
                }
            }
        }
    }

    public Soundable getSound(int key) {
        synchronized (mSoundMap) {
            return mSoundMap.get(key);
        }
    }

    public void unload(Soundable sound) {
        if (sound != null) {
            sound.setPlaying(false);
            synchronized (mSoundMap) {
                if (mSoundMap.get(sound.getKey()) == sound) {
                    mSoundMap.remove(sound.getKey());
                }
            }
        }
    }

    public void unloadByKey(int key) {
        unload(getSound(key));
    }

    public void play(int key) {
        play(getSound(key));
    }

    /** Marks a looping sound as playing; a one-shot sound has nothing to keep. */
    public void play(Soundable sound) {
        // The engine's manager plays the sound through its pool here, but this one only records a
        // looping sound as playing, so a one-shot sound leaves no trace at all.
        if (sound != null && mSoundEnabled) {
            sound.setPlaying(sound.getLoop() != 0);
        }
    }

    public void playDelayed(final Soundable sound, long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                play(sound);
            }
        }, delayMillis);
    }

    public void stop(int key) {
        Soundable s = getSound(key);
        if (s != null) {
            s.setPlaying(false);
        }
    }

    public void stopByID(int soundID) {
        synchronized (mSoundMap) {
            for (Soundable s : mSoundMap.values()) {
                if (s.getSoundID() == soundID) {
                    s.setPlaying(false);
                }
            }
        }
    }

    public void stopAll() {
        synchronized (mSoundMap) {
            for (Soundable s : mSoundMap.values()) {
                s.setPlaying(false);
            }
        }
    }

    public void setSoundEnabled(boolean enabled) {
        mSoundEnabled = enabled;
        if (!enabled) {
            stopAll();
        }
    }

    public boolean isSoundEnabled() {
        return mSoundEnabled;
    }

    /** Makes the media current; it is marked playing only while music is enabled. */
    public void play(Media media) {
        if (media == null || media.isReleased()) {
            return;
        }
        if (mCurrentMedia != null && mCurrentMedia != media) {
            mCurrentMedia.stop();
        }
        mCurrentMedia = media;
        media.setVolume(mMediaVolume);
        if (mMediaEnabled) {
            media.play();
        }
    }

    public Media getCurrentMedia() {
        return mCurrentMedia;
    }

    public void stopMedia() {
        if (mCurrentMedia != null) {
            mCurrentMedia.stop();
        }
    }

    public void seekToMedia(Media media, int millis) {
        if (media != null) {
            media.seekTo(millis);
        }
    }

    public void releaseMedia(Media media) {
        if (media != null) {
            media.release();
            mMediaPlayers.remove(media);
            if (mCurrentMedia == media) {
                mCurrentMedia = null;
            }
        }
    }

    public void setMediaEnabled(boolean enabled) {
        mMediaEnabled = enabled;
        if (mCurrentMedia != null) {
            if (enabled) {
                mCurrentMedia.play();
            } else {
                mCurrentMedia.stop();
            }
        }
    }

    public boolean isMediaEnabled() {
        return mMediaEnabled;
    }

    public void setMediaVolume(float volume) {
        mMediaVolume = volume;
        if (mCurrentMedia != null) {
            mCurrentMedia.setVolume(volume);
        }
    }

    public void release() {
        stopAll();
        if (mCurrentMedia != null) {
            releaseMedia(mCurrentMedia);
        }
        synchronized (mSoundMap) {
            mSoundMap.clear();
        }
        mSoundPool.release();
    }
}

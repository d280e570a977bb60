// Stand-in for the com.funzio.pure2D engine: a short sound for the sound pool (state only, no output).
package com.funzio.pure2D.sounds;

import android.media.SoundPool;

public interface Soundable {
    int getKey();

    /** The pool sample id, 0 until loaded. */
    int getSoundID();

    /** Loads into the pool; returns the sample id, or 0 on failure. */
    int load(SoundPool pool);

    void setLoop(int loop);

    int getLoop();

    boolean isPlaying();

    void setPlaying(boolean playing);
}

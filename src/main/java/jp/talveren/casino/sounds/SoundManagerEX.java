/*
 * Adds nothing to the engine's SoundManager; the constructor only passes the context and the limit
 * on simultaneous streams through to it.
 */
package jp.talveren.casino.sounds;

import android.content.Context;

import com.funzio.pure2D.sounds.SoundManager;

/**
 * The engine's sound manager as the game uses it: sounds by key in a SoundPool, one current Media,
 * and separate on/off switches for sounds and music.
 */
public class SoundManagerEX extends SoundManager {

    public SoundManagerEX(Context context, int maxStreams) {
        super(context, maxStreams);
    }
}

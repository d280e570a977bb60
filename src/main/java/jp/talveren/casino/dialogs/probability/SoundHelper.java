/*
 * Reference-counted shared holder for the probability-sale audio: a looping background track plus
 * ball, win and lose effects, all registered with CasinoSoundManager. tryInitialize creates the
 * holder on the first call, and tryDestroy unloads everything once the count falls to zero, so
 * each tryInitialize must be matched by one tryDestroy. getInstance returns null before
 * initialization and after release, so callers check it.
 */
package jp.talveren.casino.dialogs.probability;

import android.content.res.AssetManager;
import android.util.Log;

import com.funzio.pure2D.sounds.AssetMedia;
import com.funzio.pure2D.sounds.AssetSound;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class SoundHelper {

    private static final String TAG = SoundHelper.class.getSimpleName();

    private AssetMedia mMedia;
    /**
     * Keys under which the sounds are loaded into, played from and unloaded from
     * CasinoSoundManager.
     */
    private static final int MUSIC = 100;
    private static final int BALL = 101;
    private static final int WIN = 102;
    private static final int LOSE = 103;
    /**
     * volatile, so getInstance, which is not synchronized, reads the latest value written by the
     * synchronized methods.
     */
    private static volatile SoundHelper sSoundHelper;
    private static int sReferencesCount = 0;

    /**
     * Example: two dialogs initialize, giving a count of 2. The first tryDestroy leaves 1 and
     * keeps the sounds; the second reaches 0 and unloads them.
     */
    public static synchronized void tryInitialize(AssetManager assetManager) {
        Log.d(TAG, "try to initialize SoundHelper. " + sReferencesCount);
        sReferencesCount++;
        if (sSoundHelper == null) {
            sSoundHelper = new SoundHelper(assetManager);
        }
    }

    public static synchronized void tryDestroy() {
        Log.d(TAG, "try to destroy SoundHelper. " + sReferencesCount);
        sReferencesCount--;
        if (sReferencesCount <= 0) {
            if (sSoundHelper != null) {
                Log.d(TAG, "do descroty SoundHelper.");
                sSoundHelper.unload();
                sSoundHelper = null;
            }
        }
    }

    public static SoundHelper getInstance() {
        return sSoundHelper;
    }

    public SoundHelper(AssetManager assetManager) {
        // Without a sound manager nothing is loaded and mMedia stays null; play and unload also
        // check for the manager.
        if (CasinoSoundManager.getInstance() != null) {
            mMedia = new AssetMedia(MUSIC, assetManager, "audio/probability_sale_music.mp3");
            mMedia.setLooping(true);

            CasinoSoundManager.getInstance().load(
                    new AssetSound(BALL, assetManager, "audio/probability_sale_ball.mp3"));
            CasinoSoundManager.getInstance().load(
                    new AssetSound(LOSE, assetManager, "audio/probability_sale_lose.mp3"));
            CasinoSoundManager.getInstance().load(
                    new AssetSound(WIN, assetManager, "audio/probability_sale_win.mp3"));
        }
    }

    public void playMusic() {
        if (CasinoSoundManager.getInstance() != null) {
            CasinoSoundManager.getInstance().play(mMedia);
        }
    }

    public void playWinSound() {
        play(WIN);
    }

    public void playLoseSound() {
        play(LOSE);
    }

    public void playBallSound() {
        play(BALL);
    }

    private void unload() {
        // mMedia is set to null only when the manager exists.
        if (CasinoSoundManager.getInstance() != null) {
            CasinoSoundManager.getInstance().releaseMedia(mMedia);

            CasinoSoundManager.getInstance().unloadByKey(BALL);
            CasinoSoundManager.getInstance().unloadByKey(LOSE);
            CasinoSoundManager.getInstance().unloadByKey(WIN);
            mMedia = null;
        }
    }

    private void play(int key) {
        if (CasinoSoundManager.getInstance() != null) {
            CasinoSoundManager.getInstance().play(key);
        }
    }
}

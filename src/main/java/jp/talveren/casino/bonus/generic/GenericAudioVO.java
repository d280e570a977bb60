/*
 * Holds the sound paths of a generic bonus game. Each path has a default, and setAudio() can
 * replace it from a name-keyed map. createDownloadTasks() turns the paths into download tasks.
 * loadSounds() registers the effects with a CasinoSoundManager under fixed integer ids and hands
 * the music back as a UriMedia. unloadSounds() frees them by the same ids, but only after
 * loadSounds() has stored the manager.
 */
package jp.talveren.casino.bonus.generic;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import java.util.Map;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GenericAudioVO extends AudioVO {

    /**
     * The ids passed to FileSound and UriMedia and used later by getSound(); they must stay
     * distinct.
     */
    public static final int   MUSIC   = 100;
    public static final int   LOCKED  = 101;
    public static final int   WIN     = 102;
    public static final int   KEY     = 103;
    public static final int   KEY_SELECTED    = 104;
    public static final int   SHUFFLE = 105;

    /**
     * Relative paths. getGenericBonusAudioFilePath gives the remote location and
     * getAndGenericAudioFilePath the local one.
     */
    public String             music   = "BonusGame/ChestGeneric/audio/generic_bonus_music.mp3";
    public String             shuffle = "BonusGame/ChestGeneric/audio/generic_bonus_shuffle.mp3";
    public String             key     = "BonusGame/ChestGeneric/audio/generic_bonus_key.mp3";
    public String             key_selected    = "BonusGame/ChestGeneric/audio/generic_bonus_keyselect.mp3";
    public String             win     = "BonusGame/ChestGeneric/audio/generic_bonus_win.mp3";
    public String             locked  = "BonusGame/ChestGeneric/audio/generic_bonus_locked.mp3";

    /**
     * Map keys read by setAudio(). GenericPayloadVO passes config.chestDescription.
     */
    private static final String MUSIC_SOUND = "musicSoundName";
    private static final String SHUFFLE_SOUND = "shuffleSoundName";
    private static final String KEY_SOUND = "keySoundName";
    private static final String KEY_SELECT_SOUND = "keySelectSoundName";
    private static final String WIN_SOUND = "winSoundName";
    private static final String LOCKED_SOUND = "lockedSoundName";

    /**
     * Non-null only between loadSounds() and unloadSounds().
     */
    private CasinoSoundManager          mSoundManager;


    /**
     * Only non-null entries replace the defaults, so a key that is missing or mapped to null keeps
     * the bundled path.
     */
    public void setAudio(Map<String, String> map) {

        if (map.get(MUSIC_SOUND) != null) {
            music = map.get(MUSIC_SOUND);
        }
        if (map.get(SHUFFLE_SOUND) != null) {
            shuffle = map.get(SHUFFLE_SOUND);
        }
        if (map.get(KEY_SOUND) != null) {
            key = map.get(KEY_SOUND);
        }
        if (map.get(KEY_SELECT_SOUND) != null) {
            key_selected = map.get(KEY_SELECT_SOUND);
        }
        if (map.get(WIN_SOUND) != null) {
            win = map.get(WIN_SOUND);
        }
        if (map.get(LOCKED_SOUND) != null) {
            locked = map.get(LOCKED_SOUND);
        }
    }


    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        TaskGroup tasks = new TaskGroup();
        // Each task downloads the remote copy of a sound to the same local path that loadSounds()
        // later reads.
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAudioFilePath(music), bonusGame.getAndGenericAudioFilePath(music), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAudioFilePath(key), bonusGame.getAndGenericAudioFilePath(key), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAudioFilePath(key_selected), bonusGame.getAndGenericAudioFilePath(key_selected), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAudioFilePath(shuffle), bonusGame.getAndGenericAudioFilePath(shuffle), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAudioFilePath(win), bonusGame.getAndGenericAudioFilePath(win), false));

        return tasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundmanager, BonusGameVO bonusGame) {
        mSoundManager = soundmanager;
        // The effects are loaded under their ids. The music is returned instead of loaded, so the
        // caller decides how it plays.
        soundmanager.load(new FileSound(WIN, bonusGame.getAndGenericAudioFilePath(win)), new FileSound(SHUFFLE, bonusGame.getAndGenericAudioFilePath(shuffle)), new FileSound(KEY,
                bonusGame.getAndGenericAudioFilePath(key)), new FileSound(KEY_SELECTED, bonusGame.getAndGenericAudioFilePath(key_selected)));
        return new UriMedia(MUSIC, bonusGame.getAndGenericAudioFilePath(music));
    }

    @Override
    public void unloadSounds() {
        // The guard makes a call before loadSounds(), or a second call, do nothing.
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(MUSIC));
            mSoundManager.unload(mSoundManager.getSound(WIN));
            mSoundManager.unload(mSoundManager.getSound(SHUFFLE));
            mSoundManager.unload(mSoundManager.getSound(KEY));
            mSoundManager.unload(mSoundManager.getSound(KEY_SELECTED));
            
            mSoundManager = null;
        }

    }
}

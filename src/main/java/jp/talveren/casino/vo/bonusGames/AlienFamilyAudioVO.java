/*
 * Handles the alien family bonus game's sounds: it queues their downloads, loads the four effects
 * into a sound manager under fixed ids, and returns the music as separate media. The
 * alienfamilymusic name is copied into the inherited music field during download setup, and
 * loadSounds reads that field, so createDownloadTasks must run first unless music was set another
 * way. The manager passed to loadSounds is kept for unloadSounds.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class AlienFamilyAudioVO extends AudioVO {
    /**
     * Ids under which the sounds are registered; unloadSounds looks up the effects again by these
     * same ids.
     */
    public static final int MUSIC = 100;
    public static final int ALIEN_FAMILY_FLIP_DOWN = 101;
    public static final int ALIEN_FAMILY_FLIP_OVER = 102;
    public static final int ALIEN_FAMILY_WIN = 103;
    public static final int ALIEN_FAMILY_WRONG = 104;

    public String alienfamilymusic;
    public String alienfamilyflipdown;
    public String alienfamilyflipover;
    public String alienfamilywin;
    public String alienfamilywrong;

    private CasinoSoundManager mSoundManager;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        // Set before the super call so the base class also queues the music download.
        music = alienfamilymusic;
        TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);

        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(alienfamilyflipdown), bonusGameVO.getAndAudioFilePath(alienfamilyflipdown), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(alienfamilyflipover), bonusGameVO.getAndAudioFilePath(alienfamilyflipover), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(alienfamilywin), bonusGameVO.getAndAudioFilePath(alienfamilywin), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(alienfamilywrong), bonusGameVO.getAndAudioFilePath(alienfamilywrong), false));

        return downloadTasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO) {
        mSoundManager = soundManager;

        // Effects load from the same Android paths that the download tasks target.
        soundManager.load(
                new FileSound(ALIEN_FAMILY_FLIP_DOWN, bonusGameVO.getAndAudioFilePath(alienfamilyflipdown)),
                new FileSound(ALIEN_FAMILY_FLIP_OVER, bonusGameVO.getAndAudioFilePath(alienfamilyflipover)),
                new FileSound(ALIEN_FAMILY_WIN, bonusGameVO.getAndAudioFilePath(alienfamilywin)),
                new FileSound(ALIEN_FAMILY_WRONG, bonusGameVO.getAndAudioFilePath(alienfamilywrong)));

        // Music goes back to the caller as media and is not loaded into the manager.
        return new UriMedia(MUSIC, bonusGameVO.getAndAudioFilePath(music));
    }

    @Override
    public void unloadSounds() {
        // The null check makes this a no-op before any load and on a second call, since the field
        // is cleared after unloading.
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(ALIEN_FAMILY_FLIP_DOWN));
            mSoundManager.unload(mSoundManager.getSound(ALIEN_FAMILY_FLIP_OVER));
            mSoundManager.unload(mSoundManager.getSound(ALIEN_FAMILY_WIN));
            mSoundManager.unload(mSoundManager.getSound(ALIEN_FAMILY_WRONG));

            mSoundManager = null;
        }
    }
}

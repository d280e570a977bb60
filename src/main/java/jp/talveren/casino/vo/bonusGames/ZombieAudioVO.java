/*
 * Registers three extra bonus-game sounds on top of whatever the parent audio set supplies.
 * createDownloadTasks appends one download per file to the parent's task group. loadSounds hands
 * the files to the sound manager under fixed ids and remembers that manager. unloadSounds later
 * uses the remembered manager to release the same three ids. Unloading does nothing until
 * loadSounds has run, and it clears the manager, so a second unload is a no-op.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class ZombieAudioVO extends AudioVO {
    /**
     * Ids under which the three files are registered in loadSounds and looked up again in
     * unloadSounds.
     */
    public static final int PLACE_RIGHT = 100;
    public static final int SELECT = 101;
    public static final int WIN = 102;

    public String placeRight = "madScientist/audio/zombieScientist_placeRight+mp3";
    public String select = "madScientist/audio/zombieScientist_select+mp3";
    public String win = "madScientist/audio/zombieScientist_win+mp3";

    /**
     * Set by loadSounds and cleared by unloadSounds; null means there is nothing to unload.
     */
    private CasinoSoundManager mSoundManager;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        TaskGroup tasks = super.createDownloadTasks(bonusGame);
        // Each task is built from both the iOS and the Android path form of the same file name.
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(placeRight), bonusGame.getAndAudioFilePath(placeRight), false));
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(select), bonusGame.getAndAudioFilePath(select), false));
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));
        return tasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager manager, BonusGameVO bonusGame) {
        mSoundManager = manager;
        manager.load(new FileSound(PLACE_RIGHT, bonusGame.getAndAudioFilePath(placeRight)),
                new FileSound(SELECT, bonusGame.getAndAudioFilePath(select)),
                new FileSound(WIN, bonusGame.getAndAudioFilePath(win)));
        return null;
    }

    @Override
    public void unloadSounds() {
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(PLACE_RIGHT));
            mSoundManager.unload(mSoundManager.getSound(SELECT));
            mSoundManager.unload(mSoundManager.getSound(WIN));
            mSoundManager = null;
        }
    }
}

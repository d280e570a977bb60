/*
 * Queues the bubble pop game's music and two effect downloads, and loads the two effects into a
 * sound manager under fixed ids, keeping the manager for unloading.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class BubblePopAudioVO extends AudioVO {
    public static final int MUSIC = 100;
    public static final int POP = 101;
    public static final int SWITCHING_NUMBERS = 102;

    public String pop;
    public String switching_numbers;

    private CasinoSoundManager mSoundManager;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        // The super call first queues the inherited music file, when one is set.
        TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(pop), bonusGameVO.getAndAudioFilePath(pop), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(switching_numbers), bonusGameVO.getAndAudioFilePath(switching_numbers), false));

        return downloadTasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO) {
        mSoundManager = soundManager;
        // Effects load from the same Android paths that the download tasks target.
        soundManager.load(new FileSound(POP, bonusGameVO.getAndAudioFilePath(pop)),
                new FileSound(SWITCHING_NUMBERS, bonusGameVO.getAndAudioFilePath(switching_numbers)));

        // Returns null, so this game's audio hands back no music media.
        return null;
    }

    @Override
    public void unloadSounds() {
        // The null check makes unloading a no-op before loadSounds and on any repeat call.
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(POP));
            mSoundManager.unload(mSoundManager.getSound(SWITCHING_NUMBERS));
            mSoundManager = null;
        }
    }
}

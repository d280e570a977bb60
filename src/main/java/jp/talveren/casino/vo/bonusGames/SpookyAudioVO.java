package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

/**
 * Adds pick, uncover and win sounds on top of HidingAudioVO. It extends the parent's download
 * group, sets the inherited mSoundManager on load and clears it on unload.
 */
public class SpookyAudioVO extends HidingAudioVO {
    public String pick;
    public String uncover;
    public String win;

    @Override
    public Media loadSounds(CasinoSoundManager soundMgr, BonusGameVO vo) {
        mSoundManager = soundMgr;
        // Literal IDs 101 to 103 key the sounds, and unloadSounds must use the same numbers.
        soundMgr.load(new FileSound(101, vo.getAndAudioFilePath(pick)), new FileSound(102,
                vo.getAndAudioFilePath(uncover)), new FileSound(103, vo.getAndAudioFilePath(win)));
        // No Media is returned; sounds are played by ID.
        return null;
    }

    @Override
    public void unloadSounds() {
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(101));
            mSoundManager.unload(mSoundManager.getSound(102));
            mSoundManager.unload(mSoundManager.getSound(103));
            // Clearing the manager makes another unload call do nothing.
            mSoundManager = null;
        }
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        // The parent's download tasks come first, then the three sounds declared here.
        TaskGroup tasks = super.createDownloadTasks(bonusGame);
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(pick), bonusGame.getAndAudioFilePath(pick), false));
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(uncover), bonusGame.getAndAudioFilePath(uncover), false));
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));

        return tasks;
    }
}

/*
 * Holds the race game's tap, cheer and win sound names and carries them through download, load and
 * unload. loadSounds stores the manager and registers three sounds under TAP, CHEER and WIN.
 * unloadSounds releases those same IDs only when a manager was stored.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class RaceAudioVO extends AudioVO {

    /**
     * FileSound keys. Load and unload must agree on TAP, CHEER and WIN.
     */
    public static final int MUSIC = 100;
    public static final int TAP = 101;
    public static final int CHEER = 102;
    public static final int WIN = 103;

    public String crowd_cheers;

    /**
     * Set on load and cleared on unload; it guards unloadSounds against running before loadSounds.
     */
    private CasinoSoundManager mSoundManager;

    public String tap_carpet;
    public String win;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {

        // A standalone group; callers merge it into the assets' download group.
        final TaskGroup downloadTasks = new TaskGroup();
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(tap_carpet),
                bonusGame.getAndAudioFilePath(tap_carpet), false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(crowd_cheers),
                bonusGame.getAndAudioFilePath(crowd_cheers), false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win),
                bonusGame.getAndAudioFilePath(win), false));
        return downloadTasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundMgr, BonusGameVO vo) {
        mSoundManager = soundMgr;

        // Sounds are read from the Android paths the download tasks wrote to.
        soundMgr.load(new FileSound(RaceAudioVO.TAP, vo.getAndAudioFilePath(tap_carpet)), new FileSound(RaceAudioVO.CHEER,
                vo.getAndAudioFilePath(crowd_cheers)),
                new FileSound(RaceAudioVO.WIN, vo.getAndAudioFilePath(win)));
        // Returns null, so callers get no Media handle.
        return null;
    }

    @Override
    public void unloadSounds() {
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(RaceAudioVO.TAP));
            mSoundManager.unload(mSoundManager.getSound(RaceAudioVO.CHEER));
            mSoundManager.unload(mSoundManager.getSound(RaceAudioVO.WIN));
            // Nulling the manager makes repeated unloads harmless.
            mSoundManager = null;
        }
    }
}

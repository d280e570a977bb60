/*
 * Names the sound files of the monte bonus game and maps each one to a fixed sound id from 100 to
 * 106. createDownloadTasks queues a download for all seven files. loadSounds registers the six
 * effects with the sound manager under their ids and returns the background track as separate
 * media for the caller to manage. unloadSounds releases those six effects through the manager
 * saved by loadSounds, so it does nothing unless loadSounds ran first.
 */
package jp.talveren.casino.bonus.generic.monte;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MonteAudioVO extends AudioVO {

    public String cardflip;
    public String bg;
    public String cardwin;
    public String cardlose;
    public String youwin;
    public String youlose;
    public String shuffle;

    /**
     * Ids used with CasinoSoundManager.play. MUSIC labels the returned background media, and the
     * others label the effects registered in loadSounds.
     */
    public static final int MUSIC = 100;
    public static final int CARD_FLIP = 101;
    public static final int CARD_WIN = 102;
    public static final int CARD_LOSE = 103;
    public static final int YOU_LOSE = 104;
    public static final int YOU_WIN = 105;
    public static final int SHUFFLE = 106;

    /**
     * Saved by loadSounds so that unloadSounds can release the same effects later.
     */
    private CasinoSoundManager mSoundManager;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        TaskGroup tasks = new TaskGroup();

        // Background music
        tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bg), bonusGameVO.getAndAudioFilePath(bg), false));

        // cardflip
        tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(cardflip), bonusGameVO.getAndAudioFilePath(cardflip), false));

        // cardlose
        tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(cardlose), bonusGameVO.getAndAudioFilePath(cardlose), false));

        // cardwin
        tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(cardwin),
                bonusGameVO.getAndAudioFilePath(cardwin), false));

        // youlose
        tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(youlose),
                bonusGameVO.getAndAudioFilePath(youlose), false));

        // youwin
        tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(youwin),
                bonusGameVO.getAndAudioFilePath(youwin), false));

        // shuffle
        tasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(shuffle),
                bonusGameVO.getAndAudioFilePath(shuffle), false));

        return tasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO) {
        // Saved before loading, so unloadSounds can reach these effects later.
        mSoundManager = soundManager;

        // Sound effects
        soundManager.load(new FileSound(CARD_FLIP, bonusGameVO.getAndAudioFilePath(cardflip)),
                new FileSound(CARD_WIN, bonusGameVO.getAndAudioFilePath(cardwin)),
                new FileSound(CARD_LOSE, bonusGameVO.getAndAudioFilePath(cardlose)),
                new FileSound(YOU_LOSE, bonusGameVO.getAndAudioFilePath(youlose)),
                new FileSound(YOU_WIN, bonusGameVO.getAndAudioFilePath(youwin)),
                new FileSound(SHUFFLE, bonusGameVO.getAndAudioFilePath(shuffle))
                );

        // Returns background music to be handled with onResume/onPause
        return new UriMedia(MUSIC, bonusGameVO.getAndAudioFilePath(bg));
    }

    @Override
    public void unloadSounds() {
        // The null check and the reset at the end make a second call, or a call before loadSounds,
        // a no-op. Only the six effects are released, not the returned background media.
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(CARD_FLIP));
            mSoundManager.unload(mSoundManager.getSound(CARD_WIN));
            mSoundManager.unload(mSoundManager.getSound(CARD_LOSE));
            mSoundManager.unload(mSoundManager.getSound(YOU_LOSE));
            mSoundManager.unload(mSoundManager.getSound(YOU_WIN));
            mSoundManager.unload(mSoundManager.getSound(SHUFFLE));
            mSoundManager = null;
        }
    }
}

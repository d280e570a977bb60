/*
 * Audio set for the match-two-card game: it names four effect clips, queues their downloads, and
 * loads them into the casino sound manager under fixed IDs. The background music is not placed in
 * the manager; it is returned as separate media. unloadSounds releases the four clips only after
 * loadSounds has stored the manager.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class MatchTwoCardAudioVO extends AudioVO {
    /**
     * Sound IDs that the scene uses to play each clip; MUSIC keys the returned music media rather
     * than a managed sound.
     */
    public static final int MUSIC = 100;
    public static final int FLIP_CARD = 101;
    public static final int FLIP_CARD_DOWN = 102;
    public static final int WIN = 103;
    public static final int WRONG = 104;

    public String flipcardover;
    public String flipcarddown;
    public String win;
    public String wrong;

    private CasinoSoundManager mSoundManager;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        TaskGroup tasks = super.createDownloadTasks(bonusGame);
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(flipcarddown), bonusGame.getAndAudioFilePath(flipcarddown), false));
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(flipcardover), bonusGame.getAndAudioFilePath(flipcardover), false));
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));
        tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(wrong), bonusGame.getAndAudioFilePath(wrong), false));
        return tasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGame) {
        // Kept so unloadSounds can release the same clips; until loadSounds runs, unloading does
        // nothing.
        mSoundManager = soundManager;
        soundManager.load(new FileSound(FLIP_CARD, bonusGame.getAndAudioFilePath(flipcardover)),
                new FileSound(FLIP_CARD_DOWN, bonusGame.getAndAudioFilePath(flipcarddown)),
                new FileSound(WIN, bonusGame.getAndAudioFilePath(win)),
                new FileSound(WRONG, bonusGame.getAndAudioFilePath(wrong)));
        // The inherited music field becomes a media object for the caller to play, not a managed
        // effect.
        return new UriMedia(MUSIC, bonusGame.getAndAudioFilePath(music));
    }

    @Override
    public void unloadSounds() {
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(FLIP_CARD));
            mSoundManager.unload(mSoundManager.getSound(FLIP_CARD_DOWN));
            mSoundManager.unload(mSoundManager.getSound(WIN));
            mSoundManager.unload(mSoundManager.getSound(WRONG));
            // Clearing the manager turns any second unloadSounds call into a no-op.
            mSoundManager = null;
        }
    }
}

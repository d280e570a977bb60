/*
 * Sound set for the fireworks bonus: it lists the audio files to download and registers them with
 * the sound manager. loadSounds must run before unloadSounds, because it stores the manager that
 * unloadSounds uses to release ids 100 to 102 and both sparkler ids before clearing it.
 */
package jp.talveren.casino.bonus.julyfireworks;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.bonus.generic.chest.ChestAudioVO;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class JulyAudioVO extends ChestAudioVO {

    public String sparkler;
    public String sparkler_selected;

    /**
     * Sound ids for the two sparkler clips, following the 101 and 102 ids that loadSounds gives
     * the locked and win clips.
     */
    public static final int SPARKLER = 103;
    public static final int SPARKLER_SELECTED = 104;

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO vo) {
        // Builds a fresh group rather than extending the base one, listing music, both sparkler
        // clips, locked, shuffle and win.
        TaskGroup taskGroup = new TaskGroup();
        taskGroup.addTask(new DownloadTask(vo.getIosAudioFilePath(music), vo.getAndAudioFilePath(music), false));
        taskGroup.addTask(new DownloadTask(vo.getIosAudioFilePath(sparkler), vo.getAndAudioFilePath(sparkler), false));
        taskGroup.addTask(new DownloadTask(vo.getIosAudioFilePath(sparkler_selected),
                vo.getAndAudioFilePath(sparkler_selected), false));
        taskGroup.addTask(new DownloadTask(vo.getIosAudioFilePath(locked), vo.getAndAudioFilePath(locked), false));
        taskGroup.addTask(new DownloadTask(vo.getIosAudioFilePath(shuffle), vo.getAndAudioFilePath(shuffle), false));
        taskGroup.addTask(new DownloadTask(vo.getIosAudioFilePath(win), vo.getAndAudioFilePath(win), false));
        return taskGroup;
    }

    @Override
    public Media loadSounds(final CasinoSoundManager soundManager, final BonusGameVO vo) {
        mSoundManager = soundManager;
        soundManager.load(new FileSound(101, vo.getAndAudioFilePath(locked)), new FileSound(102,
                vo.getAndAudioFilePath(win)), new FileSound(SPARKLER, vo.getAndAudioFilePath(sparkler)), new FileSound(
                SPARKLER_SELECTED, vo.getAndAudioFilePath(sparkler_selected)));

        // Music is returned as media under id 100 instead of being loaded into the manager, and
        // shuffle is downloaded but not loaded here.
        return new UriMedia(100, vo.getAndAudioFilePath(music));
    }

    @Override
    public void unloadSounds() {
        // Because of the null check, a second call, or a call before loadSounds, does nothing.
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(100));
            mSoundManager.unload(mSoundManager.getSound(101));
            mSoundManager.unload(mSoundManager.getSound(102));
            mSoundManager.unload(mSoundManager.getSound(SPARKLER));
            mSoundManager.unload(mSoundManager.getSound(SPARKLER_SELECTED));
            mSoundManager = null;
        }
    }
}

/*
 * Downloads, loads and releases the three Groovy audio files. loadSounds keeps the sound manager,
 * and unloadSounds later releases the same three ids through it.
 */
package jp.talveren.casino.bonus.groovy;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.bonus.generic.chest.ChestAudioVO;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GroovyAudioVO extends ChestAudioVO {

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO vo) {
        // This builds a new group instead of extending the parent's, so only the music, locked and
        // win files are fetched.
        TaskGroup tasks = new TaskGroup();

        tasks.addTask(new DownloadTask(vo.getIosAudioFilePath(music), vo.getAndAudioFilePath(music), false));
        tasks.addTask(new DownloadTask(vo.getIosAudioFilePath(locked), vo.getAndAudioFilePath(locked), false));
        tasks.addTask(new DownloadTask(vo.getIosAudioFilePath(win), vo.getAndAudioFilePath(win), false));

        return tasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO vo) {
        // Stored so that unloadSounds can release these sounds through the same manager.
        this.mSoundManager = soundManager;

        // Ids 101 and 102 hold the locked and win effects. Music gets id 100 as streamed media,
        // and unloadSounds releases all three ids.
        soundManager.load(new FileSound(101, vo.getAndAudioFilePath(locked)), new FileSound(
                102, vo.getAndAudioFilePath(win)));
        return new UriMedia(100, vo.getAndAudioFilePath(music));
    }

    @Override
    public void unloadSounds() {
        // The null check makes a call before loadSounds, or a second call, do nothing, because the
        // manager is cleared afterwards.
        if (this.mSoundManager != null) {
            this.mSoundManager.unload(this.mSoundManager.getSound(100));
            this.mSoundManager.unload(this.mSoundManager.getSound(101));
            this.mSoundManager.unload(this.mSoundManager.getSound(102));

            this.mSoundManager = null;
        }
    }

}

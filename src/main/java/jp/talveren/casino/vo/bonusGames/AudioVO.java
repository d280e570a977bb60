/*
 * Base for a bonus game's sounds: subclasses load and unload them, and this class queues the music
 * file's download when a music name is set.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.VO;

public abstract class AudioVO implements VO {
    public String music;

    public abstract Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO);

    public abstract void unloadSounds();

    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO) {
        TaskGroup downloadTasks = new TaskGroup();

        // Null music adds nothing, which leaves an empty group.
        if (music != null) {
            downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(music), bonusGameVO.getAndAudioFilePath(music), false));
        }
        return downloadTasks;
    }
}

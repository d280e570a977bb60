/*
 * Describes the four sound files of a spin-wheel game: subclasses fill in the path fields,
 * createDownloadTasks fetches them, loadSounds registers them with a CasinoSoundManager under the
 * id constants, and unloadSounds releases them.
 */
package jp.talveren.casino.bonus.generic.spinwheel;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public abstract class SpinAudioVO extends AudioVO {
    /**
     * MUSIC is not among the sounds loaded or unloaded here.
     */
    public static final int MUSIC = 100;
    public static final int BUTTON = 101;
    public static final int WHEEL = 102;
    public static final int WHEEL_STOP_1 = 103;
    public static final int WHEEL_STOP_2 = 104;
    
    /**
     * Audio files
     */
    public String button, wheel, wheel_stop1, wheel_stop2;

    protected CasinoSoundManager mSoundManager;
    
    public SpinAudioVO() {
        super();
        // Calls the subclass override before any subclass field initializer or constructor body
        // runs, so the override can rely only on the fields declared here.
        initAudioPaths();
    }

    public abstract void initAudioPaths();
    
    public TaskGroup createDownloadTasks(BonusGameVO vo) {
        final TaskGroup group = new TaskGroup();

        // Each task pairs the iOS and Android paths for the same file.
        group.addTask(new DownloadTask(vo.getIosAudioFilePath(button), vo.getAndAudioFilePath(button),
                false));
        group.addTask(new DownloadTask(vo.getIosAudioFilePath(wheel), vo.getAndAudioFilePath(wheel),
                false));
        group.addTask(new DownloadTask(vo.getIosAudioFilePath(wheel_stop1), vo.getAndAudioFilePath(wheel_stop1),
                false));
        group.addTask(new DownloadTask(vo.getIosAudioFilePath(wheel_stop2), vo.getAndAudioFilePath(wheel_stop2),
                false));

        return group;
    }
    
    public Media loadSounds(CasinoSoundManager manager, BonusGameVO vo) {
        mSoundManager = manager;
        mSoundManager.load(
                new FileSound(BUTTON, vo.getAndAudioFilePath(button)),
                new FileSound(WHEEL, vo.getAndAudioFilePath(wheel)),
                new FileSound(WHEEL_STOP_1, vo.getAndAudioFilePath(wheel_stop1)),
                new FileSound(WHEEL_STOP_2, vo.getAndAudioFilePath(wheel_stop2))
        );
        // Always returns null; the sounds are reached through the manager by id.
        return null;
    }
    
    public void unloadSounds() {
        // A call before loadSounds, or a second call, does nothing, because the manager is cleared
        // at the end.
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(BUTTON));
            mSoundManager.unload(mSoundManager.getSound(WHEEL));
            mSoundManager.unload(mSoundManager.getSound(WHEEL_STOP_1));
            mSoundManager.unload(mSoundManager.getSound(WHEEL_STOP_2));
            mSoundManager = null;
        }
    }
}

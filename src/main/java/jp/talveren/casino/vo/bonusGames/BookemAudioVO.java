/*
 * Handles the Bookem game's sounds: it queues five audio downloads, loads three effects into a
 * sound manager by fixed id, and builds two music media objects, returning the first and keeping
 * both in public fields. The manager passed to loadSounds is kept so that unloadSounds can later
 * release the effects and the second music media.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class BookemAudioVO extends AudioVO {
    public static final int MUSIC = 100;
    public static final int MUSIC_2 = 101;
    public static final int CAR = 102;
    public static final int FAILURE = 103;
    public static final int SUCCESS = 104;

    public String bg1;
    public String bg2;
    public String car;
    public String failure;
    public String success;

    private CasinoSoundManager mSoundManager;
    /**
     * Both media objects are created in loadSounds and stay null until then.
     */
    public Media mBgMedia;
    public Media mBg2Media;

    /**
     * Does not call super, so the inherited music field is not downloaded here; both tracks come
     * from bg1 and bg2.
     */
    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
    {
        TaskGroup downloadTasks = new TaskGroup();

        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bg1), bonusGameVO.getAndAudioFilePath(bg1), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bg2), bonusGameVO.getAndAudioFilePath(bg2), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(car), bonusGameVO.getAndAudioFilePath(car), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(failure), bonusGameVO.getAndAudioFilePath(failure), false));
        downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(success), bonusGameVO.getAndAudioFilePath(success), false));

        return downloadTasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO)
    {
        mSoundManager = soundManager;

        soundManager.load(
                new FileSound(CAR, bonusGameVO.getAndAudioFilePath(car)),
                new FileSound(FAILURE, bonusGameVO.getAndAudioFilePath(failure)),
                new FileSound(SUCCESS, bonusGameVO.getAndAudioFilePath(success)));

        // Only the second track is set to loop; the first is returned to the caller.
        mBgMedia = new UriMedia(MUSIC, bonusGameVO.getAndAudioFilePath(bg1));
        mBg2Media = new UriMedia(MUSIC_2, bonusGameVO.getAndAudioFilePath(bg2));
        mBg2Media.setLooping(true);

        return mBgMedia;
    }

    @Override
    public void unloadSounds()
    {
        // The null check makes unloading a no-op before loadSounds and on any repeat call, since
        // the field is cleared below.
        if (mSoundManager != null)
        {
            mSoundManager.unload(mSoundManager.getSound(CAR));
            mSoundManager.unload(mSoundManager.getSound(FAILURE));
            mSoundManager.unload(mSoundManager.getSound(SUCCESS));
            mSoundManager.releaseMedia(mBg2Media);

            mSoundManager = null;
        }
    }
}

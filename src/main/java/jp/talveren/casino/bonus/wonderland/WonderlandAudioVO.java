/*
 * Downloads and registers the four Wonderland chest sounds: background music, locked, win and key.
 * loadSounds keeps the sound manager it is given and loads the three effects under fixed ids,
 * returning the music separately as media. unloadSounds uses that stored manager to release ids
 * 100 to 103, so it does nothing unless loadSounds ran first.
 */
package jp.talveren.casino.bonus.wonderland;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.bonus.generic.chest.ChestAudioVO;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class WonderlandAudioVO extends ChestAudioVO
{

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
    {
        // A fresh group is built rather than calling the parent, so exactly these four files are
        // downloaded.
        TaskGroup bgAudioGroup = new TaskGroup();
        bgAudioGroup.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(music), bonusGameVO.getAndAudioFilePath(music), false));
        bgAudioGroup.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(locked), bonusGameVO.getAndAudioFilePath(locked), false));
        bgAudioGroup.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(win), bonusGameVO.getAndAudioFilePath(win), false));
        bgAudioGroup.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(key), bonusGameVO.getAndAudioFilePath(key), false));
        return bgAudioGroup;
    }

    @Override
    public Media loadSounds(CasinoSoundManager manager, BonusGameVO bonusGameVO)
    {
        // Stored so unloadSounds can release the same ids later.
        mSoundManager = manager;

        // sound ids: 100 music, 101 locked, 102 win, 103 key
        mSoundManager.load(new FileSound(101, bonusGameVO.getAndAudioFilePath(locked)),
                new FileSound(103, bonusGameVO.getAndAudioFilePath(key)),
                new FileSound(102, bonusGameVO.getAndAudioFilePath(win)));

        // The music is handed back to the caller as URI media under id 100 instead of being loaded
        // with the three effects.
        return new UriMedia(100, bonusGameVO.getAndAudioFilePath(music));
    }

    @Override
    public void unloadSounds()
    {
        if (mSoundManager != null)
        {
            mSoundManager.unload(mSoundManager.getSound(100));
            mSoundManager.unload(mSoundManager.getSound(101));
            mSoundManager.unload(mSoundManager.getSound(103));
            mSoundManager.unload(mSoundManager.getSound(102));
            // Clearing the manager makes a second unloadSounds call do nothing.
            mSoundManager = null;
        }
    }

}

/*
 * Holds the puzzle game's four sound file names and carries them through download, load and
 * unload. createDownloadTasks fetches each from its iOS audio path into its Android audio path.
 * loadSounds registers them with the sound manager under IDs 101 to 104 and stores the manager.
 * unloadSounds uses that stored manager, so it does nothing unless loadSounds ran first.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class PuzzleAudioVO extends AudioVO{
    /**
     * FileSound keys. loadSounds and unloadSounds must use the same four values.
     */
    public static final int TAP_1 = 101;
    public static final int TAP_2 = 102;    
    public static final int TAP_3 = 103; 
    public static final int REWARD = 104;
    
    public String tap1;
    public String tap2;
    public String tap3;
    
    public String reward;
    
    /**
     * Set by loadSounds and cleared by unloadSounds; it records which manager owns the loaded
     * sounds.
     */
    private CasinoSoundManager mSoundManager;
    
    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        
        // A fresh group holding only the four sound downloads, with no parent tasks.
        final TaskGroup downloadTasks = new TaskGroup();
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(tap1),
                bonusGame.getAndAudioFilePath(tap1), false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(tap2),
                bonusGame.getAndAudioFilePath(tap2), false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(tap3),
                bonusGame.getAndAudioFilePath(tap3), false));
        downloadTasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(reward),
                bonusGame.getAndAudioFilePath(reward), false));
        return downloadTasks;
    }
    
    @Override
    public Media loadSounds(CasinoSoundManager soundMgr, BonusGameVO vo) {
        mSoundManager = soundMgr;

        // The Android paths are the download targets above, so the files must already be
        // downloaded.
        soundMgr.load(new FileSound(PuzzleAudioVO.TAP_1, vo.getAndAudioFilePath(tap1)), new FileSound(PuzzleAudioVO.TAP_2,
                vo.getAndAudioFilePath(tap2)), new FileSound(PuzzleAudioVO.TAP_3, vo.getAndAudioFilePath(tap3)), 
                new FileSound(PuzzleAudioVO.REWARD, vo.getAndAudioFilePath(reward)));
        // No Media handle is returned; callers play sounds through the manager by ID.
        return null;
    }
    
    @Override
    public void unloadSounds() {
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(PuzzleAudioVO.TAP_1));
            mSoundManager.unload(mSoundManager.getSound(PuzzleAudioVO.TAP_2));
            mSoundManager.unload(mSoundManager.getSound(PuzzleAudioVO.TAP_3));
            mSoundManager.unload(mSoundManager.getSound(PuzzleAudioVO.REWARD));
            // Clearing the manager makes a second unloadSounds call a no-op.
            mSoundManager = null;
        }
    }
}

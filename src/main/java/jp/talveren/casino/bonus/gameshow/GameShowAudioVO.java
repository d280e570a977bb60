/*
 * Names the four game-show sound files, downloads them and registers them with the sound manager
 * under fixed ids: BEEP and WIN by constant, spin as 102 and spin_button as 101. loadSounds keeps
 * the manager, which unloadSounds later uses and then clears, so unloading only works after
 * loading.
 */
package jp.talveren.casino.bonus.gameshow;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.bonus.generic.spinwheel.SpinAudioVO;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GameShowAudioVO extends SpinAudioVO {
    public static final int BEEP = 106;
    public static final int WIN = 105;

    public String spin;
    public String spin_button;
    public String beeping_loop;
    public String win;

    @Override
    public void initAudioPaths() {

    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO gameVo) {
        // All four tasks pass false as their load flag, unlike the image tasks, which pass the
        // caller's flag.
        TaskGroup tasks = new TaskGroup();
        tasks.addTask(new DownloadTask(gameVo.getIosAudioFilePath(spin), gameVo
                .getAndAudioFilePath(spin), false));
        tasks.addTask(new DownloadTask(gameVo.getIosAudioFilePath(spin_button), gameVo
                .getAndAudioFilePath(spin_button), false));
        tasks.addTask(new DownloadTask(gameVo.getIosAudioFilePath(win), gameVo
                .getAndAudioFilePath(win), false));
        tasks.addTask(new DownloadTask(gameVo.getIosAudioFilePath(beeping_loop), gameVo
                .getAndAudioFilePath(beeping_loop), false));
        return tasks;
    }

    @Override
    public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO gameVo) {
        mSoundManager = soundManager;

        // Made apart from the load call so looping is set before the sound is handed to the
        // manager.
        final FileSound beepingSound = new FileSound(BEEP, gameVo.getAndAudioFilePath(beeping_loop));
        // loop forever
        beepingSound.setLoop(-1);

        soundManager.load(new FileSound(102, gameVo.getAndAudioFilePath(spin)), new FileSound(
                GameShowAudioVO.WIN, gameVo.getAndAudioFilePath(win)), new FileSound(
                101, gameVo.getAndAudioFilePath(spin_button)), beepingSound);
        // No Media is returned; the sounds are reached through the manager by id.
        return null;
    }

    @Override
    public void unloadSounds() {
        // The null check makes a call before loadSounds, or a second call, do nothing.
        if (mSoundManager != null) {
            mSoundManager.unload(mSoundManager.getSound(102));
            mSoundManager.unload(mSoundManager.getSound(101));
            mSoundManager.unload(mSoundManager.getSound(BEEP));
            mSoundManager.unload(mSoundManager.getSound(WIN));
            mSoundManager = null;
        }
    }

}

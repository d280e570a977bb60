/*
 * Adds three effect sounds (pick, uncover, win) to a parent audio description. Their downloads go
 * onto the parent's group. loadSounds and unloadSounds register and free them under the literal
 * ids 101, 102 and 103, through the manager field held by the parent class.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class WolfAudioVO extends HidingAudioVO {
	public String uncover;
	public String win;
	public String pick;

	public Media loadSounds(CasinoSoundManager manager, BonusGameVO bonusGame) {
		mSoundManager = manager;

		// The ids are literals, so unloadSounds must use the same three numbers: 101 for pick, 102
		// for uncover and 103 for win.
		manager.load(new FileSound(101, bonusGame.getAndAudioFilePath(pick)),
				new FileSound(102, bonusGame.getAndAudioFilePath(uncover)),
				new FileSound(103, bonusGame.getAndAudioFilePath(win)));

		return null;
	}

	public void unloadSounds() {
		if (mSoundManager != null) {
			mSoundManager.unload(mSoundManager.getSound(101));
			mSoundManager.unload(mSoundManager.getSound(102));
			mSoundManager.unload(mSoundManager.getSound(103));
			mSoundManager = null;
		}
	}

	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(pick), bonusGame.getAndAudioFilePath(pick), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(uncover), bonusGame.getAndAudioFilePath(uncover), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));
		return tasks;
	}
}

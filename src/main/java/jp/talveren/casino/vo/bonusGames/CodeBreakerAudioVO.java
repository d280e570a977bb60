/*
 * Declares the Code Breaker game's four sound files and registers them with a CasinoSoundManager
 * under IDs 101 to 104. createDownloadTasks adds each file to the base download group. loadSounds
 * keeps the manager and registers all four in one call. unloadSounds releases those IDs and drops
 * the manager reference. It does nothing unless loadSounds ran first.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class CodeBreakerAudioVO extends AudioVO {

	/**
	 * MUSIC (100) is declared but not registered or returned by loadSounds.
	 */
	public final static int	MUSIC		= 100;
	public final static int	BUTTON	= 101;
	public final static int	LOSE		= 102;
	public final static int	MACHINE	= 103;
	public final static int WIN = 104;

	private CasinoSoundManager	mSoundManager;

	public String				button;
	public String				lose;
	public String				machine;
	public String				win;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		// audio
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(button), bonusGame.getAndAudioFilePath(button), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(lose), bonusGame.getAndAudioFilePath(lose), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(machine), bonusGame.getAndAudioFilePath(machine), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));

		return tasks;
	}

	@Override
	public Media loadSounds(CasinoSoundManager audioManager, BonusGameVO bonusGame) {
		mSoundManager = audioManager;

		mSoundManager.load(new FileSound(BUTTON, bonusGame.getAndAudioFilePath(button)), new FileSound(LOSE, bonusGame.getAndAudioFilePath(lose)),
				new FileSound(MACHINE, bonusGame.getAndAudioFilePath(machine)), new FileSound(WIN, bonusGame.getAndAudioFilePath(win)));

		// Returns null instead of a music Media, unlike the Calavera and Circus audio classes.
		return null;
	}

	@Override
	public void unloadSounds() {
		// Null before loading or after a previous unload, making repeat calls no-ops.
		if (mSoundManager != null) {
			mSoundManager.unload(mSoundManager.getSound(BUTTON));
			mSoundManager.unload(mSoundManager.getSound(LOSE));
			mSoundManager.unload(mSoundManager.getSound(MACHINE));
			mSoundManager.unload(mSoundManager.getSound(WIN));
			mSoundManager = null;
		}
	}
}

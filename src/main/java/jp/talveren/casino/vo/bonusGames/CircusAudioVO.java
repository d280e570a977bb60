/*
 * Declares the Circus game's sound files and registers them with a CasinoSoundManager under fixed
 * IDs. createDownloadTasks adds four audio downloads to the base group. loadSounds stores the
 * manager, registers the four FileSounds and returns the music as a separate UriMedia.
 * unloadSounds frees the four IDs through the stored manager and clears it, so it only acts after
 * loadSounds.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class CircusAudioVO extends AudioVO {

	/**
	 * FLIP_CARD (101) is bound to the flipcardover file and FLIP_CARD_DOWN (102) to flipcarddown.
	 * MUSIC (100) is never registered with the manager.
	 */
	public final static int	MUSIC			= 100;
	public final static int	FLIP_CARD	= 101;
	public final static int	FLIP_CARD_DOWN	= 102;
	public final static int	WIN			= 103;
	public final static int WRONG = 104;

	private CasinoSoundManager	mSoundManager;

	public String				flipcarddown;
	public String				flipcardover;
	public String				win;
	public String wrong;
	
	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		// audio
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(flipcarddown), bonusGame.getAndAudioFilePath(flipcarddown), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(flipcardover), bonusGame.getAndAudioFilePath(flipcardover), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(wrong), bonusGame.getAndAudioFilePath(wrong), false));
		return tasks;
	}

	@Override
	public Media loadSounds(CasinoSoundManager audioManager, BonusGameVO bonusGame) {
		mSoundManager = audioManager;

		mSoundManager.load(new FileSound(FLIP_CARD, bonusGame.getAndAudioFilePath(flipcardover)),
				new FileSound(FLIP_CARD_DOWN, bonusGame.getAndAudioFilePath(flipcarddown)), new FileSound(WIN, bonusGame.getAndAudioFilePath(win)), new FileSound(WRONG, bonusGame.getAndAudioFilePath(wrong)));

		// Music goes back to the caller as Media rather than into the manager.
		return new UriMedia(MUSIC, bonusGame.getAndAudioFilePath(this.music));
	}

	@Override
	public void unloadSounds() {
    // Null before loading and after unloading, so extra calls do nothing.
    if (mSoundManager != null) {
      mSoundManager.unload(mSoundManager.getSound(FLIP_CARD));
      mSoundManager.unload(mSoundManager.getSound(FLIP_CARD_DOWN));
      mSoundManager.unload(mSoundManager.getSound(WIN));
      mSoundManager.unload(mSoundManager.getSound(WRONG));
      mSoundManager = null;
    }
  }
}

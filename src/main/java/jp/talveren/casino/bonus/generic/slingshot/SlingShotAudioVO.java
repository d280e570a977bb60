/*
 * Lists the slingshot game's sound files, schedules their downloads, loads them into the sound
 * manager under fixed integer IDs, and unloads them afterwards. loadSounds keeps the manager it is
 * given so that unloadSounds can later unload each effect by the same IDs. If loadSounds was never
 * called, unloadSounds does nothing. Background music is not loaded into the manager; loadSounds
 * returns it as a media object keyed by MUSIC and built from the inherited music name.
 */
package jp.talveren.casino.bonus.generic.slingshot;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class SlingShotAudioVO extends AudioVO {

	/*
	 * Sound Values.
	 */
	public final static int MUSIC = 100;
	/**
	 * Passed to FileSound in loadSounds and looked up again in unloadSounds, so each ID must stay
	 * distinct.
	 */
	public final static int CLUTTER = 101;
	public final static int LANDED = 102;
	public final static int PULL = 103;
	public final static int RELEASE = 104;
	public final static int WALKOFF = 105;
	public final static int WALKOFF2 = 106;
	public final static int WIN = 107;

	// Sound file names
	public String clutter;
	public String landed;
	public String pull;
	public String release;
	public String walkoff;
	public String walkoff2;
	public String win;

	/**
	 * The sound manager to unload the sounds from when finished.
	 */
	private CasinoSoundManager mSoundManager;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		// Only the seven effect files are added here; this method adds no task for the music name.
		TaskGroup result = super.createDownloadTasks(bonusGame);

		result.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(clutter),
				bonusGame.getAndAudioFilePath(clutter), false));
		result.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(landed), bonusGame.getAndAudioFilePath(landed),
				false));
		result.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(pull), bonusGame.getAndAudioFilePath(pull), false));
		result.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(release),
				bonusGame.getAndAudioFilePath(release), false));
		result.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(walkoff2), bonusGame
				.getAndAudioFilePath(walkoff2), false));
		result.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(walkoff),
				bonusGame.getAndAudioFilePath(walkoff), false));
		result.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));

		return result;
	}

	/**
	 * Loads the sound effects and returns the background music as a UriMedia.
	 */
	@Override
	public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGame) {
		// Kept so that unloadSounds can reach the same manager later.
		mSoundManager = soundManager;

		// All seven effects are loaded in one call, each under its ID constant and its Android
		// path.
		soundManager.load(new FileSound(CLUTTER, bonusGame.getAndAudioFilePath(clutter)),
				new FileSound(LANDED, bonusGame.getAndAudioFilePath(landed)), new FileSound(PULL, bonusGame
						.getAndAudioFilePath(pull)), new FileSound(RELEASE, bonusGame.getAndAudioFilePath(release)),
				new FileSound(WALKOFF, bonusGame.getAndAudioFilePath(walkoff)), new FileSound(WALKOFF2, bonusGame
						.getAndAudioFilePath(walkoff2)), new FileSound(WIN, bonusGame.getAndAudioFilePath(win)));

		// The music is returned to the caller rather than loaded into the manager.
		final Media result = new UriMedia(MUSIC, bonusGame.getAndAudioFilePath(music));

		return result;
	}

	@Override
	public void unloadSounds() {
		// Unload the sounds loaded by loadSounds.
		if (mSoundManager != null) {
			// Each effect is fetched by the ID it was loaded under and then unloaded.
			mSoundManager.unload(mSoundManager.getSound(CLUTTER));
			mSoundManager.unload(mSoundManager.getSound(LANDED));
			mSoundManager.unload(mSoundManager.getSound(PULL));
			mSoundManager.unload(mSoundManager.getSound(RELEASE));
			mSoundManager.unload(mSoundManager.getSound(WALKOFF));
			mSoundManager.unload(mSoundManager.getSound(WALKOFF2));
			mSoundManager.unload(mSoundManager.getSound(WIN));
			// Cleared so that a repeat call skips the unloading.
			mSoundManager = null;
		}
	}

}

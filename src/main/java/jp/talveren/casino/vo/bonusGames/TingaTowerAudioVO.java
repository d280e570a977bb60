/*
 * Describes eight short sound effects for a bonus game: five per-row correct sounds and three
 * others. createDownloadTasks appends their downloads to the parent's group. loadSounds registers
 * them with the sound manager and keeps that manager, and unloadSounds frees them by id through
 * it. loadSounds returns null, so this class supplies no background Media.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class TingaTowerAudioVO extends AudioVO {

	// sound name constants
	public static final int MUSIC = 100;
	public static final int SCROLL_UP = 101;
	public static final int GAME_OVER = 102;
	public static final int REWARD = 103;
	public static final int CORRECT = 104;
	// first id of the per-row correct sounds
	private static final int START_DYNAMIC_SOUNDS = 105;

	/**
	 * CORRECT1 to CORRECT5 occupy ids 105 to 109, the same range that correctIndex computes from
	 * START_DYNAMIC_SOUNDS, so these constants and that method must change together.
	 */
	private static final int CORRECT1 = 105;
	private static final int CORRECT2 = 106;
	private static final int CORRECT3 = 107;
	private static final int CORRECT4 = 108;
	private static final int CORRECT5 = 109;

	public String scrollup;
	public String gameover;
	public String reward;

	public String correct1;
	public String correct2;
	public String correct3;
	public String correct4;
	public String correct5;

	private CasinoSoundManager mSoundManager;

	/**
	 * Returns the sound id of the correct sound for the given row.
	 * 
	 * @param row
	 *            the row
	 * @return the sound id
	 */
	public static int correctIndex(int row) {
		// Adds the row to 105. For example, row 0 gives 105 (CORRECT1) and row 4 gives 109
		// (CORRECT5). No range check is made: row 5 would give 110, and no sound is loaded under
		// that id here.
		return START_DYNAMIC_SOUNDS + row;

	}

	/**
	 * Appends eight downloads to the parent's group. loadSounds reads the same getAndAudioFilePath
	 * results, so each sound must use the same field in both methods.
	 */
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(correct1), bonusGame.getAndAudioFilePath(correct1), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(correct2), bonusGame.getAndAudioFilePath(correct2), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(correct3), bonusGame.getAndAudioFilePath(correct3), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(correct4), bonusGame.getAndAudioFilePath(correct4), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(correct5), bonusGame.getAndAudioFilePath(correct5), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(scrollup), bonusGame.getAndAudioFilePath(scrollup), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(gameover), bonusGame.getAndAudioFilePath(gameover), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(reward), bonusGame.getAndAudioFilePath(reward), false));

		return tasks;
	}

	@Override
	public Media loadSounds(CasinoSoundManager manager, BonusGameVO bonusGame) {
		// Kept so that unloadSounds can reach the same manager later.
		mSoundManager = manager;

		manager.load(new FileSound(CORRECT1, bonusGame.getAndAudioFilePath(correct1)),
				new FileSound(CORRECT2, bonusGame.getAndAudioFilePath(correct2)),
				new FileSound(CORRECT3, bonusGame.getAndAudioFilePath(correct3)),
				new FileSound(CORRECT4, bonusGame.getAndAudioFilePath(correct4)),
				new FileSound(CORRECT5, bonusGame.getAndAudioFilePath(correct5)),
				new FileSound(SCROLL_UP, bonusGame.getAndAudioFilePath(scrollup)),
				new FileSound(GAME_OVER, bonusGame.getAndAudioFilePath(gameover)),
				new FileSound(REWARD, bonusGame.getAndAudioFilePath(reward)));

		// Returns null instead of a Media; no streamed track is built here.
		return null;
	}

	@Override
	public void unloadSounds() {
		// Skips the work if loadSounds never ran or an unload already happened. The ids here match
		// the eight loaded above.
		if (mSoundManager != null) {
			mSoundManager.unload(mSoundManager.getSound(CORRECT1));
			mSoundManager.unload(mSoundManager.getSound(CORRECT2));
			mSoundManager.unload(mSoundManager.getSound(CORRECT3));
			mSoundManager.unload(mSoundManager.getSound(CORRECT4));
			mSoundManager.unload(mSoundManager.getSound(CORRECT5));
			mSoundManager.unload(mSoundManager.getSound(SCROLL_UP));
			mSoundManager.unload(mSoundManager.getSound(GAME_OVER));
			mSoundManager.unload(mSoundManager.getSound(REWARD));
			mSoundManager = null;
		}
	}
}

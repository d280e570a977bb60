/*
 * Describes the sound files of a bonus game: thirteen named effects plus background music.
 * createDownloadTasks adds one download per effect to the group the parent class builds.
 * loadSounds registers each effect with the sound manager under its id and returns the music as a
 * streamed Media. unloadSounds frees the same ids through the manager that loadSounds kept. Ids
 * and file fields must stay paired across all three methods, or a sound would be downloaded but
 * not loaded, or loaded but never freed.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class TikiAudioVO extends AudioVO {

	/**
	 * Sound ids run from 100 to 113. MUSIC goes to the returned UriMedia and the rest to FileSound
	 * entries. No two values in this class may be equal, since getSound looks each sound up by its
	 * id.
	 */
	public static final int MUSIC = 100;
	public static final int DISAPPEAR = 101;
	public static final int HEADSLIDE = 102;
	public static final int MAGIC = 103;
	public static final int MASK = 104;
	public static final int MINUS_PICK = 105;
	public static final int POINTS = 106;
	public static final int REPLACE_1 = 107;
	public static final int REPLACE_2 = 108;
	public static final int SELECT_1 = 109;
	public static final int SELECT_2 = 110;
	public static final int START = 111;
	public static final int WIN = 112;
	public static final int WRONG = 113;

	/**
	 * There is one file name per effect, in the same order as the ids DISAPPEAR to WRONG. The
	 * music file name is not here; loadSounds reads it from the inherited music field.
	 */
	public String disappear;
	public String headslide;
	public String magic;
	public String mask;
	public String minuspick;
	public String points;
	public String replace1;
	public String replace2;
	public String select1;
	public String select2;
	public String start;
	public String win;
	public String wrong;

	private CasinoSoundManager mSoundManager;

	/**
	 * Starts from the group the parent class builds and appends thirteen downloads. loadSounds
	 * reads the same getAndAudioFilePath results, so both methods must use the same field for each
	 * sound.
	 */
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(disappear), bonusGame.getAndAudioFilePath(disappear), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(headslide), bonusGame.getAndAudioFilePath(headslide), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(magic), bonusGame.getAndAudioFilePath(magic), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(mask), bonusGame.getAndAudioFilePath(mask), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(minuspick), bonusGame.getAndAudioFilePath(minuspick), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(points), bonusGame.getAndAudioFilePath(points), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(replace1), bonusGame.getAndAudioFilePath(replace1), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(replace2), bonusGame.getAndAudioFilePath(replace2), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(select1), bonusGame.getAndAudioFilePath(select1), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(select2), bonusGame.getAndAudioFilePath(select2), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(start), bonusGame.getAndAudioFilePath(start), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(wrong), bonusGame.getAndAudioFilePath(wrong), false));
		return tasks;
	}

	/**
	 * Keeps the manager for unloadSounds and loads all thirteen effects in one call. Music is
	 * returned as a UriMedia rather than loaded as a FileSound. A new UriMedia is made on each
	 * call and is not stored in this object.
	 */
	@Override
	public Media loadSounds(CasinoSoundManager manager, BonusGameVO bonusGame) {
		mSoundManager = manager;
		manager.load(new FileSound(DISAPPEAR, bonusGame.getAndAudioFilePath(disappear)), new FileSound(HEADSLIDE, bonusGame
				.getAndAudioFilePath(headslide)), new FileSound(MAGIC,
				bonusGame.getAndAudioFilePath(magic)), new FileSound(MASK,
				bonusGame.getAndAudioFilePath(mask)), new FileSound(MINUS_PICK, bonusGame.getAndAudioFilePath(minuspick)), new FileSound(
				POINTS, bonusGame.getAndAudioFilePath(points)), new FileSound(REPLACE_1, bonusGame.getAndAudioFilePath(replace1)),
				new FileSound(REPLACE_2, bonusGame.getAndAudioFilePath(replace2)), new FileSound(SELECT_1, bonusGame
						.getAndAudioFilePath(select1)), new FileSound(SELECT_2, bonusGame.getAndAudioFilePath(select2)), new FileSound(
						START, bonusGame.getAndAudioFilePath(start)), new FileSound(WIN, bonusGame.getAndAudioFilePath(win)), new FileSound(
						WRONG, bonusGame.getAndAudioFilePath(wrong)));
		// this.music is the file name field inherited from AudioVO, not the MUSIC id constant.
		String music = bonusGame.getAndAudioFilePath(this.music);
		return new UriMedia(MUSIC, music);
	}

	@Override
	public void unloadSounds() {
		// Does nothing unless loadSounds has run since the last unload. Clearing the manager
		// afterwards makes a repeated call skip the work.
		if (mSoundManager != null) {
			mSoundManager.unload(mSoundManager.getSound(DISAPPEAR));
			mSoundManager.unload(mSoundManager.getSound(HEADSLIDE));
			mSoundManager.unload(mSoundManager.getSound(MAGIC));
			mSoundManager.unload(mSoundManager.getSound(MASK));
			mSoundManager.unload(mSoundManager.getSound(MINUS_PICK));
			mSoundManager.unload(mSoundManager.getSound(POINTS));
			mSoundManager.unload(mSoundManager.getSound(REPLACE_1));
			mSoundManager.unload(mSoundManager.getSound(REPLACE_2));
			mSoundManager.unload(mSoundManager.getSound(SELECT_1));
			mSoundManager.unload(mSoundManager.getSound(SELECT_2));
			mSoundManager.unload(mSoundManager.getSound(START));
			mSoundManager.unload(mSoundManager.getSound(WIN));
			mSoundManager.unload(mSoundManager.getSound(WRONG));
			mSoundManager = null;
		}
	}
}

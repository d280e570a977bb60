/*
 * Declares the Calavera game's sound files and registers them with a CasinoSoundManager under
 * fixed integer IDs. createDownloadTasks adds one audio download per key to the base group.
 * loadSounds keeps the manager it is given and registers seven FileSounds in one call. It returns
 * the music track separately as Media. unloadSounds releases those same IDs through the stored
 * manager. It then clears the reference, so loadSounds must come first for unloading to do
 * anything.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class CalaveraAudioVO extends AudioVO {

	/**
	 * The IDs key sounds in the manager. loadSounds registers 101 through 107 and unloadSounds
	 * releases the same seven. 100 only tags the music Media returned to the caller and is never
	 * registered.
	 */
	public final static int MUSIC = 100;
	public final static int CLUTTER = 101;
	public final static int LANDED = 102;
	public final static int PULL = 103;
	public final static int RELEASE = 104;
	public final static int WALKOFF = 105;
	public final static int WALKOFF2 = 106;
	public final static int WIN = 107;

	/**
	 * Set by loadSounds and cleared by unloadSounds; null means this object holds nothing
	 * registered.
	 */
	private CasinoSoundManager mSoundManager;

	public String	chickenclutter;
	public String	landed;
	public String	pull;
	public String	release;
	public String	walkoff;
	public String	walkoff2;
	public String	win;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		// audio
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(chickenclutter), bonusGame.getAndAudioFilePath(chickenclutter), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(landed), bonusGame.getAndAudioFilePath(landed), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(pull), bonusGame.getAndAudioFilePath(pull), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(release), bonusGame.getAndAudioFilePath(release), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(walkoff2), bonusGame.getAndAudioFilePath(walkoff2), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(walkoff), bonusGame.getAndAudioFilePath(walkoff), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(win), bonusGame.getAndAudioFilePath(win), false));

		return tasks;
	}

	@Override
	public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGame) {
		// Stored so unloadSounds later releases from the same manager that did the loading.
		mSoundManager = soundManager;

		mSoundManager.load(new FileSound(CLUTTER, bonusGame.getAndAudioFilePath(chickenclutter)),
				new FileSound(LANDED, bonusGame.getAndAudioFilePath(landed)), new FileSound(PULL, bonusGame.getAndAudioFilePath(pull)),
				new FileSound(RELEASE, bonusGame.getAndAudioFilePath(release)), new FileSound(WALKOFF, bonusGame.getAndAudioFilePath(walkoff)),
				new FileSound(WALKOFF2, bonusGame.getAndAudioFilePath(walkoff2)), new FileSound(WIN, bonusGame.getAndAudioFilePath(win)));

		// Music is not passed to the manager; the caller receives it as a UriMedia built from the
		// inherited music key.
		return new UriMedia(MUSIC, bonusGame.getAndAudioFilePath(this.music));
	}

	@Override
	public void unloadSounds() {
		// Null if loadSounds never ran or unloading already happened, so a second call does
		// nothing.
		if (mSoundManager != null) {
			mSoundManager.unload(mSoundManager.getSound(CLUTTER));
			mSoundManager.unload(mSoundManager.getSound(LANDED));
			mSoundManager.unload(mSoundManager.getSound(PULL));
			mSoundManager.unload(mSoundManager.getSound(RELEASE));
			mSoundManager.unload(mSoundManager.getSound(WALKOFF));
			mSoundManager.unload(mSoundManager.getSound(WALKOFF2));
			mSoundManager.unload(mSoundManager.getSound(WIN));
			mSoundManager = null;
		}
	}
}

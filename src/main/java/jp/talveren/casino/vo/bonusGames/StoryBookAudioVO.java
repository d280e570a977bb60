/*
 * Describes the audio files of one bonus game: seven file names, a download plan for them, and the
 * loading and release of their sounds. createDownloadTasks is meant to run first, because
 * loadSounds reads each file from the same path that getAndAudioFilePath produced for the
 * download. loadSounds registers five short effects with the sound manager under fixed ids, keeps
 * that manager, and builds two streamed music tracks. unloadSounds then uses the kept manager and
 * the same ids to free the effects.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class StoryBookAudioVO extends AudioVO {

	/**
	 * These are sound ids. loadSounds registers the effects under them and unloadSounds looks the
	 * effects up by them, so the two methods must stay in step. MUSIC and MUSIC_2 go to the two
	 * UriMedia tracks instead.
	 */
	public static final int MUSIC = 100;
	public static final int MUSIC_2 = 101;
	public static final int ENCHANTRESS_DIE = 102;
	public static final int FAILURE = 103;
	public static final int SUCCESS = 104;
	public static final int SHOOTING = 105;
	public static final int WHOOSHING = 106;

	public String bg1;
	public String bg2;
	public String die;
	public String failure;
	public String success;
	public String wand;
	public String whoosh;
	public Media mBgMedia;

	public Media mBg2Media;
	private CasinoSoundManager mSoundManager;

	/**
	 * Builds a new group with one download per file field. Each download pairs the path from
	 * getIosAudioFilePath with the path from getAndAudioFilePath for the same name.
	 */
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {

		TaskGroup tasks = new TaskGroup();
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(bg1), bonusGame.getAndAudioFilePath(bg1), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(bg2), bonusGame.getAndAudioFilePath(bg2), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(die), bonusGame.getAndAudioFilePath(die), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(failure), bonusGame.getAndAudioFilePath(failure), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(success), bonusGame.getAndAudioFilePath(success), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(wand), bonusGame.getAndAudioFilePath(wand), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(whoosh), bonusGame.getAndAudioFilePath(whoosh), false));

		return tasks;
	}

	@Override
	public Media loadSounds(CasinoSoundManager manager, BonusGameVO bonusGame) {
		mSoundManager = manager;
		manager.load(new FileSound(ENCHANTRESS_DIE, bonusGame.getAndAudioFilePath(die)), new FileSound(FAILURE,
				bonusGame.getAndAudioFilePath(failure)), new FileSound(SUCCESS, bonusGame.getAndAudioFilePath(success)),
				new FileSound(SHOOTING, bonusGame.getAndAudioFilePath(wand)), new FileSound(WHOOSHING, bonusGame.getAndAudioFilePath(whoosh)));

		mBgMedia = new UriMedia(MUSIC, bonusGame.getAndAudioFilePath(bg1));
		mBg2Media = new UriMedia(MUSIC_2, bonusGame.getAndAudioFilePath(bg2));
		// Only the second track has looping turned on; the first is returned to the caller without
		// a looping change.
		mBg2Media.setLooping(true);
		return mBgMedia;
	}

	@Override
	public void unloadSounds() {
		// The null check makes a call before loadSounds, or a second call, do nothing. The manager
		// is cleared at the end so that a repeat call is skipped.
		if (mSoundManager != null) {
			mSoundManager.unload(mSoundManager.getSound(ENCHANTRESS_DIE));
			mSoundManager.unload(mSoundManager.getSound(FAILURE));
			mSoundManager.unload(mSoundManager.getSound(SUCCESS));
			mSoundManager.unload(mSoundManager.getSound(SHOOTING));
			mSoundManager.unload(mSoundManager.getSound(WHOOSHING));
			mSoundManager.releaseMedia(mBg2Media);
			mSoundManager = null;
		}
	}

}

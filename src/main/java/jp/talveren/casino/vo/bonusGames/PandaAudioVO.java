/*
 * Lists seven sound effect names for one bonus game, adds their downloads to the base audio
 * download group, loads them into the casino sound manager under ids 101 to 107 and unloads them
 * by those ids. The music file is returned as a Media with id 100 rather than loaded into the
 * manager. loadSounds stores the manager for unloadSounds, which releases it afterwards.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class PandaAudioVO extends AudioVO
{
	public String						chickenclutter, landed, pull, release, walkoff, walkoff2, win;

	/**
	 * Non-null only between loadSounds and unloadSounds.
	 */
	private CasinoSoundManager			mSoundManager;

	/**
	 * Each id pairs one field with one sound in the manager; load and unload must use the same
	 * constant, e.g. WALKOFF2 (106) for walkoff2.
	 */
	public static final int				MUSIC		= 100;
	public static final int				CLUTTER		= 101;
	public static final int				LANDED		= 102;
	public static final int				PULL		= 103;
	public static final int				RELEASE		= 104;
	public static final int				WALKOFF		= 105;
	public static final int				WALKOFF2	= 106;
	public static final int				WIN			= 107;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
	{
		// Starts from the base group and adds the seven effect downloads; the order of adding
		// differs from loadSounds, but each file appears once.
		final TaskGroup group = super.createDownloadTasks(bonusGameVO);

		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(chickenclutter), bonusGameVO.getAndAudioFilePath(chickenclutter), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(landed), bonusGameVO.getAndAudioFilePath(landed), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(pull), bonusGameVO.getAndAudioFilePath(pull), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(release), bonusGameVO.getAndAudioFilePath(release), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(walkoff2), bonusGameVO.getAndAudioFilePath(walkoff2), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(walkoff), bonusGameVO.getAndAudioFilePath(walkoff), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(win), bonusGameVO.getAndAudioFilePath(win), false));

		return group;
	}

	@Override
	public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO)
	{
		mSoundManager = soundManager;
		soundManager.load(new FileSound(CLUTTER, bonusGameVO.getAndAudioFilePath(chickenclutter)),
				new FileSound(LANDED, bonusGameVO.getAndAudioFilePath(landed)),
				new FileSound(PULL, bonusGameVO.getAndAudioFilePath(pull)),
				new FileSound(RELEASE, bonusGameVO.getAndAudioFilePath(release)),
				new FileSound(WALKOFF, bonusGameVO.getAndAudioFilePath(walkoff)),
				new FileSound(WALKOFF2, bonusGameVO.getAndAudioFilePath(walkoff2)),
				new FileSound(WIN, bonusGameVO.getAndAudioFilePath(win)));

		return new UriMedia(MUSIC, bonusGameVO.getAndAudioFilePath(music));
	}

	@Override
	public void unloadSounds()
	{
		// A no-op when loadSounds has not run or unloadSounds has already run.
		if (mSoundManager != null)
		{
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

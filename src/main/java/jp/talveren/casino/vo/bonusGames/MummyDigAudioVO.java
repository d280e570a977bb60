/*
 * Holds the file names of five sound effects for one bonus game, downloads them, loads them into
 * the casino sound manager under fixed integer ids and later unloads them by the same ids.
 * loadSounds must run before unloadSounds: it stores the manager that unloadSounds needs, and
 * unloadSounds clears it afterwards.
 */
package jp.talveren.casino.vo.bonusGames;

import android.util.Log;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class MummyDigAudioVO extends AudioVO
{
	public String	bigdigfail;
	public String	bigdigmummy;
	public String	bigdignile;
	public String	bigdigopen;
	public String	bigdigwin;

	/**
	 * Set by loadSounds and cleared by unloadSounds, so it is non-null only between those two
	 * calls.
	 */
	private CasinoSoundManager		mSoundManager;

	/**
	 * Effect ids 101 to 105 sit just above MUSIC (100), so the music and the effects never share
	 * an id; unloadSounds looks each sound up by these same values.
	 */
	public static final int			DIG_FAIL			= 101;
	public static final int			DIG_MUMMY			= 102;
	public static final int			DIG_NILE			= 103;
	public static final int			DIG_OPEN			= 104;
	public static final int			DIG_WIN				= 105;
	public static final int			MUSIC				= 100;

	public MummyDigAudioVO()
	{
		music = "dummy";
	}

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
	{
		// A fresh group rather than the base class's, so it holds just the five effect downloads,
		// each with its iOS and its Android path.
		final TaskGroup group = new TaskGroup();

		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bigdigfail), bonusGameVO.getAndAudioFilePath(bigdigfail), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bigdigmummy), bonusGameVO.getAndAudioFilePath(bigdigmummy), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bigdignile), bonusGameVO.getAndAudioFilePath(bigdignile), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bigdigopen), bonusGameVO.getAndAudioFilePath(bigdigopen), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(bigdigwin), bonusGameVO.getAndAudioFilePath(bigdigwin), false));

		return group;
	}

	@Override
	public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO)
	{
		mSoundManager = soundManager;
		Log.d("sound", bigdigfail);
		soundManager.load(new FileSound(MummyDigAudioVO.DIG_FAIL, bonusGameVO.getAndAudioFilePath(bigdigfail)),
				new FileSound(MummyDigAudioVO.DIG_MUMMY, bonusGameVO.getAndAudioFilePath(bigdigmummy)),
				new FileSound(MummyDigAudioVO.DIG_NILE, bonusGameVO.getAndAudioFilePath(bigdignile)),
				new FileSound(MummyDigAudioVO.DIG_OPEN, bonusGameVO.getAndAudioFilePath(bigdigopen)),
				new FileSound(MummyDigAudioVO.DIG_WIN, bonusGameVO.getAndAudioFilePath(bigdigwin)));

		// The music is not loaded into the manager; it goes back to the caller as a Media under id
		// MUSIC, built from the music field.
		return new UriMedia(MummyDigAudioVO.MUSIC, bonusGameVO.getAndAudioFilePath(music));
	}

	@Override
	public void unloadSounds()
	{
		// Guards against an unload with no prior load, or a second unload: either is a no-op.
		if (mSoundManager != null)
		{
			mSoundManager.unload(mSoundManager.getSound(MummyDigAudioVO.DIG_FAIL));
			mSoundManager.unload(mSoundManager.getSound(MummyDigAudioVO.DIG_MUMMY));
			mSoundManager.unload(mSoundManager.getSound(MummyDigAudioVO.DIG_NILE));
			mSoundManager.unload(mSoundManager.getSound(MummyDigAudioVO.DIG_OPEN));
			mSoundManager.unload(mSoundManager.getSound(MummyDigAudioVO.DIG_WIN));

			mSoundManager = null;
		}
	}
}

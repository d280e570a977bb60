/*
 * Downloads, loads and unloads three sound effects for one bonus game, using ids 101 to 103 to tie
 * each field to its sound in the casino sound manager.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class PirateShipAudioVO extends AudioVO
{
	public String						cannonfire, explosion, chestopen;
	/**
	 * Stored by loadSounds so unloadSounds can find the sounds; null before loading and after
	 * unloading.
	 */
	private CasinoSoundManager			mSoundManager;

	public static final int				CANNON_FIRE	= 101;
	public static final int				EXPLOSION	= 102;
	public static final int				CHEST_OPEN	= 103;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
	{
		// Adds three effect downloads to the group the base class builds.
		final TaskGroup group = super.createDownloadTasks(bonusGameVO);

		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(cannonfire), bonusGameVO.getAndAudioFilePath(cannonfire), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(explosion), bonusGameVO.getAndAudioFilePath(explosion), false));
		group.addTask(new DownloadTask(bonusGameVO.getIosAudioFilePath(chestopen), bonusGameVO.getAndAudioFilePath(chestopen), false));

		return group;
	}

	@Override
	public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO bonusGameVO)
	{
		mSoundManager = soundManager;
		soundManager.load(new FileSound(PirateShipAudioVO.CANNON_FIRE, bonusGameVO.getAndAudioFilePath(cannonfire)),
				new FileSound(PirateShipAudioVO.EXPLOSION, bonusGameVO.getAndAudioFilePath(explosion)),
				new FileSound(PirateShipAudioVO.CHEST_OPEN, bonusGameVO.getAndAudioFilePath(chestopen)));

		// No music Media is created here; the caller receives null.
		return null;
	}

	@Override
	public void unloadSounds()
	{
		// Skips everything if no manager is stored, so a second unload call does nothing.
		if (mSoundManager != null)
		{
			mSoundManager.unload(mSoundManager.getSound(PirateShipAudioVO.CANNON_FIRE));
			mSoundManager.unload(mSoundManager.getSound(PirateShipAudioVO.EXPLOSION));
			mSoundManager.unload(mSoundManager.getSound(PirateShipAudioVO.CHEST_OPEN));
			mSoundManager = null;
		}
	}
}

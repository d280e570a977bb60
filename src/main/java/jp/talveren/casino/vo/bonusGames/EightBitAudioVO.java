/*
 * Lists the eight-bit game's five sound effects, turning each into a download task and then
 * registering it with a CasinoSoundManager under a fixed integer key. loadSounds must run before
 * unloadSounds, because it stores the manager that unloadSounds uses. unloadSounds clears that
 * manager, so a second call does nothing.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class EightBitAudioVO extends AudioVO
{
	/**
	 * Keys 101 to 105 name the sounds inside the manager; loadSounds registers them and
	 * unloadSounds looks them up by the same values, so both must change together.
	 */
	public static final int		BREAK	= 101;
	public static final int		BOOM	= 102;
	public static final int		DEAD	= 103;
	public static final int		JUMP	= 104;
	public static final int		COIN	= 105;

	public String				blk_break;
	public String				boom;
	public String				dead;
	public String				jump;
	public String				coin;

	private CasinoSoundManager	mSoundManager;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO vo)
	{
		TaskGroup group = super.createDownloadTasks(vo);

		group.addTask(new DownloadTask(vo.getIosAudioFilePath(blk_break), vo.getAndAudioFilePath(blk_break), false));
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(boom), vo.getAndAudioFilePath(boom), false));
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(dead), vo.getAndAudioFilePath(dead), false));
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(jump), vo.getAndAudioFilePath(jump), false));
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(coin), vo.getAndAudioFilePath(coin), false));

		return group;
	}

	@Override
	public void unloadSounds()
	{
		// If loadSounds has not run, the stored manager is null and nothing is unloaded.
		if (mSoundManager != null)
		{
			mSoundManager.unload(mSoundManager.getSound(BREAK));
			mSoundManager.unload(mSoundManager.getSound(BOOM));
			mSoundManager.unload(mSoundManager.getSound(DEAD));
			mSoundManager.unload(mSoundManager.getSound(JUMP));
			mSoundManager.unload(mSoundManager.getSound(COIN));

			mSoundManager = null;
		}
	}

	@Override
	public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO vo)
	{
		mSoundManager = soundManager;

		// Sounds are registered from their Android paths; in this class the iOS paths appear only
		// in the download tasks.
		soundManager.load(new FileSound(BREAK, vo.getAndAudioFilePath(blk_break)), new FileSound(BOOM, vo.getAndAudioFilePath(boom)), new FileSound(DEAD, vo.getAndAudioFilePath(dead)), new FileSound(JUMP, vo.getAndAudioFilePath(jump)), new FileSound(COIN, vo.getAndAudioFilePath(coin)));

		// No Media is returned, unlike the audio classes that hand back a music UriMedia.
		return null;
	}
}

/*
 * Handles the fairy forest game's audio. Five files are downloaded; four effects are registered
 * with the sound manager under keys 101 to 104. The fifth becomes a UriMedia under key 105, which
 * loadSounds returns. Both the manager and that media are kept so unloadSounds can release the
 * media, unload each effect by key and clear both. Calling unloadSounds before loadSounds, or
 * twice, does nothing.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class FairyAudioVO extends AudioVO
{
	public static final int FLIP_DOWN = 101;
	public static final int FLIP_OVER = 102;
	public static final int WIN = 103;
	public static final int WRONG = 104;
	public static final int MUSIC = 105;

	public String fairyforestflipdown;
	public String fairyforestflipover;
	public String fairyforestwin;
	public String fairyforestwrong;
	public String fairyforestmusic;

	private Media mMedia;
	private CasinoSoundManager	mSoundManager;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO vo)
	{
		TaskGroup group = super.createDownloadTasks(vo);

		// The music file is downloaded alongside the effects even though loadSounds does not
		// register it as a sound.
		group.addTasks(
			new DownloadTask(vo.getIosAudioFilePath(fairyforestflipdown), vo.getAndAudioFilePath(fairyforestflipdown), false),
			new DownloadTask(vo.getIosAudioFilePath(fairyforestflipover), vo.getAndAudioFilePath(fairyforestflipover), false),
			new DownloadTask(vo.getIosAudioFilePath(fairyforestwin), vo.getAndAudioFilePath(fairyforestwin), false),
			new DownloadTask(vo.getIosAudioFilePath(fairyforestwrong), vo.getAndAudioFilePath(fairyforestwrong), false),
			new DownloadTask(vo.getIosAudioFilePath(fairyforestmusic), vo.getAndAudioFilePath(fairyforestmusic), false));
		return group;
	}

	@Override
	public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO vo)
	{
		mSoundManager = soundManager;
		mSoundManager.load(new FileSound(FLIP_DOWN, vo.getAndAudioFilePath(fairyforestflipdown)),
								new FileSound(FLIP_OVER, vo.getAndAudioFilePath(fairyforestflipover)),
								new FileSound(WIN, vo.getAndAudioFilePath(fairyforestwin)),
								new FileSound(WRONG, vo.getAndAudioFilePath(fairyforestwrong)));
		
		// The music is not given to the manager's load call; it is kept in mMedia so unloadSounds
		// can pass it to releaseMedia.
		mMedia = new UriMedia(MUSIC, vo.getAndAudioFilePath(fairyforestmusic));
		
		return mMedia;
	}

	@Override
	public void unloadSounds()
	{
		if (mSoundManager != null) 
		{
			// The media is released before the effects are unloaded; the four keys match those
			// registered in loadSounds.
			mSoundManager.releaseMedia(mMedia);
			mMedia = null;
			mSoundManager.unloadByKey(FLIP_OVER);
			mSoundManager.unloadByKey(FLIP_DOWN);
			mSoundManager.unloadByKey(WIN);
			mSoundManager.unloadByKey(WRONG);
			mSoundManager = null;
		}
	}
}

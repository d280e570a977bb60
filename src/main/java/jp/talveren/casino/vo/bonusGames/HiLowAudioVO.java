/*
 * Handles the higher-or-lower game's audio. Five effect files are downloaded and registered with
 * the sound manager under keys 101 to 105. loadSounds also returns a new UriMedia under key 100,
 * built from the music field. The manager passed to loadSounds is kept so unloadSounds can unload
 * each effect by key and then clear it.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class HiLowAudioVO extends AudioVO
{
	/**
	 * MUSIC keys only the media returned by loadSounds; unloadSounds looks up the five effect keys
	 * alone.
	 */
	public static final int  MUSIC 	  = 100;
	public static final int  CLICK 	  = 101;
	public static final int  HORN_HI  = 102;
	public static final int  HORN_LOW = 103;
	public static final int  SUCCESS  = 104;
	public static final int  FAIL 	  = 105;
	
	public String	click;
	public String	hornhi;
	public String	hornlow;
	public String	success;
	public String	fail;

	private CasinoSoundManager	mSoundManager;
	
	@Override
	public TaskGroup createDownloadTasks(BonusGameVO vo)
	{
		TaskGroup group = super.createDownloadTasks(vo);
		
		// Downloads run in the order click, fail, hornhi, hornlow, success; this order does not
		// affect the keys, which are assigned in loadSounds.
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(click), vo.getAndAudioFilePath(click), false));
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(fail), vo.getAndAudioFilePath(fail), false));
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(hornhi), vo.getAndAudioFilePath(hornhi), false));
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(hornlow), vo.getAndAudioFilePath(hornlow), false));
		group.addTask(new DownloadTask(vo.getIosAudioFilePath(success), vo.getAndAudioFilePath(success), false));
		
		return group;
	}

	@Override
	public void unloadSounds()
	{
		if (mSoundManager != null) {
			mSoundManager.unload(mSoundManager.getSound(CLICK));
			mSoundManager.unload(mSoundManager.getSound(HORN_HI));
			mSoundManager.unload(mSoundManager.getSound(HORN_LOW));
			mSoundManager.unload(mSoundManager.getSound(SUCCESS));
			mSoundManager.unload(mSoundManager.getSound(FAIL));
			
			mSoundManager = null;
		}
	}
	
	@Override
	public Media loadSounds(CasinoSoundManager soundManager, BonusGameVO vo)
	{
		mSoundManager = soundManager;
		
		soundManager.load(new FileSound(CLICK,vo.getAndAudioFilePath(click)),
						new FileSound(HORN_HI,vo.getAndAudioFilePath(hornhi)),
						new FileSound(HORN_LOW,vo.getAndAudioFilePath(hornlow)),
						new FileSound(SUCCESS,vo.getAndAudioFilePath(success)),
						new FileSound(FAIL, vo.getAndAudioFilePath(fail)));
		
		// A new media object is made on each call and not stored, so unloadSounds never releases
		// it.
		return new UriMedia(MUSIC, vo.getAndAudioFilePath(music));
	}
}

/*
 * Lists the Martian game's four effect sounds, queues their downloads and registers them with a
 * CasinoSoundManager by ID, returning the music separately as UriMedia. The manager handed to
 * loadSounds is kept so unloadSounds can release the same four IDs; clearing it afterwards makes
 * repeated unloads do nothing.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class MartianAudioVO extends AudioVO {
	/**
	 * MUSIC is only used for the returned media; IDs 101 to 104 key the sounds held by the
	 * manager.
	 */
	public static final int MUSIC = 100;
	public static final int EXPLOSION_1 = 101;
	public static final int EXPLOSION_2 = 102;
	public static final int DEFLECT = 103;
	public static final int LASER = 104;

	// these are sounds
	// must use different filenames for platforms. only put the ios filenme here
	public String explosion1;
	public String explosion2;
	public String deflect;
	public String laser;

	/**
	 * Held between loadSounds and unloadSounds; null while nothing is loaded.
	 */
	private CasinoSoundManager mSoundManager;

	@Override
	public TaskGroup createDownloadTasks( BonusGameVO bonus ) {
		TaskGroup group = super.createDownloadTasks( bonus );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( deflect ), bonus.getAndAudioFilePath( deflect ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( explosion1 ), bonus.getAndAudioFilePath( explosion1 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( explosion2 ), bonus.getAndAudioFilePath( explosion2 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( laser ), bonus.getAndAudioFilePath( laser ), false ) );
		return group;
	}

	@Override
	public Media loadSounds( CasinoSoundManager sounds, BonusGameVO bonus ) {
		mSoundManager = sounds;
		// FileSound paths are the Android paths, matching the second DownloadTask argument, so the
		// downloads must finish first.
		sounds.load( //
				new FileSound( EXPLOSION_1, bonus.getAndAudioFilePath( explosion1 ) ), //
				new FileSound( EXPLOSION_2, bonus.getAndAudioFilePath( explosion2 ) ), //
				new FileSound( DEFLECT, bonus.getAndAudioFilePath( deflect ) ), //
				new FileSound( LASER, bonus.getAndAudioFilePath( laser ) ) //
		);//
		return new UriMedia( MUSIC, bonus.getAndAudioFilePath( music ) );

	}


	@Override
	public void unloadSounds() {
		// Skipped when loadSounds has not run or unloading already happened.
		if ( mSoundManager != null ) {
			mSoundManager.unload( mSoundManager.getSound( DEFLECT ) );
			mSoundManager.unload( mSoundManager.getSound( EXPLOSION_1 ) );
			mSoundManager.unload( mSoundManager.getSound( EXPLOSION_2 ) );
			mSoundManager.unload( mSoundManager.getSound( LASER ) );
			mSoundManager = null;
		}
	}
}

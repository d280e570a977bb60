/*
 * Lists the Kitchen game's sound files, queues their downloads and registers them with a
 * CasinoSoundManager under fixed numeric IDs. loadSounds must run before unloadSounds, because it
 * stores the manager that unloading later uses. The background music is not registered but
 * returned to the caller as separate media. After unloadSounds the stored manager is cleared, so a
 * second call does nothing until sounds are loaded again.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.UriMedia;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class KitchenAudioVO extends AudioVO {
	/**
	 * Sound IDs used as keys in the sound manager; the same values from 100 up also appear in the
	 * Martian and Masquerade audio constants, so they are distinct only within this class.
	 */
	public static final int MUSIC = 100;
	public static final int CHILD = 101;
	public static final int GRANDMA = 102;
	public static final int MAN = 103;
	public static final int WOMAN = 104;
	public static final int FIRE = 105;
	public static final int NUMBERS = 106;
	public static final int REWARD = 107;

	// these are sounds
	// must use different filenames for platforms. only put the ios filenme here
	public String childeating;
	public String grandmaeating;
	public String maneating;
	public String womaneating;
	public String fire;
	public String numbers;
	public String reward;

	/**
	 * Set by loadSounds and cleared by unloadSounds; null means nothing from this object is
	 * currently loaded.
	 */
	private CasinoSoundManager mSoundManager;

	@Override
	public TaskGroup createDownloadTasks( BonusGameVO bonus ) {
		TaskGroup group = super.createDownloadTasks( bonus );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( childeating ), bonus.getAndAudioFilePath( childeating ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( grandmaeating ), bonus.getAndAudioFilePath( grandmaeating ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( maneating ), bonus.getAndAudioFilePath( maneating ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( womaneating ), bonus.getAndAudioFilePath( womaneating ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( fire ), bonus.getAndAudioFilePath( fire ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( numbers ), bonus.getAndAudioFilePath( numbers ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( reward ), bonus.getAndAudioFilePath( reward ), false ) );
		return group;
	}

	@Override
	public Media loadSounds( CasinoSoundManager sounds, BonusGameVO bonus ) {
		mSoundManager = sounds;
		// Each FileSound reads from the Android path, the same one each DownloadTask above
		// receives as its second argument, so the files must be downloaded first.
		sounds.load( //
				new FileSound( CHILD, bonus.getAndAudioFilePath( childeating ) ), //
				new FileSound( GRANDMA, bonus.getAndAudioFilePath( grandmaeating ) ), //
				new FileSound( MAN, bonus.getAndAudioFilePath( maneating ) ), //
				new FileSound( WOMAN, bonus.getAndAudioFilePath( womaneating ) ), //
				new FileSound( FIRE, bonus.getAndAudioFilePath( fire ) ), //
				new FileSound( NUMBERS, bonus.getAndAudioFilePath( numbers ) ), //
				new FileSound( REWARD, bonus.getAndAudioFilePath( reward ) )//
		);//
		// Music uses the inherited music field and the MUSIC ID but goes back to the caller as
		// UriMedia instead of being loaded here.
		return new UriMedia( MUSIC, bonus.getAndAudioFilePath( music ) );

	}


	@Override
	public void unloadSounds() {
		if ( mSoundManager != null ) {
			mSoundManager.unload( mSoundManager.getSound( CHILD ) );
			mSoundManager.unload( mSoundManager.getSound( GRANDMA ) );
			mSoundManager.unload( mSoundManager.getSound( MAN ) );
			mSoundManager.unload( mSoundManager.getSound( WOMAN ) );
			mSoundManager.unload( mSoundManager.getSound( FIRE ) );
			mSoundManager.unload( mSoundManager.getSound( NUMBERS ) );
			mSoundManager.unload( mSoundManager.getSound( REWARD ) );
			mSoundManager = null;
		}
	}
}

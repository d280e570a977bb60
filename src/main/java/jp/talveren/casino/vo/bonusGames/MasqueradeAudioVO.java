/*
 * Queues the four Masquerade sound downloads and registers those sounds with a CasinoSoundManager
 * by ID, keeping the manager so unloadSounds can release them. No background music is returned:
 * loadSounds gives back null.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;

import jp.talveren.casino.sounds.CasinoSoundManager;

public class MasqueradeAudioVO extends AudioVO {
	/**
	 * IDs 100 to 103 key these sounds in the manager; there is no MUSIC constant here.
	 */
	public static final int DANCE = 100;
	public static final int REWARD = 101;
	public static final int WIN = 102;
	public static final int LOSE = 103;

	// these are sounds
	// must use different filenames for platforms. only put the ios filenme here
	public String dance;
	public String reward;
	public String win;
	public String lose;

	private CasinoSoundManager mSoundManager;

	@Override
	public TaskGroup createDownloadTasks( BonusGameVO bonus ) {
		// Starts a new empty group instead of the base class's, so only these four files are
		// queued by this method.
		TaskGroup group = new TaskGroup();
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( dance ), bonus.getAndAudioFilePath( dance ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( win ), bonus.getAndAudioFilePath( win ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( lose ), bonus.getAndAudioFilePath( lose ), false ) );
		group.addTask( new DownloadTask( bonus.getIosAudioFilePath( reward ), bonus.getAndAudioFilePath( reward ), false ) );
		return group;
	}

	@Override
	public Media loadSounds( CasinoSoundManager sounds, BonusGameVO bonus ) {
		mSoundManager = sounds;
		sounds.load( //
				new FileSound( DANCE, bonus.getAndAudioFilePath( dance ) ), //
				new FileSound( REWARD, bonus.getAndAudioFilePath( reward ) ), //
				new FileSound( LOSE, bonus.getAndAudioFilePath( lose ) ), //
				new FileSound( WIN, bonus.getAndAudioFilePath( win ) )//
		);//
		// Callers receive null rather than a Media object.
		return null;
	}

	@Override
	public void unloadSounds() {
		// Does nothing until loadSounds stores a manager, and again after this method clears it.
		if ( mSoundManager != null ) {
			mSoundManager.unload( mSoundManager.getSound( DANCE ) );
			mSoundManager.unload( mSoundManager.getSound( REWARD ) );
			mSoundManager.unload( mSoundManager.getSound( LOSE ) );
			mSoundManager.unload( mSoundManager.getSound( WIN ) );
			mSoundManager = null;
		}
	}

}

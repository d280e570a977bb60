/*
 * Describes the image and audio files of the Kitchen shooter bonus game and turns them into
 * download tasks. Each field holds a file name, which BonusGameVO expands into an iOS path and an
 * Android path for each download. The ShooterAssetsVO getters hand the same names to the game: six
 * digit images, the dialogue box as background, and the audio object.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class KitchenAssetsVO extends AssetsVO implements ShooterAssetsVO {

	// must use different filenames for platforms. only put the ios filenme here
	public String dialogue_box;
	public String turkeyleg;
	public String fooddebris1;
	public String fooddebris2;
	public String fooddebris3;
	public String fooddebris4;
	public String number0;
	public String number1;
	public String number2;
	public String number3;
	public String number4;
	public String number5;

	public KitchenAudioVO audio;

	@Override
	public TaskGroup createDownloadTasks( BonusGameVO bonus ) {
		// Starts from the base class's group so its shared files download along with the twelve
		// Kitchen images below; each image name is passed to both path builders.
		TaskGroup group = super.createDownloadTasks( bonus );

		// download
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( dialogue_box ), bonus.getAndImageFilePath( dialogue_box ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( turkeyleg ), bonus.getAndImageFilePath( turkeyleg ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( fooddebris1 ), bonus.getAndImageFilePath( fooddebris1 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( fooddebris2 ), bonus.getAndImageFilePath( fooddebris2 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( fooddebris3 ), bonus.getAndImageFilePath( fooddebris3 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( fooddebris4 ), bonus.getAndImageFilePath( fooddebris4 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( number0 ), bonus.getAndImageFilePath( number0 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( number1 ), bonus.getAndImageFilePath( number1 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( number2 ), bonus.getAndImageFilePath( number2 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( number3 ), bonus.getAndImageFilePath( number3 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( number4 ), bonus.getAndImageFilePath( number4 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( number5 ), bonus.getAndImageFilePath( number5 ), false ) );

		// The audio VO's own group is nested as a single task, so audio must be non-null before
		// this runs.
		group.addTask( audio.createDownloadTasks( bonus ) );

		return group;
	}

	@Override
	public String[] getNumberPaths() {
		// A new array on each call; the index equals the digit shown, so index 3 is number3.
		return new String[] { number0, number1, number2, number3, number4, number5 };
	}

	@Override
	public String getBackgroundPath() {
		return dialogue_box;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}
}

/*
 * Describes the images and audio of the Martian shooter bonus game and queues their downloads.
 * Each field holds a file name that BonusGameVO expands into an iOS and an Android path. Through
 * ShooterAssetsVO it hands the game six number images, the UFOs-left background and its audio
 * object, all taken from the same fields that get downloaded.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class MartianAssetsVO extends AssetsVO implements ShooterAssetsVO {

	/**
	 * Image file names, all set from outside; none has a default, and each one is used in
	 * createDownloadTasks.
	 */
	public String martianSatalite;
	public String martianUFO1;
	public String martianUFO2;
	public String martianUFO3;
	public String martianUFO4;
	public String martianFireButton;
	public String martianLaserFlashTop;
	public String martianLaserFlashBottom;
	public String martianLaser;
	public String martianRocket;
	public String martianSaucersNum0;
	public String martianSaucersNum1;
	public String martianSaucersNum2;
	public String martianSaucersNum3;
	public String martianSaucersNum4;
	public String martianSaucersNum6;
	public String martianUFOsLeftBG;


	public MartianAudioVO audio;

	@Override
	public TaskGroup createDownloadTasks( BonusGameVO bonus ) {
		// Extends the base class's group so its shared files download together with the seventeen
		// Martian images below.
		TaskGroup group = super.createDownloadTasks( bonus );

		// download
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianFireButton ), bonus.getAndImageFilePath( martianFireButton ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianLaser ), bonus.getAndImageFilePath( martianLaser ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianLaserFlashBottom ), bonus.getAndImageFilePath( martianLaserFlashBottom ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianLaserFlashTop ), bonus.getAndImageFilePath( martianLaserFlashTop ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianRocket ), bonus.getAndImageFilePath( martianRocket ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianSatalite ), bonus.getAndImageFilePath( martianSatalite ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianUFOsLeftBG ), bonus.getAndImageFilePath( martianUFOsLeftBG ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianSaucersNum0 ), bonus.getAndImageFilePath( martianSaucersNum0 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianSaucersNum1 ), bonus.getAndImageFilePath( martianSaucersNum1 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianSaucersNum2 ), bonus.getAndImageFilePath( martianSaucersNum2 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianSaucersNum3 ), bonus.getAndImageFilePath( martianSaucersNum3 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianSaucersNum4 ), bonus.getAndImageFilePath( martianSaucersNum4 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianSaucersNum6 ), bonus.getAndImageFilePath( martianSaucersNum6 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianUFO1 ), bonus.getAndImageFilePath( martianUFO1 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianUFO2 ), bonus.getAndImageFilePath( martianUFO2 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianUFO3 ), bonus.getAndImageFilePath( martianUFO3 ), false ) );
		group.addTask( new DownloadTask( bonus.getIosImageFilePath( martianUFO4 ), bonus.getAndImageFilePath( martianUFO4 ), false ) );

		// Audio downloads are added as one nested group, so audio must be set before this call or
		// it fails with a NullPointerException.
		group.addTask( audio.createDownloadTasks( bonus ) );

		return group;
	}

	@Override
	public String[] getNumberPaths() {
		// A new six-entry array on each call, built from martianSaucersNum0 through
		// martianSaucersNum4 followed by martianSaucersNum6; there is no Num5 field, so the last
		// slot holds Num6.
		return new String[] { martianSaucersNum0, martianSaucersNum1, martianSaucersNum2, martianSaucersNum3, martianSaucersNum4, martianSaucersNum6 };
	}

	@Override
	public String getBackgroundPath() {
		// The UFOs-left image serves as the shooter background.
		return martianUFOsLeftBG;
	}


	/**
	 * Returns the typed MartianAudioVO as the general AudioVO.
	 */
	@Override
	public AudioVO getAudio() {
		return audio;
	}
}

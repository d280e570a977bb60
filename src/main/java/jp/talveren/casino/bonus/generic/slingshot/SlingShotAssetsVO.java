/*
 * Holds the image names for the slingshot bonus game and turns them, together with its audio, into
 * one group of download tasks. createDownloadTasks starts from the parent's task group, adds one
 * task for each image, then adds the audio object's own task group. The audio object is reached
 * through getAudio, which returns the audio field.
 */
package jp.talveren.casino.bonus.generic.slingshot;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class SlingShotAssetsVO extends AssetsVO {

	//@formatter:off
	public String device_base_back;
	public String device_base_front;

	public String target_1;
	public String target_2;
	public String target_3;
	public String target_4;
	public String target_5;
	public String target_6;
	
	/**
	 * Must be set before createDownloadTasks runs, since that method calls into it through
	 * getAudio.
	 */
	public SlingShotAudioVO audio;
	//@formatter:on

	/**
	 * Create the download tasks for all the assets used in this bonus game.
	 */
	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		// Builds on the parent's group, so the tasks the parent adds are kept alongside these.
		final TaskGroup result = super.createDownloadTasks(bonusGame);

		// Each task takes the iOS path as its first argument and the Android path as its second,
		// both built from the same asset name.
		result.addTask(new DownloadTask(bonusGame.getIosImageFilePath(device_base_back), bonusGame
				.getAndImageFilePath(device_base_back), false));
		result.addTask(new DownloadTask(bonusGame.getIosImageFilePath(device_base_front), bonusGame
				.getAndImageFilePath(device_base_front), false));

		result.addTask(new DownloadTask(bonusGame.getIosImageFilePath(target_1), bonusGame
				.getAndImageFilePath(target_1), false));
		result.addTask(new DownloadTask(bonusGame.getIosImageFilePath(target_2), bonusGame
				.getAndImageFilePath(target_2), false));
		result.addTask(new DownloadTask(bonusGame.getIosImageFilePath(target_3), bonusGame
				.getAndImageFilePath(target_3), false));
		result.addTask(new DownloadTask(bonusGame.getIosImageFilePath(target_4), bonusGame
				.getAndImageFilePath(target_4), false));
		result.addTask(new DownloadTask(bonusGame.getIosImageFilePath(target_5), bonusGame
				.getAndImageFilePath(target_5), false));
		result.addTask(new DownloadTask(bonusGame.getIosImageFilePath(target_6), bonusGame
				.getAndImageFilePath(target_6), false));

		// The audio downloads go in as one nested group rather than as single tasks.
		result.addTask(getAudio().createDownloadTasks(bonusGame));

		return result;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}
}

/*
 * Lists the Calavera bonus game's images for download and exposes its audio settings.
 * createDownloadTasks takes the base class's task group and adds one task per image key, pairing
 * the getIosImageFilePath and getAndImageFilePath locations for that key. It then nests the audio
 * object's own download group.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class CalaveraAssetsVO extends AssetsVO {

	/**
	 * pinata starts with a fixed key; the two device_base keys have no default and stay null
	 * unless assigned.
	 */
	public String pinata = "pinata";

	public String				device_base_back;
	public String				device_base_front;

	public CalaveraAudioVO	audio;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(device_base_back), bonusGame.getAndImageFilePath(device_base_back), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(device_base_front), bonusGame.getAndImageFilePath(device_base_front), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(pinata), bonusGame.getAndImageFilePath(pinata), false));
		// audio is dereferenced here, so it must be set before this runs or a NullPointerException
		// is thrown.
		tasks.addTask(audio.createDownloadTasks(bonusGame));
		return tasks;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}
}

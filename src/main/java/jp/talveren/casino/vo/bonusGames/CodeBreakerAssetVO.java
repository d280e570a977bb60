/*
 * Lists the Code Breaker bonus game's images for download and exposes its audio settings. The
 * constructor makes bg_01 the inherited background. createDownloadTasks adds bg_02, the button,
 * device, window and light images to the base class's group, each as a download of one key to both
 * platform paths. It then passes the audio object's group to addTasks, so audio must be set before
 * the call.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class CodeBreakerAssetVO extends AssetsVO {

	/**
	 * Field initializers run before the constructor body, so background receives this value rather
	 * than null.
	 */
	public String				bg_01	= "bg_01+jpg";
	public String				bg_02	= "bg_02+jpg";
	public String				bars;
	public String				button_green_downstate;
	public String				button_green_upstate;
	public String				button_red_downstate;
	public String				button_red_upstate;
	public String				device;
	public String				glasswindow;
	public String				light_bluelight;
	public String				light_greenlight;
	public String				light_redlight;
	public CodeBreakerAudioVO	audio;

	public CodeBreakerAssetVO() {
		background = bg_01;
	}

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		// bg_02 is resolved through getIos5ImageFilePath, unlike the other images, which use
		// getIosImageFilePath. bg_01 gets no task of its own here; it is only the value given to
		// background.
		tasks.addTask(new DownloadTask(bonusGame.getIos5ImageFilePath(bg_02), bonusGame.getAndImageFilePath(bg_02), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(bars), bonusGame.getAndImageFilePath(bars), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(button_green_upstate), bonusGame.getAndImageFilePath(button_green_upstate), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(button_green_downstate), bonusGame.getAndImageFilePath(button_green_downstate), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(button_red_upstate), bonusGame.getAndImageFilePath(button_red_upstate), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(button_red_downstate), bonusGame.getAndImageFilePath(button_red_downstate), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(device), bonusGame.getAndImageFilePath(device), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(glasswindow), bonusGame.getAndImageFilePath(glasswindow), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(light_bluelight), bonusGame.getAndImageFilePath(light_bluelight), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(light_greenlight), bonusGame.getAndImageFilePath(light_greenlight), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(light_redlight), bonusGame.getAndImageFilePath(light_redlight), false));

		// Uses addTasks, where the other asset classes call addTask with the audio group.
		tasks.addTasks(audio.createDownloadTasks(bonusGame));
		return tasks;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}
}

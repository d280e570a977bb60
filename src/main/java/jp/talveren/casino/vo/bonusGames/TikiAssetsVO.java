/*
 * Holds ten image file names plus an audio description, and turns them all into one download
 * group. createDownloadTasks extends the group built by the parent class with one image download
 * per field. It then nests the audio's own group as a single task, so images and sounds are
 * fetched through the same group.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class TikiAssetsVO extends AssetsVO implements MatchTwoAssetsVO {

	public String coconut_down;
	public String coconut_up;
	public String totem1;
	public String totem2;
	public String totem3;
	public String totem4;
	public String totem5;
	public String totem6;
	public String totem7;
	public String totem_rewards;
	public TikiAudioVO audio;

	/**
	 * Precondition: audio must be set, because its createDownloadTasks is called directly. Its
	 * whole group is added as one nested task after the ten image downloads.
	 */
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(coconut_down), bonusGame.getAndImageFilePath(coconut_down), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(coconut_up), bonusGame.getAndImageFilePath(coconut_up), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(totem1), bonusGame.getAndImageFilePath(totem1), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(totem2), bonusGame.getAndImageFilePath(totem2), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(totem3), bonusGame.getAndImageFilePath(totem3), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(totem4), bonusGame.getAndImageFilePath(totem4), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(totem5), bonusGame.getAndImageFilePath(totem5), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(totem6), bonusGame.getAndImageFilePath(totem6), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(totem7), bonusGame.getAndImageFilePath(totem7), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(totem_rewards), bonusGame.getAndImageFilePath(totem_rewards), false));
		tasks.addTask(audio.createDownloadTasks(bonusGame));
		return tasks;
	}

	/**
	 * Exposes the audio field under the parent's AudioVO type; it is null until something assigns
	 * it.
	 */
	@Override
	public AudioVO getAudio() {
		return audio;
	}

}

/*
 * Lists the Circus bonus game's images for download and exposes its audio settings. It is also
 * typed as MatchTwoAssetsVO. createDownloadTasks extends the base class's group with one task per
 * balloon and minigame image, each pairing the getIosImageFilePath and getAndImageFilePath
 * locations of the same key. It then appends the audio object's download group as a single nested
 * task.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class CircusAssetsVO extends AssetsVO implements MatchTwoAssetsVO {

	public String			balloon_blue;
	public String			balloon_green;
	public String			balloon_purple;
	public String			balloon_red;
	public String			minigame_pop;
	public String			minigame_x;

	public CircusAudioVO	audio;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);

		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(balloon_blue), bonusGame.getAndImageFilePath(balloon_blue), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(balloon_green), bonusGame.getAndImageFilePath(balloon_green), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(balloon_purple), bonusGame.getAndImageFilePath(balloon_purple), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(balloon_red), bonusGame.getAndImageFilePath(balloon_red), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(minigame_pop), bonusGame.getAndImageFilePath(minigame_pop), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(minigame_x), bonusGame.getAndImageFilePath(minigame_x), false));
		// audio must be non-null here, otherwise this line throws a NullPointerException.
		tasks.addTask(audio.createDownloadTasks(bonusGame));
		return tasks;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}
}

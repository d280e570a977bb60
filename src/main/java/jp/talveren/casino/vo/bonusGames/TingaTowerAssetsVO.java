/*
 * Adds only audio to the parent's download group: all the audio downloads are nested as one task
 * after whatever the parent adds.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class TingaTowerAssetsVO extends AssetsVO {

	/**
	 * Created eagerly, so createDownloadTasks and getAudio work even when nothing assigns this
	 * field.
	 */
	public TingaTowerAudioVO audio = new TingaTowerAudioVO();

	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		tasks.addTask(audio.createDownloadTasks(bonusGame));
		return tasks;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}

}

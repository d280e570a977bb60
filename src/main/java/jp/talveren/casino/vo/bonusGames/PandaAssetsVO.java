/*
 * Describes the image and audio assets of one bonus game and extends the base download group with
 * five image downloads, followed by the audio group as one nested task.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class PandaAssetsVO extends AssetsVO
{
	public String	device_base_back;
	public String	device_base_front;
	public String	leaves;
	public String	bamboo_short;
	public String	bamboo_long;

	public PandaAudioVO	audio;

	public PandaAssetsVO()
	{
		// Three image names get defaults here; device_base_back and device_base_front have none
		// and stay null unless assigned.
		leaves = "leaves";
		bamboo_short = "bamboo_short";
		bamboo_long = "bamboo_long";
	}

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
	{
		TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);

		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(device_base_back), bonusGameVO.getAndImageFilePath(device_base_back), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(device_base_front), bonusGameVO.getAndImageFilePath(device_base_front), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(leaves), bonusGameVO.getAndImageFilePath(leaves), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bamboo_short), bonusGameVO.getAndImageFilePath(bamboo_short), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(bamboo_long), bonusGameVO.getAndImageFilePath(bamboo_long), false));

		// Throws NullPointerException if audio was never set; the audio group is added last, as a
		// single task.
		downloadTasks.addTask(audio.createDownloadTasks(bonusGameVO));

		return downloadTasks;
	}

	@Override
	public AudioVO getAudio()
	{
		return audio;
	}
}

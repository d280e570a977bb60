/*
 * Lists the image and audio assets of one bonus game; createDownloadTasks extends the base
 * download group with two image downloads and then the audio group as one nested task.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class MummyDigAssetsVO extends AssetsVO
{
	public String	sarcophagusLid;
	public String	dialogbox;

	public MummyDigAudioVO	audio;

	public MummyDigAssetsVO()
	{
		// Default for the inherited loading field; the two image fields declared here have no
		// default.
		loading = "BigDig/dialog/loading";
	}

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
	{
		TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);

		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(sarcophagusLid), bonusGameVO.getAndImageFilePath(sarcophagusLid), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(dialogbox), bonusGameVO.getAndImageFilePath(dialogbox), false));

		// Throws NullPointerException if audio was never set.
		downloadTasks.addTask(audio.createDownloadTasks(bonusGameVO));

		return downloadTasks;
	}

	@Override
	public AudioVO getAudio()
	{
		return audio;
	}
}

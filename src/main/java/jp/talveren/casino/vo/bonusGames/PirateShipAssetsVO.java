/*
 * Describes the images and audio of one bonus game and builds their downloads on top of the base
 * download group, ending with the audio group nested as one task.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class PirateShipAssetsVO extends AssetsVO
{
	public String					ship1;
	public String					ship2;
	public String					ship3;
	public String					ship4;
	public String					cannonball;
	public String					foreground;
	public String					background2;

	public PirateShipAudioVO		audio;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGameVO)
	{

		TaskGroup downloadTasks = super.createDownloadTasks(bonusGameVO);

		// background2 and foreground take their iOS path from getIos5ImageFilePath instead of
		// getIosImageFilePath, while their Android path comes from the same method as the other
		// images.
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIos5ImageFilePath(background2), bonusGameVO.getAndImageFilePath(background2), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(cannonball), bonusGameVO.getAndImageFilePath(cannonball), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIos5ImageFilePath(foreground), bonusGameVO.getAndImageFilePath(foreground), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(ship1), bonusGameVO.getAndImageFilePath(ship1), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(ship2), bonusGameVO.getAndImageFilePath(ship2), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(ship3), bonusGameVO.getAndImageFilePath(ship3), false));
		downloadTasks.addTask(new DownloadTask(bonusGameVO.getIosImageFilePath(ship4), bonusGameVO.getAndImageFilePath(ship4), false));

		// audio must be set before this call, or it throws NullPointerException.
		downloadTasks.addTask(audio.createDownloadTasks(bonusGameVO));

		return downloadTasks;
	}

	@Override
	public AudioVO getAudio()
	{
		return audio;
	}
}

/*
 * Builds the download plan for an eight-bit bonus game. Each image name in the public fields
 * becomes one DownloadTask that pairs its iOS and Android paths from the BonusGameVO. The audio
 * object's own task group is then nested inside the same group. getAudio hands that audio object
 * to callers that only know AudioVO.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class EightBitAssetsVO extends AssetsVO
{
	public String	castle1;
	public String	castle2;
	public String	castle3;
	public String	castle4;
	public String	castle5;

	public String	block1;
	public String	block2;
	public String	block3;
	public String	block4;
	public String	block5;

	public String	ground;

	public String	bomb;
	public String	explosion;

	public String	char_move;
	public String	char_idle;
	public String	char_jump;

	/**
	 * Must be set before createDownloadTasks runs, because its task group is added with no null
	 * check; the whole audio group becomes a single task inside the image group.
	 */
	public EightBitAudioVO	audio;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO vo)
	{
		// Tasks are appended to the group returned by the base class rather than to a new one, so
		// the base class's downloads and these run as one group.
		TaskGroup group = super.createDownloadTasks(vo);

		// images
		group.addTask(new DownloadTask(vo.getIosImageFilePath(castle1), vo.getAndImageFilePath(castle1), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(castle2), vo.getAndImageFilePath(castle2), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(castle3), vo.getAndImageFilePath(castle3), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(castle4), vo.getAndImageFilePath(castle4), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(castle5), vo.getAndImageFilePath(castle5), false));

		group.addTask(new DownloadTask(vo.getIosImageFilePath(block1), vo.getAndImageFilePath(block1), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(block2), vo.getAndImageFilePath(block2), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(block3), vo.getAndImageFilePath(block3), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(block4), vo.getAndImageFilePath(block4), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(block5), vo.getAndImageFilePath(block5), false));

		// Only ground takes its iOS path from getIos5ImageFilePath instead of getIosImageFilePath;
		// its Android path comes from the same getter as every other image.
		group.addTask(new DownloadTask(vo.getIos5ImageFilePath(ground), vo.getAndImageFilePath(ground), false));

		group.addTask(new DownloadTask(vo.getIosImageFilePath(bomb), vo.getAndImageFilePath(bomb), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(explosion), vo.getAndImageFilePath(explosion), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(char_move), vo.getAndImageFilePath(char_move), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(char_idle), vo.getAndImageFilePath(char_idle), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(char_jump), vo.getAndImageFilePath(char_jump), false));

		// audio
		group.addTask(audio.createDownloadTasks(vo));

		return group;
	}

	/**
	 * Returns the typed field as the base AudioVO, so generic code can load and unload sounds
	 * without knowing the game.
	 */
	@Override
	public AudioVO getAudio()
	{
		return audio;
	}
}

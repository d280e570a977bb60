/*
 * Lists the images of a higher-or-lower bonus game for download: the initial, final and bonus
 * images, then the ten digit images 0 to 9, then the audio object's own task group. Each name
 * becomes one DownloadTask whose iOS and Android paths come from the BonusGameVO.
 */
package jp.talveren.casino.vo.bonusGames;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public class HiLowAssetsVO extends AssetsVO
{
	public String	initial;
	/**
	 * final is a Java keyword, so the field is named mFinal and Jackson maps the JSON property
	 * "final" onto it.
	 */
	@JsonProperty("final")
	public String	mFinal;
	public String	digit0;
	public String	digit1;
	public String	digit2;
	public String	digit3;
	public String	digit4;
	public String	digit5;
	public String	digit6;
	public String	digit7;
	public String	digit8;
	public String	digit9;
	public String	bonus;

	/**
	 * Must be set before createDownloadTasks runs, because its task group is added with no null
	 * check.
	 */
	public HiLowAudioVO	audio;

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO vo)
	{
		TaskGroup group = super.createDownloadTasks(vo);

		// images
		group.addTask(new DownloadTask(vo.getIosImageFilePath(initial), vo.getAndImageFilePath(initial), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(mFinal), vo.getAndImageFilePath(mFinal), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(bonus), vo.getAndImageFilePath(bonus), false));
		// Digits are queued in order 0 to 9 after bonus; each digit image has its own field, so a
		// full set needs all ten.
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit0), vo.getAndImageFilePath(digit0), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit1), vo.getAndImageFilePath(digit1), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit2), vo.getAndImageFilePath(digit2), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit3), vo.getAndImageFilePath(digit3), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit4), vo.getAndImageFilePath(digit4), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit5), vo.getAndImageFilePath(digit5), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit6), vo.getAndImageFilePath(digit6), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit7), vo.getAndImageFilePath(digit7), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit8), vo.getAndImageFilePath(digit8), false));
		group.addTask(new DownloadTask(vo.getIosImageFilePath(digit9), vo.getAndImageFilePath(digit9), false));

		// audio
		group.addTask(audio.createDownloadTasks(vo));

		return group;
	}

	@Override
	public AudioVO getAudio()
	{
		return audio;
	}
}

/*
 * Holds twelve image file names and an audio description, and combines their downloads into one
 * group. createDownloadTasks appends one image download per field to the group built by the
 * parent. It then nests the audio group as a single task.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

/** Contains the assets used for the zombie bonus game. */
public class ZombieAssetsVO extends AssetsVO {
	/**
	 * Only this name has a default value. The other eleven stay null unless something sets them,
	 * and are passed to the path builders as they are.
	 */
	public String madScienceElectricity = "MadScienceElectricity+png";
	public String madScienceLightningBG;
	public String madScienceLightningCap;
	public String madScienceLowerStrap;
	public String madScienceStrap;
	public String madScienceZombieHead;
	public String madScienceZombieLegs;
	public String madScienceZombieTorso;
	public String threeMoonBrainBlue;
	public String threeMoonBrainGreen;
	public String threeMoonBrainPurple;
	public String threeMoonMoon;

	/**
	 * Created eagerly, so the audio task at the end of createDownloadTasks has an object to call
	 * even when nothing assigns this field.
	 */
	public ZombieAudioVO audio = new ZombieAudioVO();

	/**
	 * Each download pairs getIosImageFilePath with getAndImageFilePath for the same name, in field
	 * order. The audio group goes last, as one nested task.
	 */
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(madScienceElectricity), bonusGame
				.getAndImageFilePath(madScienceElectricity), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(madScienceLightningBG), bonusGame
				.getAndImageFilePath(madScienceLightningBG), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(madScienceLightningCap), bonusGame
				.getAndImageFilePath(madScienceLightningCap), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(madScienceLowerStrap), bonusGame
				.getAndImageFilePath(madScienceLowerStrap), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(madScienceStrap), bonusGame
				.getAndImageFilePath(madScienceStrap), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(madScienceZombieHead), bonusGame
				.getAndImageFilePath(madScienceZombieHead), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(madScienceZombieLegs), bonusGame
				.getAndImageFilePath(madScienceZombieLegs), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(madScienceZombieTorso), bonusGame
				.getAndImageFilePath(madScienceZombieTorso), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(threeMoonBrainBlue), bonusGame
				.getAndImageFilePath(threeMoonBrainBlue), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(threeMoonBrainGreen), bonusGame
				.getAndImageFilePath(threeMoonBrainGreen), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(threeMoonBrainPurple), bonusGame
				.getAndImageFilePath(threeMoonBrainPurple), false));
		tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(threeMoonMoon), bonusGame
				.getAndImageFilePath(threeMoonMoon), false));
		tasks.addTask(audio.createDownloadTasks(bonusGame));
		return tasks;
	}

	public AudioVO getAudio() {
		return audio;
	}
}

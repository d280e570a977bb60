/*
 * Holds the image names of the sushi wheel game and turns them into download work.
 * createDownloadTasks extends the base group with one task per image name. Each task gets the iOS
 * and Android file paths that gameInfo derives from that name. The audio object's own task group
 * is then nested into the same group. The scene and hosts later use these names as texture keys,
 * so each name needs a matching downloaded image.
 */
package jp.talveren.casino.bonus.cutesushi;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class SushiSpinAssetsVO extends AssetsVO {

	/**
	 * Each string is an image name, used here to build download paths and elsewhere as a texture
	 * key.
	 */
	public String dialogbox;
	public String chefhost;
	public String chefhead;
	public String chefbody;
	public String chefknife;
	public String chefarm;
	public String cathost;
	public String catface;
	public String wheel;
	public String wheelbase;
	public String wheelmarker;
	public String wheelmarkerbase;
	public String countertop;
	public String countertopsmall;
	public String spinbutton;
	public String spinbuttonpressed;

	/**
	 * Created with the object, so createDownloadTasks and getAudio can use it without separate
	 * setup.
	 */
	public SushiSpinAudioVO audio = new SushiSpinAudioVO();

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO gameInfo) {
		// The base tasks come first, and the sixteen image tasks and the audio group are appended
		// after them.
		TaskGroup group = super.createDownloadTasks(gameInfo);
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(dialogbox), gameInfo.getAndImageFilePath(dialogbox), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(chefhost), gameInfo.getAndImageFilePath(chefhost), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(chefhead), gameInfo.getAndImageFilePath(chefhead), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(chefbody), gameInfo.getAndImageFilePath(chefbody), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(chefknife), gameInfo.getAndImageFilePath(chefknife), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(chefarm), gameInfo.getAndImageFilePath(chefarm), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(cathost), gameInfo.getAndImageFilePath(cathost), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(catface), gameInfo.getAndImageFilePath(catface), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(wheel), gameInfo.getAndImageFilePath(wheel), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(wheelbase), gameInfo.getAndImageFilePath(wheelbase), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(wheelmarker), gameInfo.getAndImageFilePath(wheelmarker), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(wheelmarkerbase), gameInfo.getAndImageFilePath(wheelmarkerbase), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(countertop), gameInfo.getAndImageFilePath(countertop), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(countertopsmall), gameInfo.getAndImageFilePath(countertopsmall), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(spinbutton), gameInfo.getAndImageFilePath(spinbutton), false));
		group.addTask(new DownloadTask(gameInfo.getIosImageFilePath(spinbuttonpressed), gameInfo.getAndImageFilePath(spinbuttonpressed),
				false));
		// The audio downloads go in as one nested group rather than as separate entries.
		group.addTask(audio.createDownloadTasks(gameInfo));
		return group;
	}

	@Override
	public AudioVO getAudio() {
		return audio;
	}


}

/*
 * Shared download logic for duel-style bonus games whose image keys come from abstract getters
 * that each subclass implements. createDownloadTasks starts from the base class's group. It adds
 * each single image (portrait background, item-button background, judge, bench) only when its key
 * is non-empty, and each image array only when non-null, in a fixed order. Finally it nests the
 * audio group if getAudioVO returns an object. The constructor fixes the background key.
 */
package jp.talveren.casino.vo.bonusGames;

import android.text.TextUtils;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

public abstract class DuelAssetVO extends AssetsVO {

	/**
	 * These protected arrays are not read in this class; downloads go only through the abstract
	 * getters.
	 */
	protected String[]	mPortraits;
	protected String[]	mItemButtons;
	protected String[]	mItemHighlights;
	protected String[]	mItems;

	protected String[]	mPlayerCastAniKeys;
	protected String[]	mItemEffectAniKeys;
	protected String[]	mPlayerDamageAniKeys;

	protected DuelAssetVO() {
		background = "bg_01+jpg";
	}

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);

		// TextUtils.isEmpty is true for both null and "", so returning either skips this image.
		if (!TextUtils.isEmpty(getPortraitsBg())) {
			tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(getPortraitsBg()), bonusGame.getAndImageFilePath(getPortraitsBg()), false));
		}

		if (!TextUtils.isEmpty(getItemButtonsBg())) {
			tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(getItemButtonsBg()), bonusGame.getAndImageFilePath(getItemButtonsBg()), false));
		}

		// A null array skips the whole group, but elements inside a non-null array are passed on
		// without any check.
		if (getPortraits() != null) {
			for (String path : getPortraits()) {
				tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(path), bonusGame.getAndImageFilePath(path), false));
			}
		}

		if (getItemButtons() != null) {
			for (String path : getItemButtons()) {
				tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(path), bonusGame.getAndImageFilePath(path), false));
			}
		}

		if (getItemHighlights() != null) {
			for (String path : getItemHighlights()) {
				tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(path), bonusGame.getAndImageFilePath(path), false));
			}
		}

		if (getItems() != null) {
			for (String path : getItems()) {
				tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(path), bonusGame.getAndImageFilePath(path), false));
			}
		}

		if (!TextUtils.isEmpty(getJudge())) {
			tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(getJudge()), bonusGame.getAndImageFilePath(getJudge()), false));
		}

		if (!TextUtils.isEmpty(getBench())) {
			tasks.addTask(new DownloadTask(bonusGame.getIosImageFilePath(getBench()), bonusGame.getAndImageFilePath(getBench()), false));
		}

		// A null audio object simply leaves sounds out of the download group.
		if (getAudioVO() != null) {
			tasks.addTask(getAudioVO().createDownloadTasks(bonusGame));
		}

		return tasks;
	}

	public abstract DuelAudioVO getAudioVO();

	/**
	 * The animation key getters play no part in createDownloadTasks.
	 */
	public abstract String[] getPlayerCastAniKeys();

	public abstract String[] getItemEffectAniKeys();

	public abstract String[] getmPlayerDamageAniKeys();

	public abstract String getPortraitsBg();

	public abstract String[] getPortraits();

	public abstract String getBench();

	public abstract String getJudge();

	public abstract String getItemButtonsBg();

	public abstract String[] getItems();

	public abstract String[] getItemButtons();

	public abstract String[] getItemHighlights();

}

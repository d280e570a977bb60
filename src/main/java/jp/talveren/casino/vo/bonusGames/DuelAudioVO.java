/*
 * Shared sound handling for duel-style bonus games whose file keys come from package-private
 * abstract getters. createDownloadTasks adds the item sounds, then select and victory, each only
 * when present. loadSounds gathers the same files into FileSounds: select under 101, victory under
 * 102, and item i under 103 plus i. It registers them with the manager in one call and skips the
 * call when the list is empty. unloadSounds frees those IDs through the stored manager and clears
 * it.
 */
package jp.talveren.casino.vo.bonusGames;

import android.text.TextUtils;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;
import com.funzio.pure2D.sounds.FileSound;
import com.funzio.pure2D.sounds.Media;
import com.funzio.pure2D.sounds.Soundable;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.sounds.CasinoSoundManager;

public abstract class DuelAudioVO extends AudioVO {

	public final static int	SELECT		= 101;
	public final static int	VICTORY		= 102;
	/**
	 * Item IDs start above SELECT and VICTORY, so item indexes from 0 upward never reuse 101 or
	 * 102.
	 */
	private final static int BASE_ITEM_SOUND_INDEX = 103;

	/**
	 * Get the item sound index
	 */
	public static int getItemSoundIndex(int itemIndex) {
		// Item 0 gets 103 and item 2 gets 105; loadSounds and unloadSounds both use this mapping.
		return BASE_ITEM_SOUND_INDEX + itemIndex;
	}
	
	protected CasinoSoundManager	mSoundManager;

	/**
	 * Package-private abstract methods, so only subclasses in this package can implement them.
	 */
	abstract String getSelect();

	abstract String getVictory();

	abstract String[] getItems();

	@Override
	public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
		TaskGroup tasks = super.createDownloadTasks(bonusGame);

		if (getItems() != null) {
			for (String path : getItems()) {
				tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(path), bonusGame.getAndAudioFilePath(path), false));
			}
		}

		if (!TextUtils.isEmpty(getSelect())) {
			tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(getSelect()), bonusGame.getAndAudioFilePath(getSelect()), false));
		}

		if (!TextUtils.isEmpty(getVictory())) {
			tasks.addTask(new DownloadTask(bonusGame.getIosAudioFilePath(getVictory()), bonusGame.getAndAudioFilePath(getVictory()), false));
		}

		return tasks;
	}

	@Override
	public Media loadSounds(CasinoSoundManager audioManager, BonusGameVO bonusGame) {
		mSoundManager = audioManager;

		List<FileSound> loadSounds = new ArrayList<FileSound>();

		if (!TextUtils.isEmpty(getSelect())) {
			loadSounds.add(new FileSound(SELECT, bonusGame.getAndAudioFilePath(getSelect())));
		}

		if (!TextUtils.isEmpty(getVictory())) {
			loadSounds.add(new FileSound(VICTORY, bonusGame.getAndAudioFilePath(getVictory())));
		}

		if (getItems() != null) {
			// The position in getItems decides the ID, so reordering the array changes which file
			// each item ID plays.
			int len = getItems().length;
			for (int i = 0; i < len; i++) {
				loadSounds.add(new FileSound(getItemSoundIndex(i), bonusGame.getAndAudioFilePath(getItems()[i])));
			}
		}

		// Skips the manager call when there is nothing to register.
		if (!loadSounds.isEmpty()) {
			mSoundManager.load(loadSounds.toArray(new Soundable[loadSounds.size()]));
		}

		// Returns null, so duel games get no music Media from this class.
		return null;
	}

	@Override
	public void unloadSounds() {
		if (mSoundManager != null) {
			// SELECT and VICTORY are released without the emptiness checks loadSounds applied.
			// Item IDs come from the current getItems length, so the array needs the same length
			// it had during loadSounds for every item ID to be released.
			mSoundManager.unload(mSoundManager.getSound(SELECT));
			mSoundManager.unload(mSoundManager.getSound(VICTORY));

			if (getItems() != null) {
				int len = getItems().length;
				for (int i = 0; i < len; i++) {
					mSoundManager.unload(mSoundManager.getSound(getItemSoundIndex(i)));
				}
			}

			mSoundManager = null;
		}
	}
}

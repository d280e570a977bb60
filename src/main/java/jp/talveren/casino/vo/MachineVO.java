/*
 * Keeps static tables of all known machines, built from the slot_machines and video_poker tables,
 * plus a per-machine asset hash table taken from the login result, and adds the fields full
 * machine models need. populateActiveMachines must run before get, getLightData or getNextMachine
 * give results, and clearVO empties every table so the next populate call rebuilds them. get
 * returns a slot or poker model from the database, keeping the last one in a single-entry cache.
 */
package jp.talveren.casino.vo;

import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.network.LoginResultVO;
import jp.talveren.jackpot.CasinoApplication;

public abstract class MachineVO extends LightMachineVO {
	private static final Lock MACHINE_MODEL_LOCK = new Lock() {

		@Override
		public void unlock() {}

		@Override
		public boolean tryLock(long time, TimeUnit unit)
				throws InterruptedException {
			return false;
		}

		@Override
		public boolean tryLock() {
			return false;
		}

		@Override
		public Condition newCondition() {
			return null;
		}

		@Override
		public void lockInterruptibly() throws InterruptedException {}

		@Override
		public void lock() {}
	};
	
	public static void Lock() {
		MACHINE_MODEL_LOCK.lock();
	}
	
	public static void Unlock() {
		MACHINE_MODEL_LOCK.unlock();
	}

	protected static final String ICON_SUFFIX = "_lobby";

	protected static final String ICON_BG_SUFFIX = "_background";

	protected static final String ICON_PANEL_SUFFIX = "_panel";

	/**
	 * Returns null for ids that are inactive, download-state, or not loaded yet.
	 */
	public static LightMachineVO getLightData(int machine_id) {
		return ACTIVE_MACHINES_LIGHT_DATAMAP.get(machine_id);
	}
	
	/**
	 * Single-entry cache for get; replaced whenever a different id is asked for.
	 */
	private static MachineVO sLastAccessMachineModel;
	
	
	/**
	 * An id missing from MACHINE_TYPE_MAP reads as 0, which matches neither type, so the cache is
	 * cleared and null is returned.
	 */
	public static synchronized MachineVO get(int machine_id) {
		if (sLastAccessMachineModel == null || sLastAccessMachineModel.id != machine_id) {
			sLastAccessMachineModel = null;
			int type = MACHINE_TYPE_MAP.get(machine_id);
			if (type == MachineVO.MACHINE_TYPE_SLOT) {
				sLastAccessMachineModel = Model.getDbManager().getSlotMachineById(machine_id);
			} else if (type == MachineVO.MACHINE_TYPE_POKER) {
				sLastAccessMachineModel = Model.getDbManager().getPokerMachineById(machine_id);
			}
		}
		return sLastAccessMachineModel;
	}

	/**
	 * Runs only while the hash table is empty and the login result still carries its md5 list;
	 * entries with a machine id of 0 or less are skipped. The list is then set to null, so it is
	 * consumed once.
	 */
	public static void populateMachineHash() {
		Lock();
		if (MACHINE_HASH_MAP.size() == 0 && Model.getInstance() != null &&
				Model.getInstance().mLoginResultVO.asset_type_md5s != null) {
			MACHINE_HASH_MAP.clear();
			for(LoginResultVO.AssetTypeMD5 assetmd5 : Model.getInstance().mLoginResultVO.asset_type_md5s) {
				if (assetmd5.machine_id > 0) {
					MACHINE_HASH_MAP.put(assetmd5.machine_id, assetmd5.md5);
				}
			}
			Model.getInstance().mLoginResultVO.asset_type_md5s = null;	
		}
		Unlock();
	}

	public abstract String getPayTablePageBgPath(int page);
	
	public String getLoadingScreenPath() {
		return getSdRootFolder() + NameUtil.andJpgFile(name, MachineVO.LOADING_SCREEN, isTablet());
	}
	
	public static final SparseArray<String> MACHINE_HASH_MAP = new SparseArray<String>();

	public static final String COLUMN_MACHINE_TYPE = "machine_type";

	public static final String COLUMN_LEVEL_REQUIRED = "level_required";

	public static final String COLUMN_MACHINE_STATE = "android_machine_state";

	public static final String COLUMN_IS_JACKPOT = "is_jackpot_machine";

	public static final String COLUMN_MACHINE_TITLE = "machine_title";

	public static final String COLUMN_BETS_ALLOWED = "bets_allowed";

	public static final String COLUMN_VERSION = "version";

	public static final String COLUMN_IS_HIGH_ROLLER = "is_high_roller";

	public static final int MACHINE_STATE_INACTIVE = 0;

	public static final int MACHINE_STATE_ACTIVE = 1;

	public static final int MACHINE_STATE_PENDING = 2;

	public static final int MACHINE_STATE_COMING = 3;

	public static final int MACHINE_STATE_LIMITED = 4;

	public static final int MACHINE_STATE_SOCIAL = 5;

	public static final int MACHINE_STATE_DOWNLOAD = 6;

	public static final int MACHINE_STATE_HIGH_ROLLER = 7;

	public static final int MACHINE_TYPE_SLOT = 1;

	public static final int MACHINE_TYPE_POKER = 2;
	
	public static final String HUD_TOP_BG = "hud_top_bg";
	public static final String HUD_BOTTOM_BG = "hud_bottom_bg";
	public static final String LOADING_SCREEN = "loading_screen";
	
	/**
	 * Holds the slot or poker type for every row of both tables, including inactive ones, so get
	 * can pick the right table.
	 */
	public static final SparseIntArray MACHINE_TYPE_MAP = new SparseIntArray();

	/**
	 * Built from the sorted list, so it holds active machines only.
	 */
	public static final SparseArray<LightMachineVO> ACTIVE_MACHINES_LIGHT_DATAMAP = new SparseArray<LightMachineVO>();

	public static final ArrayList<LightMachineVO> SORTED_ACTIVE_MACHINES = new ArrayList<LightMachineVO>();

	public static boolean populateActiveMachines() {
		
		boolean success = true;
		Lock();
		try {
			// Rebuilds when either table is empty or their sizes differ; otherwise the existing
			// tables are kept.
			if (SORTED_ACTIVE_MACHINES.size() == 0 || MACHINE_TYPE_MAP.size() == 0
					|| (SORTED_ACTIVE_MACHINES.size() != MACHINE_TYPE_MAP.size())) {

				SORTED_ACTIVE_MACHINES.clear();
				ACTIVE_MACHINES_LIGHT_DATAMAP.clear();
				MACHINE_TYPE_MAP.clear();

				Cursor slotMachineDataCursor = Model.getDbManager()
						.getAllDataForTable("slot_machines",
								"id", "name",
								COLUMN_MACHINE_TYPE, COLUMN_LEVEL_REQUIRED,
								COLUMN_MACHINE_STATE, COLUMN_IS_JACKPOT);

				if (slotMachineDataCursor.moveToFirst()) {
					do {
						LightMachineVO light_vo = new LightMachineVO(
								slotMachineDataCursor);
						int column_index = slotMachineDataCursor
								.getColumnIndex(COLUMN_MACHINE_TYPE);
						if (column_index != -1) {
							light_vo.machine_type = slotMachineDataCursor
									.getString(column_index);
						}
						MACHINE_TYPE_MAP.put(light_vo.id, MACHINE_TYPE_SLOT);
						// Inactive and download-state machines get a type entry but are left out
						// of the active lists.
						if (light_vo.android_machine_state != MACHINE_STATE_INACTIVE
								&& !light_vo.isDownload()) {
							SORTED_ACTIVE_MACHINES.add(light_vo);
						}
					} while (slotMachineDataCursor.moveToNext());
				}
				slotMachineDataCursor.close();

				Cursor videoPokerDataCursor = Model.getDbManager()
						.getAllDataForTable("video_poker",
								"id", "name",
								COLUMN_LEVEL_REQUIRED, COLUMN_MACHINE_STATE);

				if (videoPokerDataCursor.moveToFirst()) {
					do {
						LightMachineVO light_vo = new LightMachineVO(
								videoPokerDataCursor);
						// Video poker rows carry no machine_type column, so the type is fixed
						// here.
						light_vo.machine_type = "vp";
						MACHINE_TYPE_MAP.put(light_vo.id, MACHINE_TYPE_POKER);
						if (light_vo.android_machine_state != MACHINE_STATE_INACTIVE
								&& !light_vo.isDownload()) {
							SORTED_ACTIVE_MACHINES.add(light_vo);
						}
					} while (videoPokerDataCursor.moveToNext());
				}
				videoPokerDataCursor.close();

				// Orders by required level ascending; Collections.sort is stable, so equal levels
				// keep slots before poker in database order.
				Collections.sort(SORTED_ACTIVE_MACHINES,
						new Comparator<LightMachineVO>() {
							@Override
							public int compare(LightMachineVO lhs,
									LightMachineVO rhs) {
								return ((lhs.level_required > rhs.level_required) ? 1
										: ((lhs.level_required < rhs.level_required) ? -1
												: 0));
							}
						});

				for (LightMachineVO vo : SORTED_ACTIVE_MACHINES) {
					ACTIVE_MACHINES_LIGHT_DATAMAP.put(vo.id, vo);
				}
			}
		} catch (Exception e) {
			// Any failure empties all three tables so no half-built state remains, and the method
			// reports false.
			SORTED_ACTIVE_MACHINES.clear();
			ACTIVE_MACHINES_LIGHT_DATAMAP.clear();
			MACHINE_TYPE_MAP.clear();
			Logger.logInfo("MachineVO: Error populating active machines");
			success = false;
		} finally {
			Unlock();
		}
		return success;
	}

	public String machine_title;

	public List<Float> bets_allowed;

	public int version;

	public boolean is_high_roller;

	public int mMachineType;

	public int friends_count;

	/**
	 * Fills the full-model columns on top of the light fields. bets_allowed is stored as a JSON
	 * array string, so "[1,5,10]" becomes [1.0, 5.0, 10.0]; a parse failure or missing column
	 * leaves an empty list, never null.
	 */
	public MachineVO(final Cursor dbResults) {
		super(dbResults);

		int column_index = dbResults.getColumnIndex(COLUMN_MACHINE_TITLE);
		if (column_index != -1) {
			this.machine_title = dbResults.getString(column_index);
		}

		column_index = dbResults.getColumnIndex(COLUMN_BETS_ALLOWED);
		if (column_index != -1) {
			try {
				final String bets_allowed_str = dbResults.getString(column_index);
				this.bets_allowed = CasinoApplication.getInstance().getObjectMapper()
						.readValue(bets_allowed_str, new TypeReference<ArrayList<Float>>() {});
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		if (this.bets_allowed == null) {
			this.bets_allowed = new ArrayList<Float>();
		}

		column_index = dbResults.getColumnIndex(COLUMN_VERSION);
		if (column_index != -1) {
			this.version = dbResults.getInt(column_index);
		}

		column_index = dbResults.getColumnIndex(COLUMN_IS_HIGH_ROLLER);
		if (column_index != -1) {
			this.is_high_roller = dbResults.getInt(column_index) != 0;
		}
		this.mMachineType = MACHINE_TYPE_SLOT; //by default is a slot machine
		this.friends_count = 0;
	}
	
	
	/**
	 * Scans the level-sorted list for the first machine needing more than currentLevel; with
	 * levels 1, 3, 3, 8 and currentLevel 3 it returns the level-8 machine, and null when none is
	 * higher.
	 */
	public static final LightMachineVO getNextMachine(int currentLevel) {

		Lock();//CANNOT FORGET TO UNLOCK
		for (int i = 0; i < SORTED_ACTIVE_MACHINES.size(); i++) {
			LightMachineVO vo = SORTED_ACTIVE_MACHINES.get(i);
			if (vo.level_required > currentLevel) {
				return vo;
			}
		}
		
		Unlock();
		return null;
	}
	
	/**
	 * Empties all four static tables, so the next populate calls start from the database and login
	 * result again.
	 */
	public static void clearVO() {
		Lock();
		SORTED_ACTIVE_MACHINES.clear();
		ACTIVE_MACHINES_LIGHT_DATAMAP.clear();
		MACHINE_TYPE_MAP.clear();
		MACHINE_HASH_MAP.clear();
		Unlock();
	}
}

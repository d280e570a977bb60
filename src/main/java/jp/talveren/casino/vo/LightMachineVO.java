/*
 * Holds the light per-machine data read from a database row and builds the names and paths of its
 * lobby icons, version file and CDN folder. Local paths start from getSdRootFolder, which is empty
 * for the default machine (id 10001) and the SD assets directory otherwise; remote paths start
 * from the login result's cdn_url. Unlock state combines android_machine_state with the current
 * player's level and owned machines.
 */
package jp.talveren.casino.vo;

import android.database.Cursor;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.util.NameUtil;

public class LightMachineVO implements VO{
	
	protected final boolean mIsTablet = false;  //TODO This property controls the tablet process. If turn to be true, there are numbers of works and resources that we need to update. Now forcing it to false
	
	/* MACHINE ICON'S PATH SECTION */
	public String getSdRootFolder(){
		return isDefaultMachine() ? "" : Config.SD_ASSETS_DIR;
	}
	
	
	// TODO: We should store the names in one place, so we don't need to keep the weird logic everywhere. 
	public String getLobbyIconName () {
		// Lowercases the machine name before adding the suffix, so a machine named "Gold" gives
		// "gold_lobby".
		return name.toLowerCase() + MachineVO.ICON_SUFFIX;
	}
	
	public String getLobbyIconBackgroundName () {
		return name.toLowerCase() + MachineVO.ICON_BG_SUFFIX;
	}
	
	public String getLobbyIconPanelName () {
		return name.toLowerCase() + MachineVO.ICON_PANEL_SUFFIX;
	}
	
	public String getLobbyIconPath(boolean remote) {
        String assetName = getLobbyIconName();
		return remote ? Model.getInstance().mLoginResultVO.cdn_url + "images/production_v2/" + NameUtil.iosIcon(assetName, false)
					: getSdRootFolder() + NameUtil.andAssetIcon(assetName);
	}
	
	public String getLobbyIconBackgroundPath(boolean remote) {
		String assetName = getLobbyIconBackgroundName();
		// The default machine's background is read as a bundled "icons/<name>.jpg" file, for
		// example "icons/gold_background.jpg", while other machines use the SD assets directory.
		return remote ? Model.getInstance().mLoginResultVO.cdn_url + "images/production_v2/" + NameUtil.andIconBg(assetName, false)
				: isDefaultMachine() ? String.format("icons/%s.jpg", assetName)
				                     : Config.SD_ASSETS_DIR + NameUtil.andAssetIcon(assetName);
	}
	
	public String getLobbyIconPanelPath(boolean remote) {
        String assetName = getLobbyIconPanelName();
		return remote ? Model.getInstance().mLoginResultVO.cdn_url + "images/production_v2/" + NameUtil.iosIcon(assetName, false)
				: getSdRootFolder() + NameUtil.andAssetIcon(assetName);
	}
	
	/**
	 * Fills the shared hash table on first use, then returns this machine's entry, or an empty
	 * string when the login result listed none for its id.
	 */
	public String getAssetMd5() {
		MachineVO.populateMachineHash();
		return MachineVO.MACHINE_HASH_MAP.get(id, "");
	}
	
	public String cacheString () {
		return NameUtil.formatCacheString(getAssetMd5());
	}
	
	
	public int id;
	public String name;
	public int level_required;
	public int android_machine_state;
	public String machine_type;
	public boolean is_jackpot_machine;
	
	/**
	 * The machine_type segment selects the folder, so video poker rows, which are tagged "vp",
	 * resolve under ".../production_v2/vp/".
	 */
	public String getCdnURL() {
		return Model.getInstance().mLoginResultVO.cdn_url + "images/production_v2/" + machine_type + "/"  ;
	}
	
	public String getVersionPath () {
		// Uses the name as stored, without lowercasing, under the local root.
		return getSdRootFolder() + name + "/version";
	}
	
	/**
	 * Reads only the columns the cursor holds; missing ones keep their defaults. machine_type is
	 * left empty here and is set by the caller that knows which table the row came from.
	 */
	public LightMachineVO(Cursor machineResults) {

		int column_index = machineResults.getColumnIndex("id");
		if (column_index != -1) {
			this.id = machineResults.getInt(column_index);
		}

		column_index = machineResults.getColumnIndex("name");
		if (column_index != -1) {
			this.name = machineResults.getString(column_index);
		}

		column_index = machineResults.getColumnIndex(MachineVO.COLUMN_LEVEL_REQUIRED);
		if (column_index != -1) {
			this.level_required = machineResults.getInt(column_index);
		}

		column_index = machineResults.getColumnIndex(MachineVO.COLUMN_MACHINE_STATE);
		if (column_index != -1) {
			this.android_machine_state = machineResults.getInt(column_index);
		}
 
		column_index = machineResults.getColumnIndex(MachineVO.COLUMN_IS_JACKPOT);
		if (column_index != -1) {
			// Only a stored value of exactly 1 marks a jackpot machine.
			this.is_jackpot_machine = (machineResults.getInt(column_index) == 1);
		} else {
			this.is_jackpot_machine = false;
		}

		this.machine_type = "";
	}
	
	/**
	 * With no player loaded the machine counts as locked. Otherwise the state must be active, or
	 * limited or social with the player owning that machine, and the required level must not
	 * exceed the player's; an active machine needing level 5 stays locked for a level 4 player.
	 */
	public boolean isUnlocked() {
		if (Model.getInstance().mPlayerVO != null) {
			boolean isAvailableToPlay = isActive()
					|| (isLimited() && Model.getInstance().mPlayerVO.hasLimitedMachine(id))
					|| (isSocial() && Model.getInstance().mPlayerVO.hasSocialMachine(id));
			return isAvailableToPlay && level_required <= Model.getInstance().mPlayerVO.level;
		}
		return false;
	}
	
	public boolean isActive() {
		return android_machine_state == MachineVO.MACHINE_STATE_ACTIVE;
	}
	
	public boolean isLimited() {
		return android_machine_state == MachineVO.MACHINE_STATE_LIMITED;
	}
	
	public boolean isSocial() {
		return android_machine_state == MachineVO.MACHINE_STATE_SOCIAL;
	}
	
	public boolean isHighLimit() {
		return android_machine_state == MachineVO.MACHINE_STATE_HIGH_ROLLER;
	}
	
	public boolean isDownload() {
		return android_machine_state == MachineVO.MACHINE_STATE_DOWNLOAD;
	}
	
	public boolean isTablet() {
		return mIsTablet;
	}
	
	public boolean isDefaultMachine() {
		return id == 10001;
	}
}

/*
 * Lists the lobby panel images to fetch and resolves their file paths through AdsystemVO, so lobby
 * panels share the ad system's storage layout.
 */
package jp.talveren.casino.vo;

import java.io.File;
import java.util.ArrayList;

public class LobbyPanelsVO implements VO {
	/**
	 * Names of the panel assets to download; filled once when the class loads.
	 */
	public static ArrayList<String> ASSET_DOWNLOAD_LIST = new ArrayList<String>();
	static {
		ASSET_DOWNLOAD_LIST.add("icon_jackpot_prob");
		ASSET_DOWNLOAD_LIST.add("icon_scatter_prob");
		ASSET_DOWNLOAD_LIST.add("icon_xp_mult");
		ASSET_DOWNLOAD_LIST.add("icon_fanvote");
		ASSET_DOWNLOAD_LIST.add("icon_frontpage");
		ASSET_DOWNLOAD_LIST.add("icon_jillsgift");
		ASSET_DOWNLOAD_LIST.add("icon_new_machine");
		ASSET_DOWNLOAD_LIST.add("icon_sale");
		ASSET_DOWNLOAD_LIST.add("listitem_border");
	}
	
	public static String getLobbyPanelFilePath(String Filename, boolean isRemote) {
		return AdsystemVO.getAdsystemFilePath(Filename, isRemote);
	}
	
	/**
	 * Checks the local path, never the remote one, so it reports whether the file is already on
	 * the device.
	 */
	public static boolean hasAdsystemAsset(String filename) {
		File file = new File(getLobbyPanelFilePath(filename, false));
		return file.exists();
	}

}

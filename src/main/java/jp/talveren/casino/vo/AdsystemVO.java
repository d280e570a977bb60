/*
 * Resolves ad-system asset paths and reports whether the ad system is on. getAdsystemFilePath
 * lower-cases the name and picks either a CDN path or a local path through NameUtil, passing the
 * HD flag only on the CDN side. hasAdsystemAsset checks the local path on disk, and isAdsysEnabled
 * reads the player's A/B test map, where a config flag can force the system on.
 */
package jp.talveren.casino.vo;

import java.io.File;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.util.NameUtil;

public class AdsystemVO implements VO {

    // /////////////// FIELDS ///////////////

    private static boolean mIsHd;

    // /////////////// STATIC INITIALIZATION ///////////////

    static {
        // Read once when the class loads, so a later change to Config's HD setting does not change
        // the remote paths built here.
        mIsHd = Config.isHD();
    }

    // /////////////// RESOURCE ///////////////
    public static String getAdsystemFilePath(String Filename, boolean isRemote) {
        // Lower-casing first makes 'Banner.PNG' and 'banner.png' resolve to the same path; a null
        // name throws here.
        String filename = Filename.toLowerCase();

        if (isRemote) {
            return NameUtil.andAdsystemCdnFile(filename, mIsHd);
        } else {

            return NameUtil.andAdsystemFile(filename);
        }
    }

    public static boolean hasAdsystemAsset(String filename) {
        // Always checks the local path and never the CDN one, so it reports only assets already on
        // the device.
        File file = new File(getAdsystemFilePath(filename, false));
        return file.exists();

    }

    // ///////////////// ABTEST ///////////////// //

    public static boolean isAdsysEnabled() {
        boolean isEnable = false;

        // A missing 'AdsSystem' key gives null, which leaves the system off unless it is forced;
        // the player and its A/B map must already be loaded.
        Integer newAdSystem = Model.getInstance().mPlayerVO.mAbTest.get("AdsSystem");

        // Update adsys status
        if (newAdSystem != null && newAdSystem == 1) {
            isEnable = true;
        }

        // The config flag overrides the A/B result, turning the system on even when the test value
        // is 0 or absent.
        if (Config.FORCE_ADSYSTEM) {
            isEnable = true;
        }

        return isEnable;
    }
}

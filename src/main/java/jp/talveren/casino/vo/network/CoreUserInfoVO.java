/*
 * Fills in device identifiers when constructed. The application's udid fills both app_uuid and
 * udid, and the Wi-Fi MAC address comes from NetworkUtil. All three values are logged at debug
 * level.
 */
package jp.talveren.casino.vo.network;

import android.util.Log;

import jp.talveren.casino.util.NetworkUtil;
import jp.talveren.casino.vo.VO;
import jp.talveren.jackpot.CasinoApplication;

public class CoreUserInfoVO implements VO {
    public String app_uuid;

    public String udid;

    // MAC address is used to identify the hardware (cell phone, tablet)
    public String mac_address;


    public CoreUserInfoVO() {
        app_uuid = CasinoApplication.getUdid();
        udid = app_uuid;
        mac_address = NetworkUtil.getWifiMacAddress(CasinoApplication.getInstance());

        Log.d(CasinoApplication.TAG, "app: " + app_uuid + " hw: " + mac_address + " udid: " + udid);

    }
}

package jp.talveren.casino.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetworkUtil {
    /**
     * The Wi-Fi adapter's MAC address, or null when there is no Wi-Fi service, no connection info
     * or no permission to read it.
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (Exception e) {
            Log.w("NetworkUtil", "no wifi mac address", e);
            return null;
        }
    }
}

package jp.talveren.marketing.data.sources;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import jp.talveren.marketing.utils.Logger;

/**
 * Static helpers that read device, network and app details. The class cannot be instantiated.
 */
public class Device {

    public static final String PREFS_NAME = "GREE_ANALYTICS_PREFERENCES";
    public static final String PREFS_DEVICE_ID = "GREE_ANALYTICS_DEVICE_ID";

    /**
     * Cached Universally Unique Identifier working as device identifier.
     */
    protected static UUID uuid;

    private Device() {
        // Intentionally Blank
    }

    /**
     * Sets the cached device UUID once per process. A stored ID wins over the sources below, so
     * the value stays the same across launches even if those sources change.
     */
    public static void initialize(final Context context) {
        if(uuid == null) {
            synchronized (Device.class) {
                // Checked again under the lock so that only one thread derives and stores the ID.
                if(uuid == null) {
                    final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    final String id = preferences.getString(PREFS_DEVICE_ID, null);

                    if(id != null) {
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Device.getDeviceIdSecure(context);
                        try {
                            // This one ANDROID_ID value is treated like a missing one and falls
                            // through to the telephony ID.
                            if( !"9774d56d682e549c".equals(androidId) && androidId != null ) {
                                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID
                                // always yields the same UUID.
                                uuid = UUID.nameUUIDFromBytes( androidId.getBytes("utf8") );
                            } else {
                                final String telephonyDeviceId = Device.getDeviceIdTelephony(context);
                                // A random UUID is used only when neither source gives an ID. Once
                                // stored below, it stays fixed on later launches.
                                uuid = (telephonyDeviceId != null) ?
                                        UUID.nameUUIDFromBytes(telephonyDeviceId.getBytes("utf8")) :
                                        UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is always supported on the platform, so this is not expected
                            // to be reached.
                            throw new RuntimeException(e);
                        }
                        // Written only when the ID was derived here, not when it was read back
                        // from preferences.
                        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                        editor.putString(PREFS_DEVICE_ID, uuid.toString());
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Returns the uuid of this device.
     * @return 
     */
    public static UUID getDeviceUuid() {
        // Null until initialize() has run.
        return Device.uuid;
    }

    /**
     * returns manufacturer.
     * @return
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns the model of the device.
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns the release version of the Android Operating System.
     * @return
     */
    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the platform or SDK version of the Android Operating System.
     * @return
     */
    public static String getPlatformVersion() {
        // SDK_INT as text, e.g. 19 gives "19".
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * Returns the hardware serial number for the device.
     *
     * @return The serial number of the device, an empty string below API level 9.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getSerial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Build.SERIAL;
        }
        return "";
    }

    /**
     * Returns the device's local IP address.
     * @return
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address found and skips IPv6 addresses. Returns
            // null when none exists or the interfaces cannot be listed.
            for (final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                final NetworkInterface intf = en.nextElement();
                for (final Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            String ipAddresss = inetAddress.getHostAddress().toString();
                            Logger.i("ip address", "" + ipAddresss);
                            return ipAddresss;
                        }
                    }
                }
            }
        } catch (final SocketException e) {
            Logger.i("Utils: Error getting IP Adress", e.toString());
        }
        return null;
    }

    /**
     * Returns the telecommunications carrier name.
     * @param context
     * @return
     */
    public static String getCarrier(final Context context) {
        final TelephonyManager manager = (TelephonyManager) context
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE);

        String carrier = "";
        // Without a telephony service, the brand is reported as the carrier as well.
        if (manager == null || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            // if cdma, then network operator name doesn't contain the carrier,
            // it contains the network
            carrier = Build.BRAND;
        } else {
            carrier = manager.getNetworkOperatorName();
        }
        return carrier;
    }

    /**
     * returns country based on carrier or device locale.
     * @param context
     * @return
     */
    public static String getGeoLocation(final Context context) {
        String countryCodeISO = "";

        TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Lookup order is SIM country (CDMA only), then network country, then the locale's region.
        // Each later step runs only while the result is still null or empty.
        if (manager != null) {
            // Check radio access technology
            if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // On a CDMA device, get sim country
                countryCodeISO = manager.getSimCountryIso();
            }

            // Get network country code
            if (countryCodeISO == null || countryCodeISO.length() == 0) {
                countryCodeISO = manager.getNetworkCountryIso();
            }
        }

        // Fallback to locale region
        if (context != null && (countryCodeISO == null || countryCodeISO.length() == 0)) {
            countryCodeISO = context.getApplicationContext().getResources().getConfiguration().locale.getCountry();
        }

        return countryCodeISO;
    }

    /**
     * Returns device screen resolution.
     * @param context
     * @return
     */
    public static String getResolution(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // Width comes first, e.g. 720 wide and 1280 high gives "720x1280".
        final String resolution = display.getWidth() + "x" + display.getHeight();
        return resolution;
    }

    /**
     * Getting application version name.  AndroidManifest.xml attribute android:versionName.
     * @param context
     * @return empty string when not found
     */
    public static String bundleVersion(final Context context) {
        String versionName = "";

        try {
            PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            versionName = info.versionName;

        } catch (NameNotFoundException e) {
            Logger.ex("Error getting bundle version", "NameNotFoundException", e);
        }
        return versionName;
    }

    /**
     * Returns name of game/application.
     * @param context
     * @return
     */
    public static Object getGameName(final Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the ANDROID_ID of the device; it changes after a factory reset.
     *
     * @param context
     * @return
     */
    public static String getDeviceIdSecure(final Context context) {
        // May be null, which initialize() handles by falling back to the telephony ID.
        return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
    }

    /**
     * Returns the device id reported by the telephony service.
     *
     * @param context
     * @return
     */
    public static String getDeviceIdTelephony(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return getDeviceIdTelephony(telephonyManager);
    }

    public static String getDeviceIdTelephony(final TelephonyManager telephonyManager) {
        // May be null, which initialize() treats as having no telephony ID.
        return telephonyManager.getDeviceId();
    }

    /**
     * Gets mac address.
     * @param context
     * @return
     */
    public static String getMacAddress(final Context context) {
        final WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInf = wifiMan.getConnectionInfo();
        final String macAddr = wifiInf.getMacAddress();
        return macAddr;
    }

}

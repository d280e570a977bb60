// Stand-in for the GCM helper library: keeps the registration id in preferences. Registering yields
// no id unless a test called setTestRegistrationId; then the id reaches the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {
    private static String sTestRegistrationId;

    /** Test hook: the id that the next register() call hands to the app (null: none). */
    public static void setTestRegistrationId(String registrationId) { sTestRegistrationId = registrationId; }

    /**
     * Both checks do nothing here; the library throws on unsupported devices or manifests.
     */
    public static void checkDevice(Context context) {}
    public static void checkManifest(Context context) {}

    public static void register(Context context, String... senderIds) {
        if (sTestRegistrationId != null) {
            context.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                    .setPackage(context.getPackageName()).putExtra("registration_id", sTestRegistrationId));
        }
    }

    /**
     * These two skip the library's app-version and server-expiry checks.
     */
    public static String getRegistrationId(Context context) { return prefs(context).getString("regId", ""); }
    public static boolean isRegisteredOnServer(Context context) { return prefs(context).getBoolean("onServer", false); }
    public static void setRegisteredOnServer(Context context, boolean flag) { prefs(context).edit().putBoolean("onServer", flag).apply(); }

    static void setRegistrationId(Context context, String id) { prefs(context).edit().putString("regId", id).apply(); }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}

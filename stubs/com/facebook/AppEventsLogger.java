// Stand-in for the Facebook SDK 3.x: app-event logging; records the activated app id only.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
    public static String activatedAppId;

    public static void activateApp(Context context, String applicationId) { activatedAppId = applicationId; }
}

// Stand-in for the AppLovin SDK: records that it was initialised; shows no ads.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    public static boolean initialized;

    public static void initializeSdk(Context context) { initialized = true; }
}

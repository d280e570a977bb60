// Stand-in for the AppsFlyer SDK: records the key and the events it is told.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    public static String key;
    /** Recorded calls, e.g. "launch" or "af_purchase {af_revenue=4.99}". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void setAppsFlyerKey(String appsFlyerKey) { key = appsFlyerKey; }
    public static void sendTracking(Context context) { EVENTS.add("launch"); }
    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(eventName + " " + eventValues);
    }
}

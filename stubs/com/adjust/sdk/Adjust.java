// Stand-in for the Adjust SDK: records the session and the events it is told.
package com.adjust.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    /** Recorded calls, e.g. "resume", "pause", "event x3ezlh", "revenue 499.0". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Activity activity) { EVENTS.add("resume"); }
    public static void onPause() { EVENTS.add("pause"); }
    public static void trackEvent(String eventToken) { EVENTS.add("event " + eventToken); }
    public static void trackRevenue(double amountInCents) { EVENTS.add("revenue " + amountInCents); }
}

// Stand-in for the AdX tracking SDK: records the events it is told.
package com.AdX.tag;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdXConnect {
    /** Recorded calls, e.g. "start" or "sale 4.99 usd". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static final AdXConnect INSTANCE = new AdXConnect();

    public static AdXConnect getAdXConnectInstance(Context context, boolean isUpdate, int logLevel) {
        EVENTS.add(isUpdate ? "update" : "install");
        return INSTANCE;
    }

    public static AdXConnect getAdXConnectEventInstance(Context context, String event, String data, String currency) {
        EVENTS.add(event + " " + data + " " + currency);
        return INSTANCE;
    }
}

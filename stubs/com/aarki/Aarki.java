// Stand-in for the Aarki SDK: records registration and user; ads are NotAvailable unless a test
// called setTestAdsAvailable(true).
package com.aarki;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Aarki {
    public enum Status { OK, NotAvailable, AppNotRegistered }

    public interface AarkiListener { void onFinished(Status status); }

    public static String clientKey, appId, userId;
    private static boolean sTestAdsAvailable;

    /** Test hook: whether showAds finds an ad. */
    public static void setTestAdsAvailable(boolean available) { sTestAdsAvailable = available; }

    public static void registerApp(Activity activity, String clientKey, String appId) {
        Aarki.clientKey = clientKey;
        Aarki.appId = appId;
    }

    public static void setUserId(String userId) { Aarki.userId = userId; }

    public static void showAds(Activity activity, String placementId, final AarkiListener listener) {
        final Status status = appId == null ? Status.AppNotRegistered : sTestAdsAvailable ? Status.OK : Status.NotAvailable;
        new Handler(Looper.getMainLooper()).post(() -> listener.onFinished(status));
    }
}

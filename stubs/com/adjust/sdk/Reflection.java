// Stand-in for the Adjust SDK: looks for Google Play services on the class path, as Adjust does.
package com.adjust.sdk;

import android.content.Context;

public final class Reflection {
    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            Class.forName("com.google.android.gms.common.ConnectionResult");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

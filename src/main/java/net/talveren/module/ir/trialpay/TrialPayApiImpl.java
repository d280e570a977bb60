/*
 * Implements TrialPayApi by checking the caller's uuid and then starting TrialPayActivity with it
 * as the "uuid" extra.
 */
package net.talveren.module.ir.trialpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import net.talveren.module.ir.api.TrialPayApi;

public class TrialPayApiImpl implements TrialPayApi {

    private final static String TAG =
            TrialPayApiImpl.class.getSimpleName();

    @Override
    public boolean
    executeOfferWall(Activity activity, String uuid) {

        Log.d(TAG, "Executing the TrialPay API.");

        // A null or empty uuid throws before any activity starts, so this path never opens the
        // offer wall without a sid.
        if (uuid == null || uuid.length() == 0) {
            throw new IllegalArgumentException(
                    "The client must define a unique user ID in order to use this library ");
        }

        Intent i = new Intent(activity, TrialPayActivity.class);
        // SINGLE_TOP reuses the activity if it is already on top instead of stacking a second
        // copy.
        i.addFlags((Intent.FLAG_ACTIVITY_SINGLE_TOP));
        i.putExtra("uuid", uuid);
        activity.startActivity(i);
        return true;
    }
}

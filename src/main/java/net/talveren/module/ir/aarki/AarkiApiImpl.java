package net.talveren.module.ir.aarki;

import android.app.Activity;
import android.util.Log;

import com.aarki.Aarki;

import net.talveren.module.ir.IndirectRevenueModule;
import net.talveren.module.ir.api.AarkiApi;

public class AarkiApiImpl implements AarkiApi {

    // Registers the app with Aarki, sets the user and shows the ads for the configured placement.
    // Activity - the activity associated with the offer wall.
    // String - uuid is the id of the user that made the request
    // NOTE: the listener only logs the status reported by Aarki.
    @Override
    public boolean executeOfferWall(Activity activity, String uuid) {

        // The tag is local so the anonymous listener below can capture it.
        String TAG = AarkiApiImpl.class.getSimpleName();
        // client should provide a userId - this could either be a (unique) real user id of the user,
        // or a GUID or other ID that is random yet persistent for a user
        if (uuid == null || uuid.length() == 0) {
            throw new IllegalArgumentException("The client must define a unique user ID in order to use this library ");
        }
        // getConfig throws IllegalStateException if the module has not been initialized.
        String clientKey = IndirectRevenueModule.getConfig().getAarkiSecurityKey();
        String appId = IndirectRevenueModule.getConfig().getAarkiAppId();
        String placementId = IndirectRevenueModule.getConfig().getAarkiPlacementId();

        // The app is registered again on every call, before the user ID is set and ads are shown.
        Aarki.registerApp(activity, clientKey, appId);
        Aarki.setUserId(uuid);

        Aarki.showAds(activity, placementId, new Aarki.AarkiListener() {
            @Override
            public void onFinished(Aarki.Status status) {
                if (status == Aarki.Status.OK) {
                    Log.i(TAG, "Interstitial was cached");

                } else if (status == Aarki.Status.NotAvailable) {
                    Log.i(TAG, "Interstitials are not available");

                } else if (status == Aarki.Status.AppNotRegistered) {
                    Log.i(TAG, "App was not registered in Aarki");

                }
            }
        });

        // Returns true whenever no exception is thrown, whatever status Aarki later reports to the
        // listener.
        return true;
    }
}

/*
 * Requests SponsorPay video offers and handles the SDK's answers through listener callbacks.
 * startSponsorPayCredentials starts the SDK and stores the activity in a static weak reference.
 * executeVideo then asks the SDK for a video, and the SDK reports back by calling the listener
 * methods on this object. Those callbacks show the offer, or a toast when none exists, on the
 * stored activity, so startSponsorPayCredentials must run first for them to have any visible
 * effect.
 */
package net.talveren.module.ir.sponsorpay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.utils.SponsorPayLogger;

import java.lang.ref.WeakReference;

import net.talveren.module.ir.IndirectRevenueModule;
import net.talveren.module.ir.api.SponsorPayVideoApi;

/**
 * Implementation of the SponsorPay video interface.
 */
public class SponsorPayVideoApiImpl implements SponsorPayVideoApi,
        SPBrandEngageRequestListener, SPCurrencyServerListener {

    /**
     * Static, so every instance and callback sees the activity from the latest
     * startSponsorPayCredentials call. It is weak so a finished activity can still be garbage
     * collected, which is why each reader checks get() for null.
     */
    private static WeakReference<Activity> mActivity;

    private static final String TAG = SponsorPayVideoApiImpl.class.getSimpleName();

    /**
     * Starts the SponsorPay SDK and remembers the activity used for showing offers.
     */
    public static void startSponsorPayCredentials(String uuid, Activity activity) {
        Log.d(TAG, "starting sponsorpay credentials");
        String appId = IndirectRevenueModule.getConfig().getSponsorPayAppId();
        String securityToken = IndirectRevenueModule.getConfig().getSponsorPaySecurityToken();
        mActivity = new WeakReference<Activity>(activity);
        SponsorPayLogger.enableLogging(true);
        SponsorPay.start(appId, uuid, securityToken, activity);

    }


    /**
     * Requests an MBE video offer; the result arrives through the listener callbacks.
     */
    @Override
    public boolean executeVideo(Activity activity, String uuid) {
        if (uuid == null || uuid.length() == 0)
            throw new IllegalArgumentException(
                    "The client must define a unique user ID in order to use this library ");

        // Returns the SDK's boolean straight to OfferApiInstance, where true ends the search for
        // another video provider; the offer itself is shown later, in
        // onSPBrandEngageOffersAvailable.
        return SponsorPayPublisher.getIntentForMBEActivity(activity,
                this,
                this);
    }

    
    /* ------------ Listener callbacks ------------*/
    @Override
    public void onSPBrandEngageError(String errorMessage) {
        Log.e(TAG, "onSPBrandEngageError: " + errorMessage);
    }

    @Override
    public void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity) {

        // Does nothing when credentials were never started or the activity has been collected.
        Activity activity = mActivity != null ? mActivity.get() : null;
        if (spBrandEngageActivity != null && activity != null)
            activity.startActivity(spBrandEngageActivity);
    }

    @Override
    public void onSPBrandEngageOffersNotAvailable() {
        Log.d(TAG, "no SponsorPay video offers at the moment");
        Activity activity = mActivity != null ? mActivity.get() : null;
        if (activity == null)
            return;
        Toast.makeText(activity,
                "We're sorry, there are no video offers currently available.",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response) {
        // The delta is only logged; no currency is credited here.
        Log.d(TAG, String.format("SponsorPay video delta currency received: %s",
                response.getDeltaOfCoins()));
    }

    @Override
    public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response) {
        Log.e(TAG, String.format("SponsorPay video currency server error: %s",
                response.getErrorMessage()));
    }
}

// Stand-in for the SponsorPay SDK: the offer wall is an intent to an empty wall, and video offers
// are never available unless a test set one (setTestVideoOffer) or hands in a reward.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

public final class SponsorPayPublisher {
    private static Intent sTestVideoOffer;
    private static SPCurrencyServerListener sCurrencyListener;

    /** Test hook: the video offer the next request finds (null: none). */
    public static void setTestVideoOffer(Intent offer) { sTestVideoOffer = offer; }

    /** Test hook: reports earned coins to the currency listener of the last video request. */
    public static void deliverTestReward(double coins) {
        sCurrencyListener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccessfulResponse(coins));
    }

    public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen) {
        return new Intent().setClassName(context, "com.sponsorpay.publisher.OfferWallActivity");
    }

    /** False when SponsorPay was not started; otherwise the listener hears about offers on the main looper. */
    public static boolean getIntentForMBEActivity(Activity activity, final SPBrandEngageRequestListener listener,
                                                  SPCurrencyServerListener currencyListener) {
        if (SponsorPay.appId == null) return false;
        sCurrencyListener = currencyListener;
        final Intent offer = sTestVideoOffer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (offer != null) listener.onSPBrandEngageOffersAvailable(offer);
            else listener.onSPBrandEngageOffersNotAvailable();
        });
        return true;
    }
}

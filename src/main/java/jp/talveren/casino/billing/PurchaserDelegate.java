package jp.talveren.casino.billing;

import android.content.ContextWrapper;
import android.os.Handler;

import jp.talveren.casino.billing.googleplay.GooglePurchaser;
import jp.talveren.jackpot.CasinoApplication;

public class PurchaserDelegate {

    /**
     * Returns a purchaser specific for your market.
     * 
     * @param context
     * @param activityHandler
     * @return {@link jp.talveren.casino.billing.Purchaser}, or null if the market has no purchaser
     */
    public static Purchaser getPurchaser(ContextWrapper context, Handler activityHandler) {
        Purchaser purchaser = null;
        // Google is checked first, so if both market checks hold the Google purchaser is returned.
        if (CasinoApplication.isGoogleMarket()) {
            purchaser = new GooglePurchaser(context);
        } else if (CasinoApplication.isAmazonMarket()) {
            // No purchaser is provided for this market.
        }
        // Null for any market other than Google, including Amazon, so callers must check before
        // use.
        return purchaser;
    }

}

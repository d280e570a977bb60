// Stand-in for the SponsorPay SDK: hears whether video offers are available.
package com.sponsorpay.publisher.mbe;

import android.content.Intent;

public interface SPBrandEngageRequestListener {
    void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity);
    void onSPBrandEngageOffersNotAvailable();
    void onSPBrandEngageError(String errorMessage);
}

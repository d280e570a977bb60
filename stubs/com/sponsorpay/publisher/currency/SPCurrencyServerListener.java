// Stand-in for the SponsorPay SDK: hears earned virtual currency.
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {
    void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response);
    void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
}

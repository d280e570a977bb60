// Stand-in for the SponsorPay SDK: coins earned since the last check.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerSuccessfulResponse {
    private final double mDeltaOfCoins;

    public SPCurrencyServerSuccessfulResponse(double deltaOfCoins) { mDeltaOfCoins = deltaOfCoins; }

    public double getDeltaOfCoins() { return mDeltaOfCoins; }
}

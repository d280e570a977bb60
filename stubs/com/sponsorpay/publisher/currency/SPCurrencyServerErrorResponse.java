// Stand-in for the SponsorPay SDK: failure of the currency server.
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
    private final String mErrorMessage;

    public SPCurrencyServerErrorResponse(String errorMessage) { mErrorMessage = errorMessage; }

    public String getErrorMessage() { return mErrorMessage; }
}

// Stand-in for Amazon In-App Purchasing v1: proof of a purchase.
package com.amazon.inapp.purchasing;

public class Receipt {
    private final String mSku, mPurchaseToken;

    public Receipt(String sku, String purchaseToken) {
        mSku = sku;
        mPurchaseToken = purchaseToken;
    }

    public String getSku() { return mSku; }
    public String getPurchaseToken() { return mPurchaseToken; }
}

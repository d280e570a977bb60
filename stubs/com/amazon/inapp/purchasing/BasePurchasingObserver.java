// Stand-in for Amazon In-App Purchasing v1: receives the store's answers (all ignored here).
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
    public BasePurchasingObserver(Context context) {}

    public void onSdkAvailable(boolean isSandboxMode) {}
    public void onGetUserIdResponse(GetUserIdResponse response) {}
    public void onItemDataResponse(ItemDataResponse response) {}
    public void onPurchaseResponse(PurchaseResponse response) {}
}

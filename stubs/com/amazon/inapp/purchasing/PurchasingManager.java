// Stand-in for Amazon In-App Purchasing v1: the store answers nothing is paid; only a test's
// deliverTestPurchase hands a purchase to the registered observer.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public final class PurchasingManager {
    private static BasePurchasingObserver sObserver;

    public static void registerObserver(BasePurchasingObserver observer) {
        sObserver = observer;
        // Always reports sandbox mode in this stub, whereas the real SDK passes whether it runs
        // against the sandbox tester.
        new Handler(Looper.getMainLooper()).post(() -> observer.onSdkAvailable(true));
    }

    /** Test hook: reports a successful purchase of sku to the registered observer. */
    public static void deliverTestPurchase(String userId, String sku, String purchaseToken) {
        sObserver.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, userId,
                new Receipt(sku, purchaseToken)));
    }
}

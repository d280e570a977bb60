/*
 * Base observer for the Amazon purchasing SDK: each callback forwards to BasePurchasingObserver
 * and then logs the response status under the AmazonPurchaser tag, and a successful purchase also
 * logs the user id, SKU and purchase token. It keeps the activity it was built with and offers a
 * typed accessor for it.
 */
package jp.talveren.casino.billing.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;

public abstract class PurchaseObserver extends BasePurchasingObserver {
    
    /**
     * Kept alongside the context given to the superclass so getActivity can return it as a
     * specific activity type.
     */
    protected final Activity mActivity;

    public PurchaseObserver(Activity activity) {
        super(activity);
        mActivity = activity;
    }
    
    /**
     * Casts the stored activity to klass and returns null instead of throwing when it is of
     * another type; a null mActivity also yields null, since Class.cast passes null through.
     */
    public <T extends Activity> T getActivity(Class<T> klass) {
        T result = null;

        try {
            result = klass.cast(mActivity);
        } catch (ClassCastException e) {
            // Not of the requested type; null is returned.
        }
        
        return result;
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
        super.onGetUserIdResponse(getUserIdResponse);
        Log.v(AmazonPurchaser.TAG, String.format("onGetUserIdResponse(%s), %s",
              getUserIdResponse.getUserIdRequestStatus(), getUserIdResponse.getUserId()));
    }

    @Override
    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        super.onItemDataResponse(itemDataResponse);
        Log.v(AmazonPurchaser.TAG, String.format("onItemDataResponse(%s)", itemDataResponse.getItemDataRequestStatus()));
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        super.onPurchaseResponse(purchaseResponse);
        Log.v(AmazonPurchaser.TAG, String.format("onPurchaseResponse(%s)", purchaseResponse.getPurchaseRequestStatus()));
        // Only a SUCCESSFUL response has its receipt read here; other statuses log just the status
        // line above.
        if (purchaseResponse.getPurchaseRequestStatus().equals(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)) {
              Receipt receipt = purchaseResponse.getReceipt();
              Log.v(AmazonPurchaser.TAG, String.format("   Receipt: %s, %s, %s", 
                      purchaseResponse.getUserId(), receipt.getSku(), receipt.getPurchaseToken()));
        }
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        super.onSdkAvailable(isSandboxMode);
        Log.v(AmazonPurchaser.TAG, String.format("onSdkAvailable(%s)", isSandboxMode));
    }
}

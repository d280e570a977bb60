/*
 * Amazon purchasing observer for adding funds; each callback first runs the PurchaseObserver
 * version, which does the SDK base handling and status logging, before its own step.
 */
package jp.talveren.casino.billing.amazon;

import android.app.Activity;

import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;

public class AddFundsObserver extends PurchaseObserver {
    
    public AddFundsObserver(Activity activity) {
        super(activity);
    }

    @Override
    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        // Calling super first keeps the status log line from PurchaseObserver ahead of this
        // class's handling.
        super.onItemDataResponse(itemDataResponse);
        
      // The two success statuses, including the one where some SKUs were unavailable, are grouped
      // apart from FAILED; any other status takes neither branch.
      ItemDataResponse.ItemDataRequestStatus status = itemDataResponse.getItemDataRequestStatus();
      if (status.equals(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL)
              || status.equals(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS)) {

      } else if (status.equals(ItemDataResponse.ItemDataRequestStatus.FAILED)) {

      }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        super.onPurchaseResponse(purchaseResponse);
        
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        super.onSdkAvailable(isSandboxMode);
        
    }

}

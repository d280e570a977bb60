/*
 * Callback contract for the outcome of a purchase named by a string id: completed with a receipt,
 * refunded, or failed.
 */
package jp.talveren.casino.billing;

public interface PurchaseListener {
    public void onPurchaseComplete(String uuid, Object receipt);

    public void onPurchaseRefunded(String uuid);
    
    public void onPurchaseFailed(String uuid);
	
}

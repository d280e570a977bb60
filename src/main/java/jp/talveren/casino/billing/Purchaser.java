/*
 * Abstract base for store-specific billing back ends: it holds the context and the last requested
 * product, and declares the connection lifecycle, listener registration and error-message hooks
 * that each store subclass implements.
 */
package jp.talveren.casino.billing;

import android.app.Activity;
import android.content.Context;

import jp.talveren.casino.vo.CommerceProductVO;

public abstract class Purchaser {

	public static boolean LOG_ENABLED = false;
	
	protected final Context mContext; 

	/**
	 * Null until requestPurchase is first called on this base implementation.
	 */
	protected CommerceProductVO mItem;
	
	public Purchaser(Context c) {
		mContext = c;
	}
	
	public abstract void start();
	
	public abstract void reconnect();
	
	public abstract void stop();

	public abstract boolean isConnected();
	
	public abstract boolean isBillingSupported();
	
	public abstract void reVerifyUnconsumedPurchases();
	
	/**
	 * The base version only records the product in mItem and returns null; subclasses override it
	 * to start a real purchase.
	 */
	public String requestPurchase(Activity parent, CommerceProductVO product) {
	    mItem = product;
	    return null;
	}
	
	public abstract int[] getErrorMessages();
	
	public abstract void addPurchaseListener(PurchaseListener purchaseListener);

	public abstract void removePurchaseListener(PurchaseListener purchaseListener);

    public abstract void resume();
	
}

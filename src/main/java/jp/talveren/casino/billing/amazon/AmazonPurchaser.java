/*
 * Purchaser for the Amazon store that registers the given SDK observer on start but otherwise
 * reports billing as unsupported: purchase requests return null and listener registration does
 * nothing. Its connection state is a static flag set on the first start, so it is shared by every
 * instance and no shown code sets it back to false.
 */
package jp.talveren.casino.billing.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchasingManager;

import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.jackpot.R;

public class AmazonPurchaser extends Purchaser {

    protected final static String TAG = AmazonPurchaser.class.getSimpleName();
    
    /**
     * String resource ids returned by getErrorMessages, in title then body order.
     */
    private static final int[] ERROR_MESSAGES = new int[] {
            R.string.amazon_appstore_no_billing_title,
            R.string.amazon_appstore_no_billing_body
    };

    /**
     * Static, so it belongs to the class rather than one purchaser; isConnected reads it and start
     * sets it.
     */
    private static boolean sInitiatedData = false;

    private BasePurchasingObserver mObserver;

    /**
     * The observer comes from the caller and is handed to PurchasingManager each time start runs.
     */
    public AmazonPurchaser(Activity activity, BasePurchasingObserver observer) {
        super(activity);
        mObserver = observer;
    }

    @Override
    public void addPurchaseListener(PurchaseListener listener) {
    }

    @Override
    public void removePurchaseListener(PurchaseListener listener) {
    }

    @Override
    public boolean isBillingSupported() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return sInitiatedData;
    }

    @Override
    public void reVerifyUnconsumedPurchases() {
    }

    @Override
    public void reconnect() {
        Log.v(TAG, "reconnect()");
    }

    @Override
    public void resume() {
        Log.v(TAG, "resume()");
    }

    @Override
    public void start() {
        Log.v(TAG, "start()");
        // Registration happens on every start call, not only the first; the flag guards only the
        // block below.
        PurchasingManager.registerObserver(mObserver);
        
        if (!sInitiatedData) {
            sInitiatedData = true;
            
        }
    }
    
    /**
     * Does not call super, so unlike the base class it leaves mItem unchanged.
     */
    @Override
    public String requestPurchase(Activity parent, CommerceProductVO product) {
        // Purchases are not supported through this store.
        return null;
    }

    @Override
    public void stop() {
        
    }
    
    @Override
    public int[] getErrorMessages() {
        return ERROR_MESSAGES;
    }
}

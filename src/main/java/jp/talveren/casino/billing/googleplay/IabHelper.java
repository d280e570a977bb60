/*
 * Binds to the in-app billing v3 service through startSetup, and every later operation requires
 * setup to have succeeded. Synchronous calls such as queryInventory and consume talk to the
 * service directly. The async versions run them on a new thread and post the listener back to the
 * main thread. launchPurchaseFlow starts the store's purchase activity and keeps the listener
 * until handleActivityResult receives the matching request code. A single flag, guarded by
 * synchronized methods, allows only one async operation at a time. After dispose, every call that
 * checks the helper's state throws.
 */
package jp.talveren.casino.billing.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Helper over the in-app billing v3 service: binds to it, queries owned purchases, runs the
 * purchase flow and consumes purchases. One asynchronous operation may run at a time; its
 * listener is called on the main thread.
 */
public class IabHelper {
  private static final String TAG = "IabHelper";

  /**
   * The non-negative codes come from the billing service, and the negative codes are the helper's
   * own, so the two sets never overlap.
   */
  public static final int BILLING_RESPONSE_RESULT_OK = 0;
  public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
  public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
  public static final int IABHELPER_BAD_RESPONSE = -1002;
  public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
  public static final int IABHELPER_USER_CANCELLED = -1005;
  public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
  public static final int IABHELPER_MISSING_TOKEN = -1007;
  public static final int IABHELPER_UNKNOWN_ERROR = -1008;

  private static final int API_VERSION = 3;
  private static final String ITEM_TYPE_INAPP = "inapp";

  /**
   * Indexed by service response code 0 to 8, so the array position must equal the code.
   */
  private static final String[] RESPONSE_DESC = { "0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable",
      "4:Item unavailable", "5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned" };

  private final Context mContext;
  /**
   * Background threads post listener calls through this handler, so the listeners always run on
   * the main thread.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private boolean mDebugLog;
  private boolean mSetupDone;
  private boolean mDisposed;
  private boolean mBillingSupported;
  /** True while an asynchronous operation (query, purchase flow, consume) is running. */
  boolean mAsyncInProgress;
  private String mAsyncOperation = "";
  private IInAppBillingService mService;
  private ServiceConnection mServiceConn;
  /**
   * handleActivityResult ignores any result whose request code does not match this one.
   */
  private int mRequestCode;
  private OnIabPurchaseFinishedListener mPurchaseListener;

  public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
  }

  public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, GooglePurchase info);
  }

  public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inv);
  }

  public interface OnConsumeFinishedListener {
    void onConsumeFinished(GooglePurchase purchase, IabResult result);
  }

  public IabHelper(Context ctx) {
    // Uses the application context when there is one, so binding and unbinding both go through the
    // same context.
    mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
  }

  public void enableDebugLogging(boolean enable) {
    mDebugLog = enable;
  }

  /**
   * Binds to the billing service and checks that in-app billing v3 is supported. The listener
   * gets the outcome; response 3 means billing is unavailable.
   */
  public void startSetup(final OnIabSetupFinishedListener listener) {
    checkNotDisposed();
    // Setup may succeed only once, and a second call throws instead of binding again.
    if (mSetupDone) {
      throw new IllegalStateException("IAB helper is already set up.");
    }
    logDebug("Starting in-app billing setup.");
    mServiceConn = new ServiceConnection() {
      @Override
      public void onServiceDisconnected(ComponentName name) {
        logDebug("Billing service disconnected.");
        mService = null;
      }

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        // If the helper was disposed before the connection arrived, the listener is not called.
        if (mDisposed) {
          return;
        }
        mService = IInAppBillingService.Stub.asInterface(service);
        IabResult result;
        try {
          int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
          // Only a response of OK marks setup as done. Any other code leaves mSetupDone false, so
          // every later operation fails in checkSetupDone.
          if (response == BILLING_RESPONSE_RESULT_OK) {
            mBillingSupported = true;
            mSetupDone = true;
            result = new IabResult(response, "Setup successful.");
          } else {
            result = new IabResult(response, "Error checking for billing v3 support.");
          }
        } catch (RemoteException e) {
          Log.w(TAG, "isBillingSupported failed", e);
          result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
        }
        if (listener != null) {
          listener.onIabSetupFinished(result);
        }
      }
    };
    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    // The package is set to make the intent explicit, as bindService requires on recent Android
    // versions.
    serviceIntent.setPackage("com.android.vending");
    boolean bound;
    try {
      bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    } catch (SecurityException e) {
      bound = false;
    }
    if (!bound) {
      // Cleared so that dispose does not try to unbind a connection that was never bound.
      mServiceConn = null;
      if (listener != null) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
            "Billing service unavailable on device."));
      }
    }
  }

  /** Unbinds from the billing service; the helper cannot be used afterwards. */
  public void dispose() {
    logDebug("Disposing.");
    mSetupDone = false;
    if (mServiceConn != null) {
      try {
        // The IllegalArgumentException thrown for a connection that is not bound is swallowed, so
        // dispose can be called more than once.
        mContext.unbindService(mServiceConn);
      } catch (IllegalArgumentException e) {
        // not bound
      }
    }
    mDisposed = true;
    mServiceConn = null;
    mService = null;
    mPurchaseListener = null;
  }

  public boolean isConnected() {
    // mService becomes null when the service disconnects, so this can turn false after setup has
    // succeeded.
    return mSetupDone && !mDisposed && mService != null;
  }

  public boolean isBillingSupported() {
    return mBillingSupported;
  }

  /**
   * Starts the purchase of a sku: asks the service for a buy intent and starts it for a result
   * that must come back through {@link #handleActivityResult}.
   *
   * @throws IllegalStateException when setup is not done or another operation is running
   */
  public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
      String extraData) {
    checkSetupDone("launchPurchaseFlow");
    // The flag is set before the try block, so every failure path below has to clear it before
    // reporting.
    flagStartAsync("launchPurchaseFlow");
    IabResult result;
    try {
      logDebug("Constructing buy intent for " + sku);
      Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
      int response = getResponseCodeFromBundle(buyIntentBundle);
      if (response != BILLING_RESPONSE_RESULT_OK) {
        logError("Unable to buy item, Error response: " + getResponseDesc(response));
        // The flag is cleared before the listener runs, so the listener can start another
        // operation at once.
        flagEndAsync();
        result = new IabResult(response, "Unable to buy item");
      } else {
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // On success, the async flag stays set until handleActivityResult clears it.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        return;
      }
    } catch (IntentSender.SendIntentException e) {
      logError("SendIntentException while launching purchase flow for sku " + sku);
      flagEndAsync();
      result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
    } catch (RemoteException e) {
      logError("RemoteException while launching purchase flow for sku " + sku);
      flagEndAsync();
      result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
    }
    if (listener != null) {
      listener.onIabPurchaseFinished(result, null);
    }
  }

  /**
   * Handles the result of the purchase flow started by {@link #launchPurchaseFlow}.
   *
   * @return false when the request code is not the purchase flow's, true when it was handled
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // When the method returns false, the async flag stays set and the listener is kept for the
    // matching result.
    if (requestCode != mRequestCode || mPurchaseListener == null) {
      return false;
    }
    OnIabPurchaseFinishedListener listener = mPurchaseListener;
    mPurchaseListener = null;
    // The listener is taken and cleared first, so a second delivery of the same result returns
    // false.
    flagEndAsync();

    IabResult result;
    GooglePurchase purchase = null;
    // Missing data defaults to OK here, but the checks below report it as a bad response. For
    // example, RESULT_OK with RESPONSE_CODE 7 gives result 7, "Problem purchasing item."
    int responseCode = data == null ? BILLING_RESPONSE_RESULT_OK : getResponseCodeFromIntent(data);
    // Cancellation is checked first, so a cancelled flow is reported as cancelled whatever the
    // intent contains.
    if (resultCode == Activity.RESULT_CANCELED) {
      logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
      result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
    } else if (data == null) {
      result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
    } else if (resultCode != Activity.RESULT_OK) {
      logError("Purchase failed. Result code: " + resultCode);
      result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
    } else if (responseCode != BILLING_RESPONSE_RESULT_OK) {
      result = new IabResult(responseCode, "Problem purchasing item.");
    } else {
      String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
      String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
      // Both extras are required, because a purchase is built from the data and its signature
      // together.
      if (purchaseData == null || dataSignature == null) {
        result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
      } else {
        try {
          purchase = new GooglePurchase(purchaseData, dataSignature);
          result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } catch (JSONException e) {
          logError("Failed to parse purchase data.");
          result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
        }
      }
    }
    if (listener != null) {
      listener.onIabPurchaseFinished(result, purchase);
    }
    return true;
  }

  /** Blocking query of the owned in-app purchases. */
  public Inventory queryInventory() throws IabException {
    checkSetupDone("queryInventory");
    Inventory inv = new Inventory();
    String continueToken = null;
    try {
      // Repeats while the service returns a non-empty continuation token, adding each page to the
      // same inventory.
      do {
        Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
        int response = getResponseCodeFromBundle(ownedItems);
        if (response != BILLING_RESPONSE_RESULT_OK) {
          throw new IabException(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> dataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The data and signature lists are paired by index, so lists of unequal size are rejected.
        if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
          throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
        }
        for (int i = 0; i < dataList.size(); i++) {
          inv.addPurchase(new GooglePurchase(dataList.get(i), signatureList.get(i)));
        }
        // A null or empty token ends the loop.
        continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
      } while (continueToken != null && continueToken.length() > 0);
    } catch (RemoteException e) {
      // Both kinds of failure become an IabException that keeps the original cause.
      throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
    } catch (JSONException e) {
      throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
    }
    return inv;
  }

  /** Queries the owned purchases on a background thread; the listener is called on the main thread. */
  public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
    checkSetupDone("queryInventory");
    flagStartAsync("refresh inventory");
    new Thread(new Runnable() {
      public void run() {
        // The result starts as success and is replaced by the exception's result if the query
        // fails, in which case the inventory stays null.
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        Inventory inv = null;
        try {
          inv = queryInventory();
        } catch (IabException ex) {
          result = ex.getResult();
        }
        finishAsync(result, inv, null, listener, null);
      }
    }).start();
  }

  /** Blocking consume of a purchase, so the sku can be bought again. */
  public void consume(GooglePurchase purchase) throws IabException {
    checkSetupDone("consume");
    // Checked before any call to the service, because consumePurchase needs the token.
    String token = purchase.mToken;
    if (token == null || token.length() == 0) {
      throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
    }
    try {
      logDebug("Consuming sku: " + purchase.getSku());
      // Any response other than 0 becomes an IabException that carries that response code.
      int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
      if (response != BILLING_RESPONSE_RESULT_OK) {
        throw new IabException(response, "Error consuming sku " + purchase.getSku());
      }
    } catch (RemoteException e) {
      throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase, e);
    }
  }

  /** Consumes a purchase on a background thread; the listener is called on the main thread. */
  public void consumeAsync(final GooglePurchase purchase, final OnConsumeFinishedListener listener) {
    checkSetupDone("consume");
    flagStartAsync("consume");
    new Thread(new Runnable() {
      public void run() {
        // On failure, the exception's result replaces this success result, and the listener still
        // receives the purchase.
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        try {
          consume(purchase);
        } catch (IabException ex) {
          result = ex.getResult();
        }
        finishAsync(result, null, purchase, null, listener);
      }
    }).start();
  }

  private void finishAsync(final IabResult result, final Inventory inv, final GooglePurchase purchase,
      final QueryInventoryFinishedListener queryListener, final OnConsumeFinishedListener consumeListener) {
    // The flag is cleared even after dispose, but no listener runs in that case.
    flagEndAsync();
    if (mDisposed) {
      return;
    }
    // Both listeners are called from the posted task, and only the one passed in is non-null.
    mHandler.post(new Runnable() {
      public void run() {
        if (queryListener != null) {
          queryListener.onQueryInventoryFinished(result, inv);
        }
        if (consumeListener != null) {
          consumeListener.onConsumeFinished(purchase, result);
        }
      }
    });
  }

  static String getResponseDesc(int code) {
    // For example, 7 gives "7:Item Already Owned", -1005 gives "-1005:User cancelled", and 42
    // gives "42:Unknown".
    if (code >= 0 && code < RESPONSE_DESC.length) {
      return RESPONSE_DESC[code];
    }
    switch (code) {
      case IABHELPER_REMOTE_EXCEPTION: return code + ":Remote exception during initialization";
      case IABHELPER_BAD_RESPONSE: return code + ":Bad response received";
      case IABHELPER_SEND_INTENT_FAILED: return code + ":Send intent failed";
      case IABHELPER_USER_CANCELLED: return code + ":User cancelled";
      case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return code + ":Unknown purchase response";
      case IABHELPER_MISSING_TOKEN: return code + ":Missing token";
      case IABHELPER_UNKNOWN_ERROR: return code + ":Unknown error";
      default: return code + ":Unknown";
    }
  }

  private static int getResponseCodeFromBundle(Bundle b) {
    // A missing bundle or a missing RESPONSE_CODE counts as OK. A value that is not a number
    // counts as a bad response, and a Long or an Integer is accepted.
    Object o = b == null ? null : b.get("RESPONSE_CODE");
    return o == null ? BILLING_RESPONSE_RESULT_OK : o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
  }

  private static int getResponseCodeFromIntent(Intent i) {
    return getResponseCodeFromBundle(i.getExtras());
  }

  private void checkNotDisposed() {
    if (mDisposed) {
      throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }
  }

  private void checkSetupDone(String operation) {
    checkNotDisposed();
    // The service can be lost after setup, so both conditions are checked.
    if (!mSetupDone || mService == null) {
      logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
      throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }
  }

  /**
   * This is synchronized with flagEndAsync because the flag is set on the caller's thread and
   * cleared on a worker thread.
   */
  private synchronized void flagStartAsync(String operation) {
    if (mAsyncInProgress) {
      throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation("
          + mAsyncOperation + ") is in progress.");
    }
    mAsyncOperation = operation;
    mAsyncInProgress = true;
    logDebug("Starting async operation: " + operation);
  }

  /** Marks the running asynchronous operation as finished. */
  synchronized void flagEndAsync() {
    // Safe to call when nothing is running, and it just clears the flag again.
    logDebug("Ending async operation: " + mAsyncOperation);
    mAsyncOperation = "";
    mAsyncInProgress = false;
  }

  private void logDebug(String msg) {
    if (mDebugLog) {
      Log.d(TAG, msg);
    }
  }

  private void logError(String msg) {
    Log.e(TAG, "In-app billing error: " + msg);
  }
}

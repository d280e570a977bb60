/*
 * Connects the game's store screens to Google Play in-app billing through an IabHelper, and lets
 * the game server decide whether each purchase is granted. start sets up the helper.
 * requestPurchase launches the purchase flow with a JSON payload that describes the product. The
 * purchase-finished callback then sends the signed purchase to the server's redeem command. When
 * the server accepts, the purchase is consumed with Google, and registered listeners, analytics
 * and the attribution trackers are told; when it refuses or errors, listeners get
 * onPurchaseFailed. Purchases still owned are found by an inventory query and sent to the server
 * again one per query, and orders whose redemption failed repeatedly are consumed by the client.
 * State shared across these asynchronous callbacks includes the helper (null until setup succeeds,
 * after a setup failure and after stop), per-order failure counts, and a flag plus SKU that decide
 * whether a reverification reports failure.
 */
package jp.talveren.casino.billing.googleplay;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.AdX.tag.AdXConnect;
import com.appsflyer.AppsFlyerLib;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jp.talveren.casino.Logger;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.RedeemResultVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePurchaser extends Purchaser {
  private static final String       TAG                            = GooglePurchaser.class.getSimpleName();

  // Our filtered list of errors to display when billing is not supported.
  private static final int[]        ERROR_MESSAGES                 = { R.string.google_market_no_billing_title, R.string.google_market_no_billing_body };

  /**
   * Sent as the third parameter of the redeem command in notifyServer, after the purchase JSON and
   * signature.
   */
  public static final int           BILLING_VERSION                = 3;

  /**
   * Request code handed to launchPurchaseFlow; the hosting activity passes its results back
   * through handleActivityResult.
   */
  public static final int           RC_REQUEST                     = 123456;

  /**
   * Replaced on each start and set to null when setup fails or stop runs; requestPurchase and
   * handleActivityResult use it directly, so they expect start to have completed its setup first.
   */
  private IabHelper                 mIabHelper;

  /**
   * Counts deferred reverification attempts: starting from 0, the first two deferrals reach 1 and
   * 2 and post a retry, and the third reaches 3, which is not below INITIAL_VERIFICATION_RETRY, so
   * no more retries are posted.
   */
  protected int                     mInitialVerificationCount;

  /**
   * Re-runs the reverification inventory query; posted after the server refuses a redeemed
   * purchase during reverification, and cancelled in stop.
   */
  public Runnable                   mRetryRedeemRunnable;

  // The number of times to automatically re-attempt to register at startup.
  private static final int          INITIAL_VERIFICATION_RETRY     = 3;

  // Once this many redeem attempts have failed for a product, we will consume the product
  // allowing a re-purchase
  private static final int          REDEEM_FAILURE_THRESHOLD       = 2;

  /**
   * Milliseconds (30 seconds) to wait before a deferred reverification and before the redeem retry
   * runnable.
   */
  private static final int          REVERIFICATION_RETRY_DELAY     = 30000;

  /**
   * Each of these two fields holds only the listener built most recently; every notifyServer call
   * builds and stores a new one.
   */
  private CommandCompleteListener<CommandResponse> mSlotsServerPurchaseVerificationListener;
  private CommandCompleteListener<CommandResponse> mSlotsServerPurchaseReverificationListener;

  /**
   * Listeners are compared by identity in addPurchaseListener, so the same object is never
   * registered twice.
   */
  protected final Vector<PurchaseListener> mPurchaseListeners            = new Vector<PurchaseListener>();
  
  /**
   * Maps a Google order ID to the number of failed redemptions during reverification;
   * consumeFailedPurchases consumes orders whose count has reached REDEEM_FAILURE_THRESHOLD.
   */
  protected final HashMap<String, Integer> mFailedRedeemAttempts = new HashMap<String, Integer>();

  /**
   * The no-argument Handler binds to the constructing thread's Looper, so delayed retries run on
   * that thread.
   */
  private Handler                   mHandler;
  
  /**
   * Held weakly so the purchaser does not keep a finished activity alive; logEvent sends nothing
   * once it is cleared or before the first requestPurchase.
   */
  private WeakReference<Activity> mCallingActivity;

  /**
   * Set when a purchase fails because the item is already owned; tells the reverification path to
   * report a failure to listeners.
   */
  private boolean                  mNotifyFailureOnReverify = false;
  // Remember the sku that we are verifying so we can notify listeners that the purchase failed
  // at the end of reverification.
  private String                    mUnconsumedSku          = "";

  /**
   * Starts true and is overwritten on each failed setup: false only for response 3, true for any
   * other failure code.
   */
  private boolean                   mIsBillingSupported            = true;

  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
                                                                        public void onIabPurchaseFinished(
                                                                            IabResult result, GooglePurchase purchase) {
                                                                          // Stays null when the result carries no purchase, so
                                                                          // listeners may receive a null SKU.
                                                                          String sku = null;
                                                                          Logger.logInfo(TAG, "Purchase finished: " + result
                                                                              + ", purchase: " + purchase);

                                                                          if (purchase != null) {
                                                                            sku = purchase.getSku();
                                                                          }

                                                                          if (result.isFailure()) {
                                                                            // 7: item already owned
                                                                            if (7 == result
                                                                                .getResponse()) {
                                                                              // Ends the helper's pending-async state first,
                                                                              // because reVerifyUnconsumedPurchases only queries
                                                                              // when no async operation is marked in progress.
                                                                              mIabHelper.flagEndAsync();
                                                                              mNotifyFailureOnReverify = true;
                                                                              // The owned item is then redeemed through the
                                                                              // reverification path instead of a new purchase.
                                                                              mUnconsumedSku = sku;
                                                                              logEvent("purchase_failed");
                                                                              reVerifyUnconsumedPurchases();
                                                                            // -1005: cancelled by the user
                                                                            } else if (-1005 == result
                                                                                .getResponse()) {
                                                                              // A user cancel only closes the wait dialog;
                                                                              // listeners are not told.
                                                                              logEvent("purchase_cancel");
                                                                              WaitDialog.close(CasinoApplication.getInstance());
                                                                              mIabHelper.flagEndAsync();
                                                                            } else {
                                                                              Logger.logInfo(
                                                                                  TAG,
                                                                                  "Purchase failed with result="
                                                                                      + result.getResponse()
                                                                                      + " message=" + result.getMessage());
                                                                              logEvent("purchase_failed");
                                                                              // Any other failure is reported to listeners at once
                                                                              // with the SKU, or null if no purchase came back.
                                                                              notifyFailedPurchase(sku);
                                                                            }
                                                                          } else {
                                                                            Logger.logInfo(TAG, "Purchase successful.");
                                                                            logEvent("purchase_success");
                                                                            // The purchase is not consumed here; consumption
                                                                            // waits until the server accepts the redemption.
                                                                            notifyServer(purchase);
                                                                          }
                                                                        }
                                                                      };

  /**
   * Inventory callback used by every reverification, whether started directly, deferred or posted
   * by mRetryRedeemRunnable.
   */
  IabHelper.QueryInventoryFinishedListener mReVerifyPurchases = new IabHelper.QueryInventoryFinishedListener() {
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      Log.d(TAG, "ReverifyPurchases");

      if (result.isFailure()) {
        Log.e(TAG, "Failed to ReverifyPurchases: " + result);

        // On a failed query, the remembered SKU is reported only when an already-owned failure
        // started this round, and the state is cleared so a later round does not report it again.
        logEvent("purchase_failed");
        if ( mNotifyFailureOnReverify ) {
          notifyFailedPurchase(mUnconsumedSku);
          mUnconsumedSku = "";
          mNotifyFailureOnReverify = false;              
        }
        return;
      } else {
        Log.d(TAG, "ReverifyPurchases was successful.");
        List<GooglePurchase> myCrap = inventory.getAllPurchases();

        if ((myCrap != null) && (myCrap.size() > 0)) {

          // Runs first so orders that failed too often are consumed and dropped from the list
          // before one is resent.
          consumeFailedPurchases(myCrap);

          // Purchases consumed above have been removed from the list; only the
          // first remaining purchase is renotified.
          for (GooglePurchase purchase : myCrap) {
            Logger.logInfo(TAG, "reverifying unconsumed purchase: " + purchase.getPackageName() + " sku=" + purchase.getSku() + " orderID=" + purchase.getOrderId());
            {
              // Only one purchase is resent per query; the rest are picked up by later
              // reverifications.
              renotifyServer(purchase);
              break;
            }
          }
        }
        if ( mNotifyFailureOnReverify) {
          // Clears the already-owned state after a successful query; if the inventory held no
          // purchases, listeners are not told of any failure.
          mNotifyFailureOnReverify = false;
          mUnconsumedSku = "";
        }
      }
    }
  };

  /**
   * Used only by ConsumePurchase's asynchronous consume; it only logs the outcome.
   */
  IabHelper.OnConsumeFinishedListener mConsumeFinishedListener           = new IabHelper.OnConsumeFinishedListener() {
                                                                             public void onConsumeFinished(GooglePurchase purchase,IabResult result) {
                                                                               Log.d(TAG,
                                                                                   "Consumption finished. Purchase: " + purchase
                                                                                       + ", result: " + result);
                                                                               Log.e("yy", "iap - consume finished");
                                                                             }
                                                                           };

  /**
   * Creates a Handler, so it must be called on a thread that has a Looper, such as the main
   * thread.
   */
  public GooglePurchaser(ContextWrapper context) {
    super(context);
    mHandler = new Handler();
    mRetryRedeemRunnable = new Runnable() {
      public void run() {
        mIabHelper.queryInventoryAsync(mReVerifyPurchases);
      }
    };
  }

  @Override
  public void start() {
    // Setup is asynchronous; until its callback succeeds, isConnected and reverification depend on
    // the helper's own state.
    mIabHelper = new IabHelper(mContext);
    mIabHelper.enableDebugLogging(LOG_ENABLED);

    Log.d(TAG, "Starting setup.");
    mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(IabResult result) {
        Log.d(TAG, "Setup finished.");

        // On failure the helper is disposed and set to null, so isConnected returns false and
        // reVerifyUnconsumedPurchases defers instead of querying.
        if (!result.isSuccess()) {
          // 3: billing unavailable
          mIsBillingSupported = (result.getResponse() != 3);
          Log.e(TAG, "Problem setting up in-app billing: " + result);
          mIabHelper.dispose();
          mIabHelper = null;
          return;
        } else {
          Log.d(TAG, "Setup successful.");
        }
      }
    });
  }

  @Override
  public void reconnect() {
    Log.d(TAG, "reconnect()");
    // Disposes the old helper before start replaces it with a new one.
    if (mIabHelper != null) {
      mIabHelper.dispose();
    }
    start();
  }

  @Override
  public void resume() {
  }

  @Override
  public void stop() {
    // Drops a pending redeem retry so it cannot run against the helper disposed below.
    mHandler.removeCallbacks(mRetryRedeemRunnable);
    if (mIabHelper != null) {
      mIabHelper.dispose();
    }
    mIabHelper = null;
  }

  @Override
  public boolean isConnected() {
    return (mIabHelper != null) ? mIabHelper.isConnected() : false;
  }

  @Override
  public void reVerifyUnconsumedPurchases() {
    // If IabHelper couldn't be set up it will be null
    if ((mIabHelper != null) && mIabHelper.isConnected() && mIabHelper.isBillingSupported()
        && !mIabHelper.mAsyncInProgress) {
      Log.d(TAG, "Querying unconsumed purchases.");
      logEvent("purchase_reverify");
      mIabHelper.queryInventoryAsync(mReVerifyPurchases);
    } else {
      Log.d(TAG, "service not connected. delaying query of unconsumed purchases.");
      if (++mInitialVerificationCount < INITIAL_VERIFICATION_RETRY) {

        // Retries the whole check after REVERIFICATION_RETRY_DELAY, on the Handler's thread.
        mHandler.postDelayed(new Runnable() {
          public void run() {
            reVerifyUnconsumedPurchases();
          }

        }, REVERIFICATION_RETRY_DELAY);
      } else if ( mNotifyFailureOnReverify ) {
          // After the retries run out, an already-owned failure is reported with a null product
          // ID, since no inventory was read.
          notifyFailedPurchase(null);
      }
    }
  }

  @Override
  public String requestPurchase(Activity callingActivity, CommerceProductVO item) {

    // The base class sees the request before the test-key substitution below.
    super.requestPurchase(callingActivity, item);
    mCallingActivity = new WeakReference<Activity>(callingActivity);
    String app_store_key = item.getAppStoreKey();

    Logger.logInfo(TAG, String.format("requestPurchase(%s)", app_store_key));

    // use test key if enabled in resources
    try {
      // When the debug resource flag is set, the real key is swapped for a fixed test product ID;
      // any error while reading the flag leaves the real key.
      if (mContext.getResources().getBoolean(R.bool.DEBUG_GOOGLE_TEST_IAP)) {
        app_store_key = "android.test.purchased";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
        // The payload built from the product comes back in the purchase and is read in
        // notifyCompletedPurchase.
        mIabHelper.launchPurchaseFlow(callingActivity, app_store_key, RC_REQUEST, mPurchaseFinishedListener, buildDeveloperPayload(item));
        logEvent("start_" + app_store_key);
    } catch (IllegalStateException exception) {
      if (callingActivity != null) {
        Toast.makeText(callingActivity, callingActivity.getString(R.string.google_market_no_billing_body), Toast.LENGTH_LONG).show();
      }
      // On IllegalStateException from the helper, a toast is shown if there is an activity, and
      // null is returned to mean no flow was launched.
      app_store_key = null;
    }
    // Returns the key actually requested, which may be the test ID.
    return app_store_key;
  }

  /**
   * Builds the JSON developer payload from the product's fields; a JSONException keeps whatever
   * fields were added before it.
   */
  private String buildDeveloperPayload(CommerceProductVO item) {
    JSONObject json = new JSONObject();
    try {
      json.put("id", item.id);
      json.put("name", item.type);
      json.put("amount", item.calculated_amount);
      json.put("usd_cost", item.usd_cost);
      json.put("reward_qty", item.reward_qty);
      json.put("reward_type", item.reward_type);
      json.put("reward_id", item.reward_id);
    } catch (JSONException e) {
      Log.w(TAG, "Create json error.", e);
    }
    return json.toString();
  }

  @Override
  public int[] getErrorMessages() {
    return ERROR_MESSAGES;
  }

  @Override
  public boolean isBillingSupported() {
    return mIsBillingSupported;
  }

  @Override
  public void addPurchaseListener(PurchaseListener listener) {
    // Ignores a null listener and any listener already registered.
    if ((mPurchaseListeners != null) && (listener != null)) {
      for (PurchaseListener p : mPurchaseListeners) {
        if (p == listener)
          return;
      }
      mPurchaseListeners.add(listener);
    }
  }

  @Override
  public void removePurchaseListener(PurchaseListener listener) {
    if (mPurchaseListeners != null) {
      mPurchaseListeners.remove(listener);
    }
  }

  private void notifyServer(GooglePurchase purchase) {
    // A successful result without a purchase is only logged; listeners are not told.
    if (purchase == null) {
      Log.e(TAG, "null purchase returned");
    }
    else {
        notifyServer(purchase, getPurchaseVerificationListener(purchase));
    }
  }

  /**
   * Sends the redeem command with three parameters: the raw purchase JSON, the URL-encoded
   * signature and the billing version; the outcome reaches the given listener.
   */
  private void notifyServer(GooglePurchase purchase, CommandCompleteListener<CommandResponse> listener) {
    Logger.logInfo(TAG, "notifyServer(): " + purchase.mOrderId);
    ArrayList<Object> data = new ArrayList<Object>();
    // params we want to pass to the redeem command
    // purchaseData, signature, billingVersion
    data.add(purchase.getOriginalJson());
    try {
      // Java always supports UTF-8, so the early return below is not expected to run; if it did,
      // nothing would be sent.
      data.add(URLEncoder.encode(purchase.getSignature(), "UTF-8"));
    } catch (UnsupportedEncodingException ex) {
      Log.e(TAG, ""+ex.getMessage());
      return;
    }
    data.add(BILLING_VERSION);
    SlotCommand cmd = new SlotCommand("inapppurchase.androidinapppurchase", "redeem", listener, data);
    cmd.setNumRetries(2);
    // 15 seconds
    cmd.setRetriablePeriod(15000);
    CasinoApplication.getInstance().getCommandExecutor().send(cmd);
    // Logged when the command is handed off, before the server answers.
    logEvent("consume_" + purchase.mSku);
  }

  /**
   * Same redeem command, but its listener counts failures and schedules retries instead of
   * reporting failure straight away.
   */
  private void renotifyServer(GooglePurchase purchase) {
    Log.d(TAG, "Renotify server");
    notifyServer(purchase, getPurchaseReverificationListener(purchase));
  }

  /*
   * Record that a purchase has failed.
   */
  private void incrementPurchaseFailure(GooglePurchase purchase) {
    Log.d(TAG, "incrementPurchaseFailure()");
    if (purchase != null) {
      String orderID = purchase.getOrderId();
      int failureCount = 0;
      try {
        // A missing order ID returns null, and unboxing it throws, which is caught and leaves 0;
        // so the first failure stores 1 and the second stores 2.
        failureCount = mFailedRedeemAttempts.get(orderID);
      } catch (Exception e) {
      }
      mFailedRedeemAttempts.put(orderID, ++failureCount);
      Log.d(TAG, "incrementPurchaseFailure for orderId:" + purchase.getOrderId() + " count:" + failureCount);
    }
  }

  /*
   * Iterate through our list of failed purchase, find the Google purchase for
   * that order ID and consume it.
   */
  private void consumeFailedPurchases(List<GooglePurchase> purchases) {
    Log.d(TAG, "consumeFailedPurchases()");
    // Search inventory for failed purchases and consume them
    if (purchases != null) {
      // Counts stay in the map after an order is consumed.
      for (Map.Entry<String, Integer> entry : mFailedRedeemAttempts.entrySet()) {
        String orderId = entry.getKey();
        int failedCount = entry.getValue();

        // consume failed purchases
        if (failedCount >= REDEEM_FAILURE_THRESHOLD) {
          Logger.logInfo(TAG, "orderId: " + orderId + " has failed too many times.");
          // Find the purchase for that order ID and consume it.
          for (GooglePurchase purchase : purchases) {
            Log.d(TAG, "iterating orderId: " + purchase.getOrderId());
            if (purchase.getOrderId().equals(orderId)) {
              try {
                Log.d(TAG, "consuming...");
                // Consumes synchronously, then removes the purchase so the caller's resend loop
                // cannot send it again.
                mIabHelper.consume(purchase);
                purchases.remove(purchase);
                WaitDialog.close(mContext);
                Logger.logInfo(TAG, "orderId: " + orderId + " has been consumed by the client because of too many failures.");
                Log.d(TAG, "done..");
                break;
              } catch (IabException e) {
                e.printStackTrace();
                Logger.logCrash("Consume exception caused by " + e.getResult(), e);
                break;
              }
            }
          }
        }
      }
    }
  }

  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns the helper's answer to whether it handled this activity result.
    return mIabHelper.handleActivityResult(requestCode, resultCode, data);
  }

  private CommandCompleteListener<CommandResponse> getPurchaseVerificationListener(final GooglePurchase purchase) {
    // Captures the purchase. If the server accepts, the purchase is consumed and listeners are
    // told of success even if the consume throws. A refusal reports failure. A reply that is not a
    // RedeemResultVO is only logged, and listeners are not told.
    mSlotsServerPurchaseVerificationListener = new FullCommandCompleteListener<CommandResponse>() {

      @Override
      public void onCommandComplete(CommandResponse response) {
        Logger.logInfo(TAG, "onPurchaseVerification(): " + purchase.mOrderId);
        if (response != null && response.mReturnValue != null && response.mReturnValue instanceof RedeemResultVO) {
          Log.d(TAG, "response: " + response.mReturnValue);

          final RedeemResultVO redeemResultVO = (RedeemResultVO) response.mReturnValue;
          if (redeemResultVO.success) {

            Logger.logInfo(TAG, String.format("Consuming order Id with Google: %s", purchase.getOrderId()));
            boolean consumeSuccess = false;
            try {
              // If this throws, the order stays unconsumed with Google, and a later inventory
              // query finds it again.
              mIabHelper.consume(purchase);
              consumeSuccess = true;
            } catch (IabException ie) {
              ie.printStackTrace();
              Log.e(TAG, "Consume exception caused by " + ie.getResult());
            }
            logEvent("consume_" + (consumeSuccess ? "success" : "fail"));

            notifyCompletedPurchase(purchase, response.mReturnValue);

          } else {
            Logger.logError("getPurchaseVerificationListener(): failed");
            notifyFailedPurchase(purchase.getSku());
          }
        } else {
          Log.d(TAG, "Unexpected return value from command");
        }
      }


      @Override
      public void onCommandError(CommandResponse response, boolean displayMessage, String message) {
        Logger.logInfo(TAG, "IAP Notify server error: " + message);
        logEvent("consume_fail");
        // Transport or server errors are reported to listeners as a failed purchase.
        notifyFailedPurchase(purchase.getSku());
      }

    };
    return mSlotsServerPurchaseVerificationListener;
  }

  /*
   * Listens for the completion of notification to the server
   * after valid in game purchases have been found un-redeemed.
   */
  private CommandCompleteListener<CommandResponse> getPurchaseReverificationListener(final GooglePurchase purchase) {
    // Accepted: the purchase is consumed, and a failed consume counts toward the threshold.
    // Refused: the failure is counted and an inventory query is retried after 30 seconds. For
    // example, an order refused twice reaches 2, and the query after that consumes it.
    mSlotsServerPurchaseReverificationListener = new FullCommandCompleteListener<CommandResponse>() {

      @Override
      public void onCommandComplete(CommandResponse response) {
        Logger.logInfo(TAG, "IAP Renotify server complete");

        if (response != null && response.mReturnValue != null && response.mReturnValue instanceof RedeemResultVO) {
          Log.d(TAG, "response: " + response.mReturnValue);

          final RedeemResultVO redeemResultVO = (RedeemResultVO) response.mReturnValue;
          if (redeemResultVO.success) {

            Logger.logInfo(String.format("Consuming order Id with Google: %s", purchase.getOrderId()));

            try {
              mIabHelper.consume(purchase);
            } catch (IabException ie) {
              ie.printStackTrace();
              incrementPurchaseFailure(purchase);
              Log.e(TAG, "Consume exception caused by " + ie.getResult());
            }

            // Listeners are told of success even when the consume failed, because the server has
            // already granted the purchase.
            notifyCompletedPurchase(purchase, response.mReturnValue);

          } else {
            incrementPurchaseFailure(purchase);
            mHandler.postDelayed(mRetryRedeemRunnable, REVERIFICATION_RETRY_DELAY);
            doNotifyFailureOnReverify(purchase.getSku());
          }
        } else {
          Logger.logError("getPurchaseReverificationListener(): failed");
          doNotifyFailureOnReverify(purchase.getSku());
        }
      }

      @Override
      public void onCommandError(CommandResponse response, boolean displayMessage, String message) {
        Logger.logInfo(TAG, "IAP Notify server error: " + message);

        // The wait dialog may not be open, so any exception from closing it is ignored.
        try {
          WaitDialog.close(mContext);
        } catch (Exception e){
            // if the wait dialog doesn't exist
        }
        doNotifyFailureOnReverify(purchase.getSku());
      }

      private void doNotifyFailureOnReverify(String sku) {
        // Failures are reported to listeners only while an already-owned failure is being
        // resolved.
        if ( mNotifyFailureOnReverify ) {
          notifyFailedPurchase(sku);
        }
      }

    };
    return mSlotsServerPurchaseReverificationListener;
  }

  private void notifyCompletedPurchase(GooglePurchase purchase, Object returnValue) {
    // Listeners are told first, then the sale is sent to analytics and both trackers.
    logEvent("completed_" + (purchase != null ? purchase.mSku : ""));
    for (PurchaseListener listener : mPurchaseListeners) {
      listener.onPurchaseComplete(purchase.getSku(), returnValue);
    }

    String strAmount = null;
    try {
      JSONObject payload = new JSONObject(purchase.getDeveloperPayload());
      // Formats with Locale.US to two decimals with a dot, such as 4.99 to "4.99" and 0.5 to
      // "0.50". A payload without usd_cost or not in JSON form leaves null, which is sent to both
      // trackers.
      strAmount = String.format(Locale.US, "%02.2f", payload.getDouble("usd_cost"));
    } catch (Exception e) {
      Log.w(TAG, "Parse developer payload error.", e);
    }
    AdXConnect.getAdXConnectEventInstance(mContext, "sale", strAmount, "usd");

    // Forward the amount of the transaction to AppsFlyer.
    Map<String, Object> eventValue = new HashMap<String, Object>();
    eventValue.put("af_revenue", strAmount);
    eventValue.put("af_currency", "USD");
    eventValue.put("af_content_id", purchase.getSku());
    Log.d(TAG, String.format("recorded purchase event: %s", eventValue.toString()));
    AppsFlyerLib.trackEvent(mContext, "af_purchase", eventValue);
  }

  private void notifyFailedPurchase(String productId) {
    // Listeners receive the product ID as given, which may be null; the analytics event uses an
    // empty string in that case.
    logEvent("failed_" + (productId != null ? productId : ""));
    for (PurchaseListener listener : mPurchaseListeners) {
      listener.onPurchaseFailed(productId);
    }
  }

  private void logEvent(String eventDetails) {
    // Events are dropped when no activity is referenced, such as reverifications before the first
    // purchase request.
    if ((mCallingActivity != null) && (mCallingActivity.get() != null)) {
      SlotsAnalytics.sendGameEvent(mCallingActivity.get(), "game_event", "event_category", "iap", "event_detail", eventDetails);
    }
  }

  /*
   * Async task that finds the specified purchase and consumes it.
   */
  public class ConsumePurchase implements IabHelper.QueryInventoryFinishedListener {

    /**
     * Order ID to look for in the inventory.
     */
    private String mOrderId = null;

    public ConsumePurchase(String orderId) {
      mOrderId = orderId;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      Log.d(TAG, "ConsumePurchase query inventory finished.");

      // A failed query is only logged; nothing is consumed.
      if (result.isFailure()) {
        Log.e(TAG, "Failed to query inventory: " + result);
        return;
      } else {
        Log.d(TAG, "ConsumePurchase query inventory was successful.");

        List<GooglePurchase> myStuffs = inventory.getAllPurchases();

        for (GooglePurchase purchase : myStuffs) {
          Log.d(TAG, "unconsumed purchase: " + purchase.getPackageName() + " sku=" + purchase.getSku() + " orderID=" + purchase.getOrderId());
          // Consumes only the first purchase with the same order ID, asynchronously; the outcome
          // goes to mConsumeFinishedListener, which only logs it.
          if (purchase.getOrderId().compareTo(mOrderId) == 0) {
              Log.d(TAG, String.format("Consuming order Id with Google: %s", purchase.getOrderId()));
              Logger.logInfo(String.format("Consuming order Id with Google: %s", purchase.getOrderId()));
              try {
                mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
              } catch (Exception e) {
                e.printStackTrace();

              }
              break;
          }
        }
      }
    }
  }

}

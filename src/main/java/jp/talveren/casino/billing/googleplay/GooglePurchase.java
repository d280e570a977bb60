/*
 * Holds the fields of one purchase, read from the JSON string the billing service returns. The raw
 * JSON and its signature are kept unchanged.
 */
package jp.talveren.casino.billing.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, parsed from the purchase JSON that the billing service returns.
 */
public class GooglePurchase {
  String mOrderId;
  String mPackageName;
  String mSku;
  String mDeveloperPayload;
  String mToken;
  String mOriginalJson;
  String mSignature;

  public GooglePurchase(String jsonPurchaseInfo, String signature) throws JSONException {
    mOriginalJson = jsonPurchaseInfo;
    // Throws JSONException when the string is not a JSON object, so no half-filled purchase is
    // ever built.
    JSONObject o = new JSONObject(mOriginalJson);
    // optString returns an empty string for a missing key, never null.
    mOrderId = o.optString("orderId");
    mPackageName = o.optString("packageName");
    mSku = o.optString("productId");
    mDeveloperPayload = o.optString("developerPayload");
    // Reads "token" first and falls back to "purchaseToken". There is no getter, and
    // IabHelper.consume reads the field directly.
    mToken = o.optString("token", o.optString("purchaseToken"));
    mSignature = signature;
  }

  public String getOrderId() {
    return mOrderId;
  }

  public String getPackageName() {
    return mPackageName;
  }

  public String getSku() {
    return mSku;
  }

  public String getDeveloperPayload() {
    return mDeveloperPayload;
  }

  public String getOriginalJson() {
    return mOriginalJson;
  }

  public String getSignature() {
    return mSignature;
  }

  @Override
  public String toString() {
    return "PurchaseInfo:" + mOriginalJson;
  }
}

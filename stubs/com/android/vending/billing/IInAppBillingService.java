// Stand-in for the Play in-app billing v3 service interface: an in-process fake that answers unpaid unless a test sets a purchase.
package com.android.vending.billing;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final Local LOCAL = new Local();

        /** Always the in-process fake, whatever binder the bind gave (none under Robolectric). */
        public static IInAppBillingService asInterface(IBinder obj) {
            return LOCAL;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Test hook: the next buy flow ends in a purchase of its sku, owned until consumed. */
        public static void purchaseNext() {
            synchronized (LOCAL) {
                LOCAL.buyNext = true;
            }
        }

        /** Result code the buy screen returns for the last buy intent: RESULT_CANCELED unless a test set a purchase. */
        public static int lastResultCode() {
            synchronized (LOCAL) {
                return LOCAL.resultCode;
            }
        }

        /** Result data the buy screen returns for the last buy intent. */
        public static Intent lastResultData() {
            synchronized (LOCAL) {
                return LOCAL.resultData;
            }
        }

        /** Test hook: forget owned items and pending results. */
        public static void reset() {
            synchronized (LOCAL) {
                LOCAL.owned.clear();
                LOCAL.buyNext = false;
                LOCAL.resultCode = Activity.RESULT_CANCELED;
                LOCAL.resultData = null;
            }
        }

        private static final class Local extends Stub {
            // purchase token -> {purchase json, signature, sku}
            final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
            boolean buyNext;
            int resultCode = Activity.RESULT_CANCELED;
            Intent resultData;
            int orders;

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // Only in-app items at API 3 are supported here; any other version or type, subs
                // included, gets 3 (billing unavailable), whereas Play also supports subs.
                return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle b = new Bundle();
                for (String[] p : owned.values()) {
                    if (p[2].equals(sku)) {
                        b.putInt("RESPONSE_CODE", 7);
                        return b;
                    }
                }
                Intent data = new Intent();
                if (buyNext) {
                    buyNext = false;
                    String token = "token." + packageName + "." + (++orders);
                    String json;
                    try {
                        json = new JSONObject().put("orderId", "order." + orders).put("packageName", packageName)
                                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                                .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    owned.put(token, new String[] {json, "stand-in-signature", sku});
                    data.putExtra("RESPONSE_CODE", 0);
                    data.putExtra("INAPP_PURCHASE_DATA", json);
                    // A fixed string, not a signature over the purchase json made with the app's
                    // key as Play gives.
                    data.putExtra("INAPP_DATA_SIGNATURE", "stand-in-signature");
                    resultCode = Activity.RESULT_OK;
                } else {
                    data.putExtra("RESPONSE_CODE", 1);
                    resultCode = Activity.RESULT_CANCELED;
                }
                resultData = data;
                Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), orders, screen,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                return b;
            }

            @Override
            public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
                for (String[] p : owned.values()) {
                    skus.add(p[2]);
                    data.add(p[0]);
                    sigs.add(p[1]);
                }
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
                return b;
            }

            @Override
            public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return owned.remove(purchaseToken) != null ? 0 : 8;
            }
        }
    }
}

/*
 * Shows a full-screen web offer wall and returns when the user taps the done button. onCreate
 * builds the start URL from a configured base URL, then adds the app version, the Android ID, the
 * device ID, the Wi-Fi MAC and the caller's uuid as query parameters, and loads it. Links with
 * http or https schemes stay in the WebView. Any other scheme is handed to an outside activity.
 * Back first steps through the WebView's history before closing the activity.
 */
package net.talveren.module.ir.trialpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.HashMap;

import net.talveren.module.ir.IndirectRevenueModule;
import net.talveren.module.ir.R;

public class TrialPayActivity extends Activity {

    private final static String TAG =
            TrialPayActivity.class.getSimpleName();

    /**
     * These names serve as both the map keys in getTrialPayValues and the query parameter names,
     * so the two always match.
     */
    private static final String SID = "sid";
    private static final String MAC = "mac";
    private static final String ANDROID_ID = "androidid";
    private static final String DEVICE_ID = "imei";
    private static final String APPVER = "appver";

    /**
     * Assigned in onCreate and read by onBackPressed, which therefore relies on onCreate having
     * run.
     */
    private WebView offerWallWebView;

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trial_pay);
        // TrialPayApiImpl fills this extra and rejects null or empty values first; it ends up as
        // the sid parameter.
        String uuid = getIntent().getStringExtra("uuid");
        Button done = (Button)findViewById(R.id.trialpay_done_button);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TrialPayApiImpl launches this activity with startActivity, not for a result, so
                // on that path this result reaches no caller.
                TrialPayActivity.this.setResult(RESULT_OK);
                TrialPayActivity.this.finish();
            }
        });
        offerWallWebView = (WebView)findViewById(R.id.trialpay_webview);
        // JavaScript is enabled for the offer wall page, and wide viewport with overview mode
        // makes the page fit the screen width.
        offerWallWebView.getSettings().setJavaScriptEnabled(true);
        offerWallWebView.getSettings().setUseWideViewPort(true);
        offerWallWebView.getSettings().setLoadWithOverviewMode(true);
        offerWallWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method returns true for every URL, so the WebView never does its own
                // loading; web links are loaded into it explicitly here.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    if (url.startsWith("tpbow")) {
                        url = url.substring(5);
                    }
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The BROWSABLE category and a cleared component let the system resolve the
                    // URL to any activity that accepts links, rather than to a fixed target.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If nothing handles the scheme, the error is only logged and the page
                        // stays as it is.
                        Log.e(TAG, "No activity can open the URL", e);
                    }
                }
                return true;
            }
        });
        offerWallWebView.loadUrl(
                getTrialPayIntegrationUrl(this, uuid));
    }

    @Override
    public void onBackPressed() {
        // Back pops WebView history while any exists and the view is visible; otherwise the
        // activity closes without setting a result.
        if (offerWallWebView.getVisibility() == View.VISIBLE &&
                offerWallWebView.canGoBack()) {
            offerWallWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private String getTrialPayIntegrationUrl(
            Context ctx, String uuid) {

        // The five parameters are appended in this order, e.g.
        // base?appver=1.2&androidid=...&imei=...&mac=...&sid=uuid.
        String trialPayBaseUrl = IndirectRevenueModule.getConfig().
                getTrialPayIntegrationUrl();

        Uri.Builder url = Uri.parse(trialPayBaseUrl).buildUpon();
        final HashMap<String, String> tpValues = getTrialPayValues(ctx, uuid);
        url.appendQueryParameter(APPVER,      tpValues.get(APPVER));
        url.appendQueryParameter(ANDROID_ID,  tpValues.get(ANDROID_ID));
        url.appendQueryParameter(DEVICE_ID,   tpValues.get(DEVICE_ID));
        url.appendQueryParameter(MAC,         tpValues.get(MAC));
        url.appendQueryParameter(SID,         tpValues.get(SID));
        Log.d(TAG, "TrialPay URL is: " + url.build().toString());
        return url.build().toString();
    }

    private HashMap<String, String> getTrialPayValues(
            Context ctx, String uuid) {

        final HashMap<String, String> integrationUrlParams =
                new HashMap<String, String>();

        try {
            // If the package lookup fails, "0" is used instead, so appver always has a value.
            integrationUrlParams.put (APPVER, ctx
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot load the application version of the " +
                    "Application", e);
            integrationUrlParams.put(APPVER, "0");
        }

        integrationUrlParams.put(ANDROID_ID,
                Settings.Secure.getString(ctx.getContentResolver(),
                        Settings.Secure.ANDROID_ID));

        TelephonyManager tm = (TelephonyManager)
                ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID is stored under the imei key as returned, including null, since HashMap
        // accepts null values.
        integrationUrlParams.put(DEVICE_ID, tm.getDeviceId());

        WifiManager wifi = (WifiManager)
                ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo ();
        // When no MAC is reported, twelve zeros are used. Otherwise the colons are removed, e.g.
        // "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        if (info.getMacAddress() == null) {
            integrationUrlParams.put(MAC, "000000000000");
        } else {
            integrationUrlParams.put(MAC,
                    info.getMacAddress().replaceAll(":", ""));
        }
        integrationUrlParams.put(SID, uuid);
        return integrationUrlParams;
    }
}

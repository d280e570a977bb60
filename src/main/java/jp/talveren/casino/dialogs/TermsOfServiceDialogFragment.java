/*
 * Shows the terms of service in a dialog: a title painted with a vertical gradient, a web page
 * loaded into an embedded WebView, and a close button.
 */
package jp.talveren.casino.dialogs;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

public class TermsOfServiceDialogFragment extends BaseDialogFragment {

    public static TermsOfServiceDialogFragment newInstance() {
        TermsOfServiceDialogFragment dialog = new TermsOfServiceDialogFragment();
        return dialog;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_terms_of_service, container, false);

        CustomTextView title = (CustomTextView) v.findViewById(R.id.title_terms_of_service);

        // The gradient runs from white at y=15 to blue at y=60 in the text's coordinates; CLAMP
        // keeps the text pure white above that span and pure blue below it.
        Shader textShader = new LinearGradient(0, 15, 0, 60, new int[] { Color.WHITE, Color.BLUE }, new float[] { 0, 1 }, Shader.TileMode.CLAMP);
        title.getPaint().setShader(textShader);

        WebView mWebView = (WebView) v.findViewById(R.id.help_webview);
        mWebView.loadUrl("https://support.example/hc/en-us/articles/205259319");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        // With a plain WebViewClient set, links in the page load inside this WebView instead of
        // being handed to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());

        Button bt1 = (Button) v.findViewById(R.id.btn_close);
        bt1.setOnClickListener(closeListener);

        return v;
    }
}

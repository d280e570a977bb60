// Stand-in for the Facebook SDK 3.x: the web dialog is a plain android Dialog that loads nothing;
// cancelling it reports FacebookOperationCanceledException, and a test may answer it with complete().
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {
    public interface OnCompleteListener { void onComplete(Bundle values, FacebookException error); }

    private OnCompleteListener mListener;
    private boolean mDone;

    WebDialog(Context context, String action) {
        super(context);
        TextView text = new TextView(context);
        text.setText("Facebook " + action);
        setContentView(text);
        setOnCancelListener(d -> complete(null, new FacebookOperationCanceledException()));
    }

    /** Closes the dialog and reports values (or error) to the listener once. */
    public void complete(Bundle values, FacebookException error) {
        dismiss();
        if (!mDone && mListener != null) {
            mDone = true;
            mListener.onComplete(values, error);
        }
    }

    public static class RequestsDialogBuilder {
        private final WebDialog mDialog;

        /**
         * Session and parameters are ignored here, while the SDK's builder sends them with the
         * apprequests dialog it loads.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            mDialog = new WebDialog(context, "apprequests");
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            mDialog.mListener = listener;
            return this;
        }

        public WebDialog build() { return mDialog; }
    }
}

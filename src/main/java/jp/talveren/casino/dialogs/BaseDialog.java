/*
 * Keeps dismiss from crashing when the dialog's window no longer exists.
 */
package jp.talveren.casino.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

/**
 * Dialog behind the casino dialogs. Dismissing one whose window is already gone (activity finished
 * or recreated) is logged instead of thrown.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught, so any other exception from dismiss still
            // propagates.
            Log.w(BaseDialog.class.getSimpleName(), "dismiss: " + e.getMessage());
        }
    }
}

/*
 * Builds a confirmation dialog for disconnecting Facebook; it is marked always-on-top, so
 * DialogManager's priority check does not queue it, though suspension or an active wait dialog
 * still can.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

public class DisconnectFacebookDialogFragment extends BaseDialogFragment {

    public static DisconnectFacebookDialogFragment newInstance() {
        DisconnectFacebookDialogFragment fragment = new DisconnectFacebookDialogFragment();
        fragment.setAlwaysOnTop(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_disconnect, container, false);

        Button close = (Button) v.findViewById(R.id.btn_close);
        CustomTextView yes = (CustomTextView)v.findViewById(R.id.btn_yes);
        CustomTextView no = (CustomTextView)v.findViewById(R.id.btn_no);

        // The close button and No both just dismiss through the inherited closeListener.
        close.setOnClickListener(closeListener);
        no.setOnClickListener(closeListener);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The disconnect request is sent before the stored token is cleared.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.disconnectFacebookRequest();
                    activity.clearFacebookToken();
                }
                // Called whether or not an activity was attached.
                StackDialogManager.get().closeAllDialogs();
            }
        });
        
        return v;
    }
}

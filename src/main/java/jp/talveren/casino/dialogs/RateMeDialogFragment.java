/*
 * Shows the rate-me layout and wires both close and later to the shared closeListener. The yes
 * button fires a view intent for Config.MARKET_URL, and the dialog then dismisses itself.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.Config;
import jp.talveren.jackpot.R;

/**
 * Asks the player to rate the app. Rating opens the store page; later and close just dismiss.
 */
public class RateMeDialogFragment extends BaseDialogFragment {

    public static RateMeDialogFragment newInstance() {
        return new RateMeDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_rate_me, container, false);

        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);
        v.findViewById(R.id.btn_later).setOnClickListener(closeListener);
        v.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment may already be detached when the click arrives, so the activity is
                // checked before the store page is launched.
                Activity activity = getActivity();
                if (activity != null) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.MARKET_URL)));
                    } catch (Exception e) {
                        // no store app to handle the link
                        Log.w(RateMeDialogFragment.class.getSimpleName(), "no store: " + e);
                    }
                }
                // Dismisses even when the store could not be opened. The state-loss variant avoids
                // an exception if the activity saved its state after startActivity, and isAdded
                // skips the call once the fragment is detached.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        return v;
    }
}

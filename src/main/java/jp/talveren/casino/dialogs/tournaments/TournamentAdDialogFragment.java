/*
 * Shows the tournament ad layout as a dialog that closes only through its close button.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.jackpot.R;

public class TournamentAdDialogFragment extends BaseDialogFragment {

    /**
     * The factory takes no arguments because the dialog carries no state of its own.
     */
    public static TournamentAdDialogFragment newInstance() {
        final TournamentAdDialogFragment dialog = new TournamentAdDialogFragment();
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tournament_ad, container, false);

        Button close = (Button) v.findViewById(R.id.btn_close);
        close.setOnClickListener(mCloseListener);

        // Make non-cancelable.
        setCancelable(false);

        return v;
    }

    /**
     * OnClickListener for the close button.
     */
    protected View.OnClickListener mCloseListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The isAdded check makes a late click after the fragment has left its activity do
            // nothing, and dismissAllowingStateLoss lets the dismissal go through even after the
            // activity has saved its state.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };
}

/*
 * Builds a close-only info dialog: the factory marks it always on top, and the close button in the
 * inflated layout gets the shared closeListener from BaseDialogFragment.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.jackpot.R;

/**
 * Explains what boosts do; opened from the slot footer and from the buy boosts dialog.
 */
public class BoostInfoDialogFragment extends BaseDialogFragment {

    /**
     * Always on top, so it opens over the buy boosts dialog it is launched from.
     */
    public static BoostInfoDialogFragment newInstance() {
        BoostInfoDialogFragment dialog = new BoostInfoDialogFragment();
        dialog.setAlwaysOnTop(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the dialog adds the returned view itself; the close
        // button id must be present in this layout.
        View v = inflater.inflate(R.layout.dialog_boost_info, container, false);
        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);
        return v;
    }
}

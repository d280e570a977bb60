/*
 * Inflates the frenzy rules layout and hooks its close button to the shared closeListener. It has
 * no factory, so the default constructor is used.
 */
package jp.talveren.casino.dialogs.frenzy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.jackpot.R;

/**
 * Frenzy mode rules, shown when the frenzy title appears. It goes through the dialog manager under
 * its class name, which FrenzyCompleteDialog looks up to close it as well.
 */
public class FrenzyModeDialog extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the close button gets a listener here.
        View v = inflater.inflate(R.layout.dialog_frenzy_rules, container, false);
        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);
        return v;
    }
}

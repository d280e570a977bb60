/*
 * Inflates the Jill's gift layout as the view; all other behavior comes from
 * StaticTimerPopupFragment.
 */
package jp.talveren.casino.dialogs.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.jackpot.R;

public class JillsGiftPopupFragment extends StaticTimerPopupFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_jills_gift, container, false);
    }
}

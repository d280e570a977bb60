/*
 * Shows a "coming soon" notice that is marked to stay on top of other dialogs. The close and OK
 * buttons both dismiss it. When it stops, it clears the LOBBY_BTN mark in the host BaseActivity's
 * clicked-button set, so that button can be handled again.
 */
package jp.talveren.casino.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

public class ComingSoonDialogFragment extends BaseDialogFragment {

    public static ComingSoonDialogFragment newInstance() {
        ComingSoonDialogFragment dialog = new ComingSoonDialogFragment();
        // The always-on-top flag is handled by BaseDialogFragment.
        dialog.setAlwaysOnTop( true );
        return dialog;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_coming_soon, container, false);
        Button close = (Button)v.findViewById(R.id.btn_close);
		close.setOnClickListener(closeListener);
        CustomTextView ok = (CustomTextView)v.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
        return v;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
        // onStop also runs when the host goes to the background, so the mark is cleared then too,
        // not only on dismissal.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).getButtonClickedEnumSet().unset(ButtonClickedEnumSet.ButtonClicked.LOBBY_BTN);
        }
	}

}

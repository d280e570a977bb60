/*
 * Shows a confirmation dialog for leaving the current activity. The close button and the "no"
 * button both use the close listener inherited from the base dialog, while "yes" sets result code
 * 102 on the hosting activity and finishes it.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

/**
 * Exit dialog. Shows "Are you sure you want to exit?" dialog.
 */
public class ExitDialogFragment extends BaseDialogFragment {

	public static ExitDialogFragment newInstance() {
        ExitDialogFragment dialog = new ExitDialogFragment();
        dialog.setAlwaysOnTop(true);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
        final View v = inflater.inflate(R.layout.dialog_exit, container, false);

        Button close = (Button) v.findViewById(R.id.btn_close);
        CustomTextView yes = (CustomTextView)v.findViewById(R.id.btn_yes);
        CustomTextView no = (CustomTextView) v.findViewById(R.id.btn_no);
        
        close.setOnClickListener(closeListener);
        no.setOnClickListener(closeListener);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) 
            {
            	Activity activity = getActivity();
            	// getActivity() returns null once the fragment is detached, so a late tap on "yes"
            	// does nothing instead of throwing.
            	if (null != activity)
            	{
            		// The result has to be set before finish() for the caller to receive it.
            		activity.setResult(102);
	                activity.finish();
            	}
            }
        });
        
        return v;
    }
}

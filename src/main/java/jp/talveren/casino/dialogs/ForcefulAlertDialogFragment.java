package jp.talveren.casino.dialogs;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

/**
 * Replacement for AlertDialog that disables the close button, so the user has to make a choice.
 */
public class ForcefulAlertDialogFragment extends AlertDialogFragment {

    /**
     * Creates a basic message dialog that can only be closed with the positive or negative button.
     * 
     * @param title
     *            The title of the dialog.
     * @param detailMessage
     *            The body text of the dialog.
     * @param positiveButtonText
     *            The label of the positive ("Okay" or "Close") button.
     * @param id
     *            The id to pass into the onPositiveButtonClick callback
     * 
     * @return A new instance of the dialog.
     */
    public static ForcefulAlertDialogFragment newInstance(final String title, final String detailMessage, 
            final String positiveButtonText, final int id) {
        
        final ForcefulAlertDialogFragment fragment = new ForcefulAlertDialogFragment();

        final Bundle args = new Bundle();
        // Argument keys must match the ones AlertDialogFragment reads, since layout and text come
        // from super.onCreateView.
        args.putString("TITLE_ARG_KEY", title);
        args.putString("MSG_ARG_KEY", detailMessage);
        args.putString("POS_BTN_ARG_KEY", positiveButtonText);
        args.putInt("ID_ARG_KEY", id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        // Disable close button.
        CustomButton closeButton = (CustomButton) v.findViewById(R.id.btn_close);
        CustomTextView positiveButton = (CustomTextView) v.findViewById(R.id.btn_positive);
        CustomTextView negativeButton = (CustomTextView) v.findViewById(R.id.btn_negative);

        // The close button gets no listener and is disabled, so only the choice buttons can end
        // the dialog.
        closeButton.setOnClickListener(null);
        closeButton.disable();
        // Multiplying every channel by zero and adding almost nothing darkens the button so it
        // looks disabled.
        closeButton.getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 1));

        // Both buttons report through the positive button callback
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) 
            {
                // The negative button reports through the same positive callback, so the listener
                // cannot tell the two buttons apart; only mId separates callers.
                mListener.onPositiveButtonClick(mId, ForcefulAlertDialogFragment.this);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) 
            {
                mListener.onPositiveButtonClick(mId, ForcefulAlertDialogFragment.this);
            }
        });

        return v;
    }
}

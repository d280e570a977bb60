package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.talveren.casino.Config;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

/**
 * Modal alert with a title, a message, a positive button and an optional negative button. The
 * close button reports as positive or negative depending on the ROUTE_CLOSE_BTN_TO_POS_BTN
 * argument.
 */
public class AlertDialogFragment extends BaseDialogFragment {

    // Members
    protected static final String TITLE_ARG_KEY = "TITLE_ARG_KEY";
    protected static final String MSG_ARG_KEY = "MSG_ARG_KEY";
    protected static final String POS_BTN_ARG_KEY = "POS_BTN_ARG_KEY";
    protected static final String NEG_BTN_ARG_KEY = "NEG_BTN_ARG_KEY";
    protected static final String ROUTE_CLOSE_BTN_TO_POS_BTN = "ROUTE_CLOSE_BTN_TO_POS_BTN";
    protected static final String ID_ARG_KEY = "ID_ARG_KEY";

    protected String mTitle;
    protected String mDetailMessage;
    protected String mPositiveButtonText;
    protected String mNegativeButtonText;
    protected int mId;

    /**
     * Overwritten in onCreate from the arguments. A Bundle without the routing key reads as false,
     * so a fragment built without one of the factories routes close to negative.
     */
    protected boolean mCloseIsPosBtn = true;
    protected AlertDialogFragmentEventListener mListener;

    /**
     * Factory method. Instantiates a new AlertDialogFragment object, passing the title and
     * detailed message as arguments
     * 
     * @param newTitle the new title for the alert
     * @param newDetail the new detailed message for the alert
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(String newTitle, String newDetail) {
        // Only the OK text is set and no negative text, so the negative button is hidden and the
        // id reads as -1.
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_ARG_KEY, newTitle);
        arguments.putString(MSG_ARG_KEY, newDetail);
        arguments.putString(POS_BTN_ARG_KEY, Config.RESOURCES.getString(R.string.ok));
        arguments.putBoolean(ROUTE_CLOSE_BTN_TO_POS_BTN, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Factory method. Instantiates a new AlertDialogFragment object, passing the title and
     * detailed message as arguments. The alert can have one button for user interaction.
     * 
     * @param newTitle the new title for the alert
     * @param newDetail the new detailed message for the alert
     * @param id the identifier associated with the dialog
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(String newTitle, String newDetail,
            String positiveButtonText, int id) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_ARG_KEY, newTitle);
        arguments.putString(MSG_ARG_KEY, newDetail);
        arguments.putString(POS_BTN_ARG_KEY, positiveButtonText);
        arguments.putInt(ID_ARG_KEY, id);
        arguments.putBoolean(ROUTE_CLOSE_BTN_TO_POS_BTN, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Factory method. Instantiates a new AlertDialogFragment object, passing the title and
     * detailed message as arguments
     * 
     * @param title the new title for the alert
     * @param message the new detailed message for the alert
     * @param positiveButton the text for the positive button
     * @param negativeButton the text for the negative button
     * @param id the identifier associated with the dialog
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(String title, String message,
            String positiveButton, String negativeButton, int id) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_ARG_KEY, title);
        arguments.putString(MSG_ARG_KEY, message);
        arguments.putString(POS_BTN_ARG_KEY, positiveButton);
        arguments.putString(NEG_BTN_ARG_KEY, negativeButton);
        arguments.putInt(ID_ARG_KEY, id);
        arguments.putBoolean(ROUTE_CLOSE_BTN_TO_POS_BTN, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Factory method. Instantiates a new AlertDialogFragment object, passing the title and
     * detailed message as arguments
     * 
     * @param title the new title for the alert
     * @param message the new detailed message for the alert
     * @param positiveButton the text for the positive button
     * @param negativeButton the text for the negative button
     * @param newCloseIsPosBtn if true, then the close button in the dialog is treated as the
     *            same button as the positive button
     * @param id the identifier associated with the dialog
     * @return a new instance of AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(String title, String message,
            String positiveButton, String negativeButton, boolean newCloseIsPosBtn, int id) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_ARG_KEY, title);
        arguments.putString(MSG_ARG_KEY, message);
        arguments.putString(POS_BTN_ARG_KEY, positiveButton);
        arguments.putString(NEG_BTN_ARG_KEY, negativeButton);
        arguments.putInt(ID_ARG_KEY, id);
        arguments.putBoolean(ROUTE_CLOSE_BTN_TO_POS_BTN, newCloseIsPosBtn);
        fragment.setArguments(arguments);
        return fragment;
    }

    public AlertDialogFragment() {
        setAlwaysOnTop(true);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        Activity parentActivity = getActivity();
        // An explicitly set listener wins over the host activity, because the activity is used
        // only when mListener is still null.
        if (parentActivity instanceof AlertDialogFragmentEventListener && mListener == null) {
            mListener = (AlertDialogFragmentEventListener) getActivity();
        }

        // Arguments must have been set through one of the factories. A fragment created with the
        // bare constructor has none, and this line would throw.
        Bundle args = getArguments();
        mTitle = args.getString(TITLE_ARG_KEY);
        mDetailMessage = args.getString(MSG_ARG_KEY);
        mPositiveButtonText = args.getString(POS_BTN_ARG_KEY);
        mNegativeButtonText = args.getString(NEG_BTN_ARG_KEY);
        mCloseIsPosBtn = args.getBoolean(ROUTE_CLOSE_BTN_TO_POS_BTN);
        // -1 marks a dialog built without an id, which only the two-argument factory produces. It
        // is also what listeners receive for such dialogs.
        mId = -1;
        if (args.containsKey(ID_ARG_KEY)) {
            mId = args.getInt(ID_ARG_KEY);
        }
        // Not cancelable, so back or an outside touch never dismisses it. Every exit goes through
        // a button listener, and the listener is always notified.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attaches directly to the container (attachToRoot true), so v is the container rather
        // than the inflated root. The lookups below search beneath it.
        View v = inflater.inflate(R.layout.dialog_alert, container, true);

        CustomTextView title = (CustomTextView)v.findViewById(R.id.title_alert);
        CustomTextView info = (CustomTextView)v.findViewById(R.id.alert_message);

        Button closeButton = (Button)v.findViewById(R.id.btn_close);

        CustomTextView positiveButton = (CustomTextView)v.findViewById(R.id.btn_positive);
        CustomTextView negativeButton = (CustomTextView)v.findViewById(R.id.btn_negative);

        title.setText(mTitle);
        info.setText(mDetailMessage);
        positiveButton.setText(mPositiveButtonText);

        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPositiveButtonClick(mId, AlertDialogFragment.this);
                }

                // State-loss-tolerant dismiss, so a click arriving after the host has saved its
                // state does not throw.
                dismissAllowingStateLoss();
            }
        };

        View.OnClickListener negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNegativeButtonClick(mId, AlertDialogFragment.this);
                }

                dismissAllowingStateLoss();
            }
        };

        positiveButton.setOnClickListener(positiveListener);
        negativeButton.setOnClickListener(negativeListener);

        // Close reports as whichever button the routing flag chose. The null-negative branch below
        // can override this.
        if (mCloseIsPosBtn) {
            closeButton.setOnClickListener(positiveListener);
        } else {
            closeButton.setOnClickListener(negativeListener);
        }

        // A null negative text means a single-button alert.
        if (mNegativeButtonText != null) {
            negativeButton.setText(mNegativeButtonText);
        } else {
            // hide the negative button (if any) and expand the positive button if null
            negativeButton.setVisibility(View.INVISIBLE);
            // Copies the existing params so margins and other rules are kept, then recenters the
            // positive button at a fixed width.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    positiveButton.getLayoutParams());
            // A verb of 0 clears the rule, and -1 (RelativeLayout.TRUE) enables it.
            layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layout.width = (int)getResources().getDimension(R.dimen.pixel_200dp);
            layout.leftMargin = 0;
            layout.bottomMargin = (int)getResources().getDimension(R.dimen.pixel_15dp);
            positiveButton.setLayoutParams(layout);

            // default behavior is close button is the same as the positive button.
            closeButton.setOnClickListener(positiveListener);
        }

        return v;
    }

    public void setAlertDialogFragmentEventListener(AlertDialogFragmentEventListener listener) {
        // Null is ignored, so a listener once set cannot be cleared through this method.
        if (listener != null) {
            mListener = listener;
        }
    }

    public interface AlertDialogFragmentEventListener {

        /**
         * Called after the user clicks on the positive button
         * 
         * @param id the identifier associated with the dialog
         * @param fragment the AlertDialogFragment
         */
        public void onPositiveButtonClick(int id, AlertDialogFragment fragment);

        /**
         * Called after the user clicks on the negative button
         * 
         * @param id the identifier associated with the dialog
         * @param fragment the AlertDialogFragment
         */
        public void onNegativeButtonClick(int id, AlertDialogFragment fragment);
    }
}

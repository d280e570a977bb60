/*
 * Lets the player see and change their username. Tapping the name or the edit button swaps both
 * for a text field. Pressing Done on the keyboard sends a save_username command to the server, and
 * mChangeNameComplete handles the reply: it brings back the name display after success or a
 * command error, and shows an alert when the name is rejected or the command fails. The close and
 * play buttons both just close the dialog.
 */
package jp.talveren.casino.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import jp.talveren.casino.Model;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CmdErrorInfo;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class TellUsDialogFragment extends BaseDialogFragment {
    private CustomTextView mNameTextView;
    private CustomButton mEditButton;
    private EditText mEditText;

    public static TellUsDialogFragment newInstance() {
        TellUsDialogFragment dialog = new TellUsDialogFragment();
        return dialog;
    }

    /**
     * Created along with the fragment, so a reply can arrive after the view is gone; each callback
     * first checks that the fragment is added and its views exist, and otherwise closes the
     * dialog.
     */
    CommandCompleteListener<CommandResponse> mChangeNameComplete = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            if (isAdded() && mNameTextView != null && mEditButton != null && mEditText != null) {
                // The reply carries a Boolean success field. After success, the name shown comes
                // from the player record in Model, not from the typed text.
                if ((Boolean) response.getField("success")) {
                    mNameTextView.setText(Model.getInstance().mPlayerVO.username);
                    mNameTextView.setVisibility(View.VISIBLE);
                    mEditButton.setVisibility(View.VISIBLE);
                    mEditText.setVisibility(View.GONE);
                } else {
                    // On rejection, the text field stays visible so the player can type a
                    // different name.
                    Resources r = getResources();
                    AlertDialogFragment.newInstance(r.getString(R.string.hey), r.getString(R.string.different_name), r.getString(R.string.sorry),
                            2).show(getActivity(), "alert_dialog");
                }
            } else {
                // something went wrong with lifecycling of the 'tell us' dialog: it should have been closed
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
            if (isAdded() && mNameTextView != null && mEditButton != null && mEditText != null) {
                // Unlike a rejected name, a command error returns to the name display before
                // showing the alert.
                mNameTextView.setVisibility(View.VISIBLE);
                mEditButton.setVisibility(View.VISIBLE);
                mEditText.setVisibility(View.GONE);

                String errorTitle;
                String errorMsg;

                // Banned and game-down errors get their own title and message; any other message,
                // including null, falls back to a general server error.
                if (CmdErrorInfo.ERROR_USER_BANNED.equals(message)) {
                    errorTitle = getString(R.string.banned);
                    errorMsg = getString(R.string.authentication_error_user_banned);
                } else if (CmdErrorInfo.ERROR_GAME_DOWN.equals(message)) {
                    errorTitle = getString(R.string.maintenance);
                    errorMsg = getString(R.string.authentication_error_maintenance);
                } else {
                    errorTitle = getString(R.string.error);
                    errorMsg = getString(R.string.general_server_error_msg);
                }

                AlertDialogFragment.newInstance(errorTitle, errorMsg, getString(R.string.okay), 2).show(
                        getActivity());
            } else {
                // something went wrong with lifecycling of the 'tell us' dialog: it should have been closed
                dismissAllowingStateLoss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tell_us, container, false);
        View child = v.findViewById(R.id.btn_close);
        child.setOnClickListener(closeListener);

        // The play button shares closeListener, so it only closes the dialog.
        child = v.findViewById(R.id.tell_us_play_btn);
        child.setOnClickListener(closeListener);

        mNameTextView = (CustomTextView) v.findViewById(R.id.tell_us_tv);
        mEditButton = (CustomButton) v.findViewById(R.id.tell_us_edit_btn);
        mEditText = (EditText) v.findViewById(R.id.tell_us_et);

        // Shared by the name view and the edit button; it hides both, shows the field and focuses
        // it, which lets the focus listener below raise the keyboard.
        View.OnClickListener editListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNameTextView != null && mEditButton != null && mEditText != null) {
                    mNameTextView.setVisibility(View.GONE);
                    mEditButton.setVisibility(View.GONE);
                    mEditText.setVisibility(View.VISIBLE);
                    mEditText.requestFocus();
                }
            }
        };

        mNameTextView.setOnClickListener(editListener);
        mEditButton.setOnClickListener(editListener);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action sends; each press sends a new command, with the field's
                // current text as the only parameter.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ArrayList<Object> params = new ArrayList<Object>();
                    params.add(v.getText());
                    SlotCommand cmd = new SlotCommand("profile.profile", "save_username",
                            mChangeNameComplete, params);
                    CasinoApplication.getInstance().getCommandExecutor().send(cmd);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of the action still runs.
                return false;
            }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Dialog dialog = getDialog();
                    if (dialog != null && dialog.getWindow() != null) {
                        // Resizing the window keeps the field visible above the soft keyboard,
                        // which is then requested explicitly with SHOW_FORCED.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });

        return v;
    }

}

/*
 * Tells the player which level unlocks a machine. newInstance copies the machine's level_required
 * and machine_title into the arguments and marks the dialog always on top; onCreate reads them
 * back, and onCreateView builds the message and makes both buttons close the dialog. onStop clears
 * the LOBBY_BTN flag on the host's button-click set, so the lobby button takes clicks again once
 * this dialog is hidden.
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
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.R;

/**
 * Dialog telling the user which level unlocks a machine
 */
public class MachineLockedDialogFragment extends BaseDialogFragment {
    public static final String REQ_LEVEL_ARG_KEY = "REQ_LEVEL_ARG_KEY";
    public static final String MACHINE_NAME_ARG_KEY = "MACHINE_NAME_ARG_KEY";

    private int mRequiredLevel;
    private String mMachineName;

    /**
     * Only the level and the title are stored, not the MachineVO itself, so the dialog can be
     * rebuilt from its arguments alone.
     */
    public static MachineLockedDialogFragment newInstance(MachineVO machine) {
        MachineLockedDialogFragment dialog = new MachineLockedDialogFragment();
        dialog.setAlwaysOnTop(true);
        Bundle args = new Bundle();
        args.putInt(REQ_LEVEL_ARG_KEY, machine.level_required);
        args.putString(MACHINE_NAME_ARG_KEY, machine.machine_title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mRequiredLevel = args.getInt(REQ_LEVEL_ARG_KEY);
        mMachineName = args.getString(MACHINE_NAME_ARG_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_machine_locked, container, false);

        CustomTextView tv = (CustomTextView) v.findViewById(R.id.level_required);
        // For level 12 and title "Gold", the text reads: You need to be Level 12 to unlock "Gold"
        // machine!
        tv.setText("You need to be Level " + String.valueOf(mRequiredLevel) + " to unlock \"" + mMachineName + "\" machine!");

        Button close = (Button) v.findViewById(R.id.btn_close);
        close.setOnClickListener(closeListener);

        CustomTextView ok = (CustomTextView) v.findViewById(R.id.btn_ok);
        // OK dismisses while allowing state loss, and the close button uses the inherited
        // closeListener.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return v;
    }

    /**
     * Clears the lobby button clicked value
     */
    @Override
    public void onStop() {
        super.onStop();
        // once this is hidden, allow clicks on the lobby button again
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).getButtonClickedEnumSet().unset(ButtonClickedEnumSet.ButtonClicked.LOBBY_BTN);
        }
    }
}

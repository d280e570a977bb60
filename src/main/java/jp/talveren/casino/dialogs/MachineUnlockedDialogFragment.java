/*
 * Shows a popup for a newly unlocked machine, with the machine's icon, a visit button and a share
 * checkbox that only appears from a set player level. newInstance wraps the machine id in a
 * default PopupVO under "popup_vo_key". onCreate reads machine_id back from the inherited
 * mPopupVO, and onCreateView uses it to show the icon and play a sound. onSuccess and onError both
 * log a click and go to the machine. The overrides give AbsDialogFragment the share view, the
 * graph object, the action "unlock" and the story "unlock_machine".
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.facebook.model.GraphObject;
import com.funzio.pure2D.gl.GLColor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.casino.helpers.ThemeSkinningHelper;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.sounds.MachineSounds;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PopupInfoVO;
import jp.talveren.casino.vo.PopupVO;
import jp.talveren.jackpot.R;

/**
 * Dialog shown when a machine is unlocked
 */
public class MachineUnlockedDialogFragment extends AbsDialogFragment {
    /**
     * Set in onCreate; it stays 0 when the popup data has no machine_id.
     */
    private int mMachineId;

    public static final int SPARK_NUM = 30;
    /**
     * The two colours have the same RGB and differ only in alpha, one opaque and one fully
     * transparent.
     */
    public static final GLColor SPARK_COLOR1 = new GLColor(0.5f, 0f, 1f, 1f);
    public static final GLColor SPARK_COLOR2 = new GLColor(0.5f, 0f, 1f, 0f);

    public static MachineUnlockedDialogFragment newInstance(int machine_id) {
        MachineUnlockedDialogFragment dialog = new MachineUnlockedDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("popup_vo_key", createDefaultPopupInfo(machine_id));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Creates a default PopupVO that has the machine ID specified
     */
    private static PopupVO createDefaultPopupInfo(int machine_id) {
        // The machine_id is autoboxed to an Integer in the data map, and onCreate and onSuccess
        // cast it back to Integer. action_on_touch is fixed to "machine".
        PopupVO popup = new PopupVO();
        popup.mPopupInfo = new PopupInfoVO();
        popup.mPopupInfo.data = new LinkedHashMap<String, Object>();
        popup.mPopupInfo.data.put("machine_id", machine_id);
        popup.action_on_touch = "machine";
        return popup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each link of the chain is null-checked before data is read. When machine_id is present,
        // setCancelable(false) means the back key does not close the popup.
        if (mPopupVO != null && mPopupVO.mPopupInfo != null && mPopupVO.mPopupInfo.data != null && mPopupVO.mPopupInfo.data.get("machine_id") != null) {
            mMachineId = ((Integer) mPopupVO.mPopupInfo.data.get("machine_id")).intValue();
            setCancelable(false);
        } else {
            Logger.logInfo("MachineUnlockedDialog", "PopupVO was null, so not showing machine unlocked popup.  Please confirm that machine_id was specified!");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_social_machine_unlocked, container, false);

        // If MachineVO.get finds no machine, the icon and the sound are skipped and the plain
        // layout is returned.
        MachineVO machine = MachineVO.get(mMachineId);
        if (machine != null) {
            ImageView icon = (ImageView) v.findViewById(R.id.lobby_icon);
            icon.setImageBitmap(ThemeSkinningHelper.getIcon(icon, machine));
            // play the new machine sound
            CasinoSoundManager.getInstance().play(MachineSounds.BONUS);
        }
        return v;
    }

    @Override
    protected void sendAnalyticsEvent(String detail) {
        // getActivity is null once the fragment is detached, and then no event is sent.
        Activity activity = getActivity();
        if (activity != null) {
            SlotsAnalytics.send(SlotsAnalytics.newUIEvent().setSubclass("new_machine").setEntrySource(SlotsAnalytics.getSourceFor(activity)).setEventDetail(detail), activity);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up the Close button
        Button close = (Button) getView().findViewById(R.id.btn_close);
        close.setOnClickListener(closeListener);

        // Hide the share checkbox if the player is below the level required for sharing
        Model model = Model.getInstance();
        // Sharing is offered only when the login result, the player and the shared properties are
        // all present and the player's level is at least min_unlockmachine_level_share. For
        // example, with a minimum of 10, a level 9 player gets the group hidden and the box
        // unchecked.
        boolean sendingLevelups = (model.mLoginResultVO != null) && (model.mPlayerVO != null) && (model.mLoginResultVO.shared_game_properties != null) &&
                (model.mLoginResultVO.shared_game_properties.min_unlockmachine_level_share <= model.mPlayerVO.level);
        if (!sendingLevelups) {
            ViewGroup group = (ViewGroup) getView().findViewById(R.id.opengraph_checkbox_group);
            group.setVisibility(View.GONE);
            CheckBox cb = (CheckBox) group.findViewById(R.id.cb_opengraph_check);
            cb.setChecked(false);
        }
    }

    @Override
    protected void onError() {
        // on any error, proceed as on success
        onSuccess();
    }

    @Override
    protected void onSuccess() {
        Activity activity = getActivity();
        if (activity != null) {
            // Posts the analytics event and goToMachine to the UI thread of the host activity.
            // Nothing happens if the fragment is already detached.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // count clicks on the visit button
                    sendAnalyticsEvent("action click");

                    ArrayList<Integer> unlock_machine = new ArrayList<Integer>();
                    // Reads the id from the popup data instead of mMachineId and wraps it in a
                    // list, the form goToMachine takes.
                    unlock_machine.add((Integer) mPopupVO.mPopupInfo.data.get("machine_id"));
                    goToMachine(unlock_machine);
                }
            });
        }
    }


    @Override
    protected int getShareViewId() {
        // Gives AbsDialogFragment the visit button's id as the share view.
        return R.id.btn_visit;
    }

    /**
     * Specifies the machine object on the story.
     */
    @Override
    protected GraphObject getGraphObject() {
        // Builds a fresh graph object each call, with a single "machine" property.
        GraphObject graphObject = GraphObject.Factory.create();
        graphObject.setProperty("machine", "YOUR_FACEBOOK_MACHINE_OBJECT_ID");
        return graphObject;
    }

    @Override
    protected String getGraphAction() {
        return "unlock";
    }

    @Override
    protected String getRewardableStory() {
        return "unlock_machine";
    }
}

/*
 * Base for startup pop-ups. onCreate reads a PopupVO from the "popup_vo_key" argument, sets a
 * frameless transparent style and makes the dialog non-cancellable. assignActionToView then gives
 * a subclass view a click action chosen by the pop-up's action_on_touch: buy coins, close, open a
 * URI, or visit machines, with plain dismissal for anything else. The machine action gathers ids
 * and hands them to goToMachine. One id launches that machine; several ids open a selector of up
 * to six. The Facebook story hooks dismiss the pop-up on success.
 */
package jp.talveren.casino.dialogs.startup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Logger;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.activities.MachineActivity;
import jp.talveren.casino.activities.PokerActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.SelectMachineDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.social.FbStoryDialog;
import jp.talveren.casino.helpers.LobbyItemHelper;
import jp.talveren.casino.ui.MachinePanel;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PopupVO;
import jp.talveren.jackpot.R;

public abstract class AbsDialogFragment extends FbStoryDialog {
    /**
     * Key in mPopupInfo.data for a single machine id, read only when popup data has no "id" list.
     */
    protected static final String MACHINEVO_IDS_ARG = "machine_id";

    /**
     * Stays null when no PopupVO was passed, and null falls through to the plain-dismiss branch.
     */
    protected String mActionOnTouch;

    protected PopupVO mPopupVO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TransparentDialog);

        Bundle args = getArguments();
        // Without this argument mPopupVO stays null, and subclasses that read it directly fail.
        if (args != null && args.containsKey("popup_vo_key")) {
            mPopupVO = (PopupVO) args.getSerializable("popup_vo_key");
            mActionOnTouch = mPopupVO.action_on_touch;
        }

        setCancelable(false);
    }

    protected void assignActionToView(View v) {
        if (v != null) {
            // Comparing from the constant tolerates a null action, and the match ignores case.
            if ("iap".equalsIgnoreCase(mActionOnTouch)) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click can arrive after the fragment is detached, when getActivity
                        // would be null.
                        if (isAdded()) {
                            AbsDialogFragment.this.dismissAllowingStateLoss();
                            ((BaseActivity) getActivity()).onClickBuyCoins(v);
                        }
                    }
                });
            } else if ("lobby".equalsIgnoreCase(mActionOnTouch)) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                    }
                });
            } else if ("uri".equalsIgnoreCase(mActionOnTouch)) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAdded()) {
                            // Reads the "uri" entry of popup data as a String.
                            Uri uri = Uri.parse((String) mPopupVO.data.get("uri"));
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            // With no app to handle the URI the exception is dropped, and the
                            // pop-up is dismissed either way.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // no handler for this URI on the device
                            }
                            dismissAllowingStateLoss();
                        }
                    }
                });
            } else if ("machine".equalsIgnoreCase(mActionOnTouch)) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PopupVO popup = mPopupVO;

                        if (popup == null) {
                            Logger.logInfo("AbsDialogFragment", "Problem with PopupVO, so not visiting machine.");
                            dismissAllowingStateLoss();
                        } else {
                            final ArrayList<Integer> machineIds = new ArrayList<Integer>();
                            // A "id" list in popup data wins over the single id in mPopupInfo. Ids
                            // are copied into a fresh list because goToMachine trims it.
                            if (popup.data != null && popup.data.containsKey("id")) {
                                @SuppressWarnings("unchecked")
                                List<Integer> mIDs = (List<Integer>) popup.data.get("id");
                                for (Integer mid : mIDs) {
                                    machineIds.add(mid);
                                }
                            } else if (popup.mPopupInfo != null && popup.mPopupInfo.data != null && popup.mPopupInfo.data.get(MACHINEVO_IDS_ARG) != null) {
                                machineIds.add((Integer) mPopupVO.mPopupInfo.data.get(MACHINEVO_IDS_ARG));
                            }

                            if (0 == machineIds.size()) {
                                Logger.logInfo("AbsDialogFragment", "No launchable machine data specified. Please confirm that machine_id was specified!");
                                dismissAllowingStateLoss();
                            } else {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    // Posted to the UI thread, where analytics is sent before
                                    // navigation starts.
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            sendAnalyticsEvent("action click");
                                            goToMachine(machineIds);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            } else {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                    }
                });
            }
        }
    }

    protected void goToMachine(ArrayList<Integer> machine_ids) {
        // The activity is captured before the dismissal.
        BaseActivity activity = (BaseActivity) getActivity();
        dismissAllowingStateLoss();

        // For a single machine the current slot screen, with auto spin turned off, or poker screen
        // is closed first.
        if (machine_ids.size() == 1) {
            if (activity != null) {
                if (activity instanceof SlotActivity) {
                    SlotActivity playActivity = (SlotActivity) activity;
                    playActivity.setAutoSpin(false);
                    playActivity.finish();
                } else if (activity instanceof PokerActivity) {
                    PokerActivity pokerActivity = (PokerActivity) activity;
                    pokerActivity.finish();
                }
            }

            // An id with no known MachineVO launches nothing.
            MachineVO mVO = MachineVO.get(machine_ids.get(0));
            if (mVO != null) {
                if (activity instanceof MachineActivity) {
                    activity.finish();
                }
                // From the HUD all stacked dialogs close before LobbyItemHelper opens the machine.
                if (activity instanceof HudActivity) {
                    StackDialogManager.get().closeAllDialogs();
                }

                new LobbyItemHelper().onClick(mVO, activity, null, null);
            }
        } else if (machine_ids.size() > 1) {
            // keep at most six machines
            for (int i = machine_ids.size() - 1; i >= 6; i--) {
                machine_ids.remove(i);
            }
            // The selector is shown only from a HudActivity; from other activities this branch
            // does nothing.
            if (activity instanceof HudActivity) {
                SelectMachineDialogFragment.newInstance(null, MachinePanel.ORIGIN_AD_POPUP, machine_ids).show(activity);
            }
        }
    }

    // Facebook overrides

    @Override
    protected void onError() {
    }

    /**
     * A completed share closes the pop-up if it is still attached.
     */
    @Override
    protected void onSuccess() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected String getRewardableStory() {
        return null;
    }

    @Override
    protected int getShareViewId() {
        return 0;
    }

    @Override
    protected GraphObject getGraphObject() {
        // Graph object for the "hit" action carries a single big_win property.
        GraphObject graphObject = GraphObject.Factory.create();
        graphObject.setProperty("big_win", "156984477807545");
        return graphObject;
    }

    @Override
    protected String getGraphAction() {
        return "hit";
    }

}

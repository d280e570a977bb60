/*
 * Shows a dialog where the user types an invite code into three fields, sees a countdown and up to
 * two reward items, and submits the code to the server. newInstance packs the remaining time and
 * the reward list into the fragment arguments. onCreate reads them back, onCreateView inflates and
 * wires the views, and onActivityCreated starts the countdown. The add button joins the three
 * fields into one string and sends it as the only parameter of a "set_invited_by" command. On
 * success the HUD coin and XP animations start when the host is a LobbyActivity, the dialog closes
 * and queued popups are launched.
 */
package jp.talveren.casino.dialogs.social;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.social.SocialInfoVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * Allows the user to submit a friend code.
 */
public class EnterFriendCodeDialog extends BaseDialogFragment {

    private static final String LOG_TAG = EnterFriendCodeDialog.class.getSimpleName();

    private EditText mFriendCode1;
    private EditText mFriendCode2;
    private EditText mFriendCode3;

    private RefreshableTextView mTimeRemainingTv;
    /**
     * Zero means no countdown, because onActivityCreated only attaches the timer when this is
     * positive.
     */
    private long mTimeRemainingMillis = 0;

    /**
     * These keys are shared by newInstance, which writes the arguments, and onCreate, which reads
     * them.
     */
    public static final String TIME_REMAINING_KEY = "time_remaining";
    public static final String REWARDS_KEY = "rewards_key";
    /**
     * Only the items of the first reward in this list are shown: item 0 in the top slot and item 1
     * in the bottom slot.
     */
    private ArrayList<SocialInfoVO.SocialRewardVO> mRewards;

    /**
     * Values go into the arguments Bundle instead of fields, so the framework can restore them
     * when it recreates the fragment.
     */
    public static EnterFriendCodeDialog newInstance(long timeRemainingInMillis,
            ArrayList<SocialInfoVO.SocialRewardVO> rewards) {
        Bundle params = new Bundle();
        params.putLong(TIME_REMAINING_KEY, timeRemainingInMillis);
        // The list is stored as a Serializable, so its elements must be serializable too.
        params.putSerializable(REWARDS_KEY, rewards);

        EnterFriendCodeDialog f = new EnterFriendCodeDialog();
        f.setArguments(params);

        return f;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // When the key is absent, mTimeRemainingMillis keeps its default of 0 and no timer is
            // shown.
            if (args.containsKey(TIME_REMAINING_KEY)) {
                mTimeRemainingMillis = args.getLong(TIME_REMAINING_KEY);
            }
        }
        // The unchecked cast is why onCreate carries @SuppressWarnings; a missing key yields null,
        // and the reward block in onCreateView then skips.
        mRewards = (ArrayList<SocialInfoVO.SocialRewardVO>) args.getSerializable(REWARDS_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup the view and add button
        View v = inflater.inflate(R.layout.dialog_friend_code, container, false);
        View closeBtn = v.findViewById(R.id.btn_close);
        // closeListener is not declared here, so it comes from BaseDialogFragment.
        closeBtn.setOnClickListener(closeListener);
        
        View bt = v.findViewById(R.id.btn_friend_code_add);
        bt.setOnClickListener(mOnAddClickListener);

        // setup the time remaining
        mTimeRemainingTv = (RefreshableTextView)v.findViewById(R.id.tv_enter_friend_code_timer);

        // setup the edit text
        mFriendCode1 = (EditText)v.findViewById(R.id.et_friend_code_1);
        mFriendCode2 = (EditText)v.findViewById(R.id.et_friend_code_2);
        mFriendCode3 = (EditText)v.findViewById(R.id.et_friend_code_3);
        // Only the first two fields get the Done handler, since each one passes focus to the next;
        // the third field keeps the keyboard's default action.
        mFriendCode1.setOnEditorActionListener(mDoneListener);
        mFriendCode2.setOnEditorActionListener(mDoneListener);
        
        // setup the rewards
        if (mRewards != null && mRewards.size() > 0) {
            // One holder is reused for both slots: its three fields are pointed at the top views,
            // used, then pointed at the bottom views. This works because populateRewardLayout and
            // hideRewardLayout do not keep the holder.
            RewardViewHolder rewardViews = new RewardViewHolder();
            rewardViews.mAsset = (ImageView)v.findViewById(R.id.iv_top_asset);
            rewardViews.mInlineAsset = (ImageView)v.findViewById(R.id.iv_top_inline_asset);
            rewardViews.mDescription = (TextView)v.findViewById(R.id.tv_top_description);
            // For example, a reward with a single item fills the top slot and hides the bottom
            // one. If mRewards is null or empty, neither slot is touched and both keep their
            // layout state.
            if (mRewards.get(0).items != null && mRewards.get(0).items.size() > 0) {
                populateRewardLayout(mRewards.get(0).items.get(0), rewardViews);
            } else {
                hideRewardLayout(rewardViews);
            }

            rewardViews.mAsset = (ImageView)v.findViewById(R.id.iv_bottom_asset);
            rewardViews.mInlineAsset = (ImageView)v.findViewById(R.id.iv_bottom_inline_asset);
            rewardViews.mDescription = (TextView)v.findViewById(R.id.tv_bottom_description);
            if (mRewards.get(0).items != null && mRewards.get(0).items.size() > 1) {
                populateRewardLayout(mRewards.get(0).items.get(1), rewardViews);
            } else {
                hideRewardLayout(rewardViews);
            }
        }
        
        // Any touch on one of the fields makes all three focusable again, so the requestFocus
        // calls in mDoneListener can move between them. Returning false lets the EditText still
        // handle the touch itself, such as placing the cursor.
        View.OnTouchListener enableFocusListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFriendCode1.setFocusable(true);
                mFriendCode2.setFocusable(true);
                mFriendCode3.setFocusable(true);
                mFriendCode1.setFocusableInTouchMode(true);
                mFriendCode2.setFocusableInTouchMode(true);
                mFriendCode3.setFocusableInTouchMode(true);

                return false;
            }
        };
        mFriendCode1.setOnTouchListener(enableFocusListener);
        mFriendCode2.setOnTouchListener(enableFocusListener);
        mFriendCode3.setOnTouchListener(enableFocusListener);

        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setup the time text source
        if (mTimeRemainingMillis > 0) {
            mTimeRemainingTv.setTextSource(new TimeRemainingTextSource(mTimeRemainingMillis));
            mTimeRemainingTv.setPeriod(1000);
        }
    }
    
    private void hideRewardLayout(RewardViewHolder rewardView) {
        // INVISIBLE keeps the slot's space, so the rest of the layout does not shift when a reward
        // item is missing.
        rewardView.mAsset.setVisibility(View.INVISIBLE);
        rewardView.mDescription.setVisibility(View.INVISIBLE);
        rewardView.mInlineAsset.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The icon is always bound. The inline image is bound only for a non-null, non-empty path;
     * otherwise it is set to GONE and, unlike in hideRewardLayout, takes no space.
     */
    private void populateRewardLayout(SocialInfoVO.SocialItemVO socialItem, RewardViewHolder rewardView) {
        Log.d("enter-fr", "icon: " + socialItem.asset_icon + " inline: " + socialItem.asset_inline + " desc: " + socialItem.description);
        BitmapBindingHelper.bindBitmap(rewardView.mAsset, new BitmapBindingHelper.DefaultPathRetriever(socialItem.asset_icon));
        if (socialItem.asset_inline != null && ! "".equals(socialItem.asset_inline)) {
            BitmapBindingHelper.bindBitmap(rewardView.mInlineAsset, new BitmapBindingHelper.DefaultPathRetriever(socialItem.asset_inline));
        } else {
            rewardView.mInlineAsset.setVisibility(View.GONE);
        }
        rewardView.mDescription.setText(socialItem.description);
    }
    
    private class RewardViewHolder {
        public ImageView mAsset;
        public ImageView mInlineAsset;
        public TextView mDescription;
    }

    /**
     * Handles the IME Done action, or a hardware Enter key-down without Shift. It moves focus from
     * field 1 to 2 and from 2 to 3. It returns true in those cases so the default Done handling
     * does not run.
     */
    private TextView.OnEditorActionListener mDoneListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // make sure to handle when the button is pressed and when the enter key is hit on a hardware key board
                if (event == null || !event.isShiftPressed() || event == null) {
                    // process event
                    handled = true;
                    if (v == mFriendCode1) {
                        mFriendCode2.requestFocus();
                    } else if (v == mFriendCode2) {
                        mFriendCode3.requestFocus();
                    }

                }
            }

            return handled;
        }
    };

    private FullCommandCompleteListener<CommandResponse> mInvitedByResponse = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            // Both outcomes close the WaitDialog opened in mOnAddClickListener before doing
            // anything else.
            WaitDialog.close(getActivity());
            boolean success = (Boolean)response.getField("success");
            if (success) {
                Log.d(LOG_TAG, "great again!");
                // The response can arrive after the fragment has been detached; isAdded guards the
                // getActivity casts and the dismiss that follow.
                if (isAdded()) {
                    if (getActivity() instanceof LobbyActivity) {
                        LobbyActivity activity = (LobbyActivity)getActivity();
                        activity.getHudHelper().startCoins();
                        activity.getHudHelper().startXp();
                    }
                    dismissAllowingStateLoss();
                    // Queued popups are launched only after this dialog is dismissed. The cast
                    // requires the host to be a BaseActivity.
                    GenericPopupManager.launchQueuedPopups((BaseActivity)getActivity());
                }
            } else {
                // A false "success" only logs, so the dialog stays open with the entered text.
                Log.d(LOG_TAG, "shit, i tried to cheat!");
            }
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
            WaitDialog.close(getActivity());
            // A command error also leaves the dialog open, so the user can press add again.
            Log.d(LOG_TAG, "some problem happened");
        }
    };

    private View.OnClickListener mOnAddClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each field must hold exactly three characters. For example, "ABC", "DEF" and "GHI"
            // are joined in order into "ABCDEFGHI". Any other length only logs, and nothing is
            // sent.
            if (mFriendCode1.getText().length() == 3 && mFriendCode2.getText().length() == 3 && mFriendCode3.getText().length() == 3) {
                WaitDialog.show(getActivity());
                String inviteCode = mFriendCode1.getText().toString();
                inviteCode += mFriendCode2.getText().toString();
                inviteCode += mFriendCode3.getText().toString();

                ArrayList<Object> params = new ArrayList<Object>();
                params.add(inviteCode);

                // The joined code is the single entry of params. The result comes back through
                // mInvitedByResponse.
                SlotCommand command = new SlotCommand("profile.profile", "set_invited_by", mInvitedByResponse);
                command.params = params;
                CasinoApplication.getInstance().getCommandExecutor().send(command);
            } else {
                Log.d(LOG_TAG, "TODO: fill in with proper error message");
            }
        }
    };
}

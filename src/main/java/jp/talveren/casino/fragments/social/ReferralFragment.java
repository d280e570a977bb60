/*
 * Builds the referral screen: when the fragment starts it sends a social get_info command, and the
 * reply fills a reward progress list, a title with the invited-friend count, and the player's own
 * code shown as three hyphenated groups. The buttons share an invite by SMS or email chooser, send
 * a Facebook app invite, copy the code, or open the game's Facebook page, and a friend's code
 * typed into three fields is sent as set_invited_by. mGetSocialInfoResponse is the shared state:
 * it stays null until get_info succeeds, and every button except the like button does nothing
 * until then. The call order is fixed: onCreateView binds the views, onStart attaches the
 * listeners and creates the adapter before sending the request, and onActivityResult reports each
 * finished share to analytics.
 */
package jp.talveren.casino.fragments.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.genericpopup.GenericPopupManager;
import jp.talveren.casino.helpers.HudHelper;
import jp.talveren.casino.list.adapters.ReferralProgressAdapter;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.HorizontalListView;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.social.GetSocialInfoResultVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;

/**
 * Nothing is saved across configuration changes, so each start rebuilds its data from a fresh
 * get_info reply.
 */
public class ReferralFragment extends Fragment {
    public static final String LOG_TAG = ReferralFragment.class.getName();
    /**
     * Request codes passed with the share choosers and matched in onActivityResult, where they
     * pick the analytics recipient type, so the two values must stay distinct.
     */
    public static final int    CODE_SMS = 1;
    public static final int    CODE_EMAIL = 2;

    private CustomTextView mReferralTitle;
    private EditText       mFriendCodeField1;
    private EditText       mFriendCodeField2;
    private EditText       mFriendCodeField3;
    private CustomTextView mSMSShareBtn;
    private CustomTextView mEmailShareBtn;

    private HorizontalListView mProgressList;
    /**
     * Replaced with a new instance on every onStart, so any list data from an earlier start is
     * dropped.
     */
    ReferralProgressAdapter mAdapter;

    private CustomTextView mInviteFriendsBtn;
    private CustomTextView mCopyBtn;
    private CustomTextView mLikeBtn;
    private CustomTextView mAddBtn;

    private CustomTextView mSelfFriendCode;
    private ProgressBar    mLoadingProgressBar;

    private LinearLayout mAddCodeLayout;

    /**
     * Assigned only in the get_info success branch, so it stays null after an error or a missing
     * or short invite code, which keeps the share, invite and copy buttons inert.
     */
    private GetSocialInfoResultVO mGetSocialInfoResponse;

    /**
     * Dispatches on view identity, and the like button is checked first, so it works before the
     * social info has loaded.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == mLikeBtn) {
                /**
                 * START FACEBOOK INTENT
                 */
                FragmentActivity activity = ReferralFragment.this.getActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity)activity;
                    Intent intent;
                    try {
                        //open facebook if possible
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + baseActivity.getFacebookPageId()));
                        baseActivity.startActivity(intent);
                    }
                    catch (Exception e) {
                        //launch browser
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage"));
                        baseActivity.startActivity(intent);
                    }

                }

            }
            else if (mGetSocialInfoResponse != null) {

                if (view == mSMSShareBtn) {
                    // createChooser lets the user pick the messaging app, and the request code
                    // lets onActivityResult log whether the send finished with RESULT_OK.
                    ReferralFragment.this.startActivityForResult(Intent.createChooser(getSMSIntent(), "Send via SMS:"), CODE_SMS);
                }
                else if (view == mEmailShareBtn) {
                    ReferralFragment.this.startActivityForResult(Intent.createChooser(getEmailIntent(), "Send via Email:"), CODE_EMAIL);
                }
                else if (view == mInviteFriendsBtn) {

                    // The "app_non_users" filter is passed to invite; errors are ignored, and a
                    // completed invite hands the request type, id, friend list and request map to
                    // SocialRequestCommandWrapper, which runs right away.
                    FacebookActivity facebookActivity = ((FacebookActivity)getActivity());
                    facebookActivity.invite("app_non_users", new FacebookHelper.AppRequestCompleteListener() {

                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onComplete(final String requestType, final String requestId, final List<SocialRequest> friendList, final LinkedHashMap<String, Object> gameRequestMap) {
                            new SocialRequestCommandWrapper((BaseActivity)getActivity(), requestType, requestId, friendList, gameRequestMap).run();
                        }
                    });
                }
                else if (view == mCopyBtn) {
                    copyCurrentText();
                }
            }

        }
    };

    /**
     * Reads invite_sms_body from the stored response, which the click guard ensures is non-null
     * before this is called.
     */
    private Intent getSMSIntent() {

        Intent smsIntent = new Intent(Intent.ACTION_VIEW);

        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.setData(Uri.parse("sms:"));

        String inviteString = mGetSocialInfoResponse.invite_sms_body;
        smsIntent.putExtra("sms_body", inviteString);

        return smsIntent;
    }

    /**
     * The subject is passed through as plain text, while the body is converted from HTML to a
     * Spanned so mail apps receive formatted text rather than raw tags.
     */
    private Intent getEmailIntent() {

        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, mGetSocialInfoResponse.invite_email_subject);

        Spanned body = Html.fromHtml(mGetSocialInfoResponse.invite_email_body);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        return emailIntent;
    }

    /**
     * Copies the code exactly as displayed, hyphens included, for example "123-456-789", then
     * confirms with a short toast.
     */
    @SuppressWarnings ("deprecation")
    private void copyCurrentText() {
        ClipboardManager clippy = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clippy.setText(mSelfFriendCode.getText().toString());

        Toast.makeText(getActivity(), R.string.copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves focus from the first code field to the second and from the second to the third, and it
     * is attached only to those two fields. It acts on the IME done action or an Enter key-down,
     * and when a key event is present Shift must not be held. Returning true consumes the action,
     * so the keyboard does not run its default handling.
     */
    private TextView.OnEditorActionListener mDoneListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if ((actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    && (event != null && !event.isShiftPressed() || event == null)) {
                if (v == mFriendCodeField1) {
                    mFriendCodeField2.requestFocus();
                }
                else if (v == mFriendCodeField2) {
                    mFriendCodeField3.requestFocus();
                }
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Handles the get_info reply and fills the screen once data and a usable invite code are both
     * present.
     */
    private FullCommandCompleteListener<CommandResponse> mGetItemsRequestComplete = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(final CommandResponse response) {
            PlayerVO playerVO = Model.getInstance().mPlayerVO;

            // isAdded is required because getString and getResources need an attached fragment;
            // codes shorter than 9 characters take the second branch, which only hides the
            // spinner.
            if (isAdded() && playerVO != null && playerVO.invite_code != null && playerVO.invite_code.length() >= 9) {
                String inviteCode = playerVO.invite_code;

                // For "123456789" this gives "123-456-789"; any characters after the ninth are
                // dropped.
                String convertedInviteCode = inviteCode.substring(0, 3) + "-" + inviteCode.substring(3, 6) + "-" + inviteCode.substring(6, 9);

                mGetSocialInfoResponse = (GetSocialInfoResultVO)response.mReturnValue;
                // The adapter gets the reward list and invited count before the list is attached
                // and shown.
                mAdapter.initList(mGetSocialInfoResponse.rewards, mGetSocialInfoResponse.num_friends_invited);
                mAdapter.notifyDataSetChanged();
                // The code-entry section is only ever made visible here, never hidden, so without
                // the flag it keeps the visibility set by the layout.
                if (mGetSocialInfoResponse.show_enter_invite_code) {
                    mAddCodeLayout.setVisibility(View.VISIBLE);
                }
                // The invited count both chooses the plural form and fills its format argument, so
                // a count of 1 picks the singular quantity string with 1 substituted.
                mReferralTitle.setText(getString(R.string.referral_title) + " "
                        + getResources().getQuantityString(R.plurals.referral_friend_with_plural, mGetSocialInfoResponse.num_friends_invited, mGetSocialInfoResponse.num_friends_invited));
                mSelfFriendCode.setText(convertedInviteCode);

                mProgressList.setAdapter(mAdapter);
                mProgressList.setVisibility(View.VISIBLE);

                mLoadingProgressBar.setVisibility(View.GONE);
            }
            else if (isAdded()) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }

            // Runs on both branches, even when the fragment is detached, provided an activity is
            // still returned: queued popups are shown and, in a HudActivity, the coin and XP
            // displays are started.
            BaseActivity baseActivity = (BaseActivity)getActivity();
            if (baseActivity != null) {
                GenericPopupManager.launchQueuedPopups(baseActivity);

                if (baseActivity instanceof HudActivity) {
                    HudHelper hudHelper = ((HudActivity)baseActivity).getHudHelper();
                    hudHelper.startCoins();
                    hudHelper.startXp();
                }
            }
        }

        @Override
        public void onCommandError(final CommandResponse response, final boolean backButtonRetryEnabled, final String localizedErrorMessage) {
            if (isAdded()) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Requires exactly three characters in each field. The three parts are joined without hyphens
     * into one 9-character code, for example "123", "456", "789" become "123456789", which is sent
     * as the only parameter of profile.profile set_invited_by.
     */
    private OnClickListener mOnAddClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mFriendCodeField1.getText().length() == 3 && mFriendCodeField2.getText().length() == 3 && mFriendCodeField3.getText().length() == 3) {

                String friendCode = mFriendCodeField1.getText().toString();
                friendCode += mFriendCodeField2.getText().toString();
                friendCode += mFriendCodeField3.getText().toString();

                ArrayList<Object> invitedByParams = new ArrayList<Object>();
                invitedByParams.add(friendCode);

                SlotCommand invitedByCommand = new SlotCommand("profile.profile", "set_invited_by", mInvitedByResponse);
                invitedByCommand.params = invitedByParams;

                CasinoApplication.getInstance().getCommandExecutor().send(invitedByCommand);

            }
            else {
                Log.d(LOG_TAG, "TODO: fill in with proper error message");
            }
        }
    };

    private FullCommandCompleteListener<CommandResponse> mInvitedByResponse = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(final CommandResponse response) {
            // Hiding the entry section stops the same code from being submitted again, and the HUD
            // coin display is restarted.
            mAddCodeLayout.setVisibility(View.GONE);
            SocialActivity activity = (SocialActivity)getActivity();
            if (activity != null && activity.getHudHelper() != null) {
                activity.getHudHelper().startCoins();
            }
        }

        @Override
        public void onCommandError(final CommandResponse response, final boolean backButtonRetryEnabled, final String localizedErrorMessage) {
            Log.d(LOG_TAG, "some problem happened");
        }
    };

    /**
     * Only inflates the layout and binds the views; listeners are attached later in onStart, so
     * the fields must be bound before onStart runs.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.tab_referral, container, false);
        mReferralTitle = (CustomTextView)rootView.findViewById(R.id.tv_invite_friends_prompt);
        mFriendCodeField1 = (EditText)rootView.findViewById(R.id.et_friend_code_1);
        mFriendCodeField2 = (EditText)rootView.findViewById(R.id.et_friend_code_2);
        mFriendCodeField3 = (EditText)rootView.findViewById(R.id.et_friend_code_3);
        mSMSShareBtn = (CustomTextView)rootView.findViewById(R.id.btn_referral_share_sms);
        mEmailShareBtn = (CustomTextView)rootView.findViewById(R.id.btn_referral_share_email);
        mProgressList = (HorizontalListView)rootView.findViewById(R.id.referral_progress_list);
        mInviteFriendsBtn = (CustomTextView)rootView.findViewById(R.id.btn_referral_share_facebook);
        mAddBtn = (CustomTextView)rootView.findViewById(R.id.btn_referral_friend_code_add);
        mCopyBtn = (CustomTextView)rootView.findViewById(R.id.btn_referral_copy);
        mSelfFriendCode = (CustomTextView)rootView.findViewById(R.id.tv_referral_my_code);
        mLoadingProgressBar = (ProgressBar)rootView.findViewById(R.id.pb_loading_rewards);
        mAddCodeLayout = (LinearLayout)rootView.findViewById(R.id.ll_add_friend_code_layout);
        mLikeBtn = (CustomTextView)rootView.findViewById(R.id.btn_referral_like);

        return rootView;
    }

    /**
     * Runs on every start, so returning to this fragment attaches the listeners again and sends a
     * new get_info request.
     */
    @Override
    public void onStart() {
        super.onStart();

        mFriendCodeField1.setOnEditorActionListener(mDoneListener);
        mFriendCodeField2.setOnEditorActionListener(mDoneListener);

        mSMSShareBtn.setOnClickListener(mClickListener);
        mEmailShareBtn.setOnClickListener(mClickListener);
        mInviteFriendsBtn.setOnClickListener(mClickListener);
        mCopyBtn.setOnClickListener(mClickListener);
        mLikeBtn.setOnClickListener(mClickListener);

        mAddBtn.setOnClickListener(mOnAddClickListener);

        // The application context is used, so the adapter does not hold a reference to the hosting
        // activity.
        mAdapter = new ReferralProgressAdapter(CasinoApplication.getInstance());

        // The reply arrives through mGetItemsRequestComplete, which checks isAdded before touching
        // views, because the fragment may have stopped by then.
        SlotCommand getItemsCommand = new SlotCommand("social.social", "get_info", mGetItemsRequestComplete);
        CasinoApplication.getInstance().getCommandExecutor().send(getItemsCommand);

    }

    /**
     * Success is sent as 1 for RESULT_OK and 2 for any other result, including a cancelled
     * chooser. Other request codes go to the superclass, and when no activity is attached nothing
     * runs at all, not even the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Activity activity = getActivity();
        if(activity != null){
            if (requestCode == CODE_EMAIL) {
                SlotsAnalytics.send(SlotsAnalytics.newSocialRequestSendEvent().setRecipientType("EMAIL").setSuccess((resultCode != Activity.RESULT_OK) ? 2 : 1), activity);

            }
            else if (requestCode == CODE_SMS) {
                SlotsAnalytics.send(SlotsAnalytics.newSocialRequestSendEvent().setRecipientType("SMS").setSuccess((resultCode != Activity.RESULT_OK) ? 2 : 1), activity);
            }
            else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

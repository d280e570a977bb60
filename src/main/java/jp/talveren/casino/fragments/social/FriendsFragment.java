/*
 * Lists the player's Facebook friends in a tab, each with the server's send-request cooldown for
 * that friend. onCreateView inflates the list and its empty view, and onActivityCreated attaches
 * the adapter, wires the invite button and, when a Facebook session is active, starts a chained
 * load. The chain runs through Facebook read permissions, then a "get_cooldowns" server command
 * with the access token, then the Facebook friends fetch. Each friend found becomes a
 * SocialFriendVO with its cooldown. A wait dialog is shown while this runs and each branch of the
 * callbacks closes it. Afterwards checkData may ask the SocialActivity to show the Facebook auth
 * screen when the list is still empty.
 */
package jp.talveren.casino.fragments.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.list.adapters.FriendsTabAdapter;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.vo.social.FacebookFriendsInfoVO;
import jp.talveren.casino.vo.social.FriendsCooldownVO;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;
import jp.talveren.social.facebook.FacebookRequest;

public class FriendsFragment extends Fragment {

    private FriendsTabAdapter mAdapter;
    private ListView mListView;
    private TextView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_friends, container, false);
        mListView = (ListView) v.findViewById(R.id.lv_friends_list);
        mEmptyView = (TextView) v.findViewById(R.id.tv_friends_empty);
        // The ListView swaps to mEmptyView on its own whenever the adapter has no items.
        mListView.setEmptyView(mEmptyView);
        return v;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final BaseActivity activity = (BaseActivity) getActivity();

        // The adapter outlives the view, so friends already loaded stay listed when the fragment's
        // view is rebuilt.
        if (mAdapter == null) {
            mAdapter = new FriendsTabAdapter(activity);
        }
        mListView.setAdapter(mAdapter);
        // The adapter also receives scroll events from the list.
        mListView.setOnScrollListener(mAdapter);

        View button = getView().findViewById(R.id.btn_invite_from_facebook);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite is sent with the "app_non_users" type; on completion the returned
                // request data is handed to SocialRequestCommandWrapper to report it.
                activity.invite("app_non_users", new FacebookHelper.AppRequestCompleteListener() {
                    @Override
                    public void onComplete(String requestType, String requestId, List<SocialRequest> friendListToSendTo,
                            LinkedHashMap<String, Object> filters) {
                        new SocialRequestCommandWrapper((BaseActivity) getActivity(), requestType, requestId,
                                friendListToSendTo, filters).run();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });

        // Get all facebook friends.
        Session fbSession = Session.getActiveSession();
        // Without an active session nothing is fetched and no wait dialog appears, so the list
        // keeps whatever the adapter already holds.
        if (fbSession != null) {
            ((FacebookActivity) getActivity()).executeFacebookRequest(new FacebookRequest()
                    .setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST)
                    .setRequestCallback(new FacebookHelper.OnFacebookRequest() {
                        @Override
                        public void onFacebookRequest(final Session fbSession, boolean granted) {
                            // When permissions are not granted, the friends fetch is skipped and
                            // only the dialog is closed.
                            if (granted) {
                                // First fetch the request cooldowns, so each friend can be given its cooldown.
                                ArrayList<Object> params = new ArrayList<Object>();
                                // The access token is the only parameter of the cooldown command.
                                params.add(fbSession.getAccessToken());
                                SlotCommand getCooldownsCommand = new SlotCommand("social.social", "get_cooldowns",
                                        new FullCommandCompleteListener<CommandResponse>() {

                                            @Override
                                            public void onCommandComplete(CommandResponse result) {
                                                // A LinkedHashMap return value is not a cooldown
                                                // result, so this path just closes the dialog and
                                                // loads nothing.
                                                if (result.mReturnValue instanceof LinkedHashMap<?, ?>) {
                                                    WaitDialog.close(getActivity());
                                                } else {
                                                    final FriendsCooldownVO cooldownResults = (FriendsCooldownVO) result.mReturnValue;
                                                    // Without a successful cooldown result the friends
                                                    // are never fetched, and only the wait dialog is
                                                    // closed.
                                                    if (cooldownResults != null && cooldownResults.success
                                                            && cooldownResults.cooldowns != null) {

                                                        FacebookHelper.getFriends(fbSession, new Request.Callback() {
                                                            @Override
                                                            public void onCompleted(Response response) {
                                                                // The dialog is closed before the result is checked,
                                                                // so it goes away on both success and failure.
                                                                WaitDialog.close(getActivity());
                                                                // A response with no raw body is handled like an
                                                                // error response.
                                                                if (response.getError() != null
                                                                        || response.getRawResponse() == null) {
                                                                    // Any facebook friends related error clears the
                                                                    // list and shows a pop up asking the user to
                                                                    // re-log into facebook.
                                                                    if (mAdapter != null) {
                                                                        mAdapter.clear();
                                                                        mAdapter.notifyDataSetChanged();
                                                                    }
                                                                    showFacebookAccessProblemPopup();
                                                                } else {
                                                                    FacebookFriendsInfoVO friends_response = new FacebookFriendsInfoVO(
                                                                            response.getRawResponse());
                                                                    if (mAdapter != null) {
                                                                        // Clearing first means a reload replaces the list
                                                                        // instead of appending duplicate friends.
                                                                        mAdapter.clear();
                                                                        for (FacebookFriendsInfoVO.FriendsDataVO fb_friend_data : friends_response.friends_list) {
                                                                            SocialFriendVO social_friend = SocialFriendVO
                                                                                    .create(fb_friend_data);
                                                                            // Each friend's cooldown is looked up by its
                                                                            // Facebook id in the cooldown result fetched just
                                                                            // before.
                                                                            social_friend.send_request_cooldown = cooldownResults
                                                                                    .getCooldown(fb_friend_data.id);

                                                                            mAdapter.add(social_friend);
                                                                        }
                                                                        // The list is redrawn once, after all friends are
                                                                        // added, rather than once per friend.
                                                                        mAdapter.notifyDataSetChanged();
                                                                    }
                                                                }
                                                                // This runs after both the error and the success
                                                                // branch, so an empty or cleared list can still lead
                                                                // to the auth screen.
                                                                checkData();
                                                            }
                                                        });
                                                    } else {
                                                        WaitDialog.close(getActivity());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCommandError(CommandResponse error, boolean receivedCrazyError,
                                                    String errorMsg) {
                                                // A failed cooldown command only closes the dialog;
                                                // the friends are not fetched.
                                                WaitDialog.close(getActivity());
                                            }
                                        }, params);
                                CasinoApplication.getInstance().getCommandExecutor().send(getCooldownsCommand);
                            } else {
                                WaitDialog.close(getActivity());
                            }
                        }
                    }));
            // The dialog is shown right after the request is handed off, and the callbacks above
            // take care of closing it.
            WaitDialog.show(getActivity());
        }
    }

    private void showFacebookAccessProblemPopup() {
        // The message is two sentences joined by a line break.
        String errorMsg = "An error was encountered while accessing some information related to your Facebook account.";
        errorMsg += "\nIf the problem persists, please re-log into your Facebook account and try again.";

        // The popup can come from an async callback after the fragment is detached, so it is
        // skipped when there is no activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // The empty listener still gives an "Okay" button, and tapping it dismisses the dialog.
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // A custom title view allows centred, white, 25-unit text, which the plain title setter
        // does not offer.
        TextView customTitleView = new TextView(activity);
        customTitleView.setText("Facebook Error");
        customTitleView.setPadding(10, 10, 10, 10);
        customTitleView.setGravity(Gravity.CENTER);
        customTitleView.setTextColor(Color.WHITE);
        customTitleView.setTextSize(25);
        alertDialogBuilder.setCustomTitle(customTitleView);
        alertDialogBuilder.setMessage(errorMsg);
        // Not cancelable, so back or an outside tap will not close it; only the button does.
        alertDialogBuilder.setCancelable(false);
        AlertDialog dlg = alertDialogBuilder.create();
        dlg.show();
        // Center the message text.
        TextView messageView = (TextView) dlg.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
    }

    private void checkData() {
        SocialActivity activity = (SocialActivity) getActivity();
        // The auth screen is shown only if the user is not Facebook-authed, the activity is not
        // paused, and the adapter is missing or holds no friends.
        if (activity != null && !activity.isFbAuthed() && !activity.isPaused()
                && (mAdapter == null || mAdapter.isEmpty())) {
            // Show auth window only if view is not in the background and there are no friends in the list.
            activity.showFbAuthFragment();
        }
    }
}

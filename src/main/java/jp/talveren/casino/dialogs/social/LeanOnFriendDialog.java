/*
 * Specializes a friend-picker dialog for asking Facebook friends for coins. It retitles the
 * inherited layout, adds a subtitle showing the coin request amount and reports the friend type
 * "coin_request" to the base class. On the action button it sends a help request to the selected
 * friends and hands the result to SocialRequestCommandWrapper.
 */
package jp.talveren.casino.dialogs.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.social.SocialFriendVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;

public class LeanOnFriendDialog extends AbstractDisplayFriendsDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the shared friend-list layout; this override only adjusts the
        // title and subtitle on the view it returns.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        tv.setText(getString(R.string.lean_on_friend_title));

        // Show the sub-title container and fill it with the sub-title layout.
        ViewGroup subTitleContainer = (ViewGroup) v.findViewById(R.id.subtitle_container);
        subTitleContainer.setVisibility(View.VISIBLE);

        // Inflating with a parent and no attach flag attaches the subtitle to the container and
        // returns the container itself, so the lookup below searches inside it.
        View subTitleLayout = inflater.inflate(R.layout.lean_on_friend_subtitle, subTitleContainer);

        // Falls back to 50 coins when no login result is loaded; otherwise the shared
        // coin_request_amount is formatted into the message, so a value of 100 shows 100.
        int coinAmount = 50;
        if (Model.getInstance().mLoginResultVO != null) {
            coinAmount = Model.getInstance().mLoginResultVO.shared_game_properties.coin_request_amount;
        }

        TextView tv1 = (TextView) subTitleLayout.findViewById(R.id.tv_bonus_coin_amount);
        tv1.setText(String.format(getString(R.string.friend_bail_out_message_3), coinAmount));

        return v;
    }

    @Override
    protected String getFriendType() {
        return "coin_request";
    }

    @Override
    protected void onActionButtonClick(View v) {
        if (getActivity() != null) {
            ((CustomTextView) v).disable();

            List<SocialFriendVO> fbFriends = getSelectedFbFriends();

            ((FacebookActivity) getActivity()).askForHelp(fbFriends, new FacebookHelper.AppRequestCompleteListener() {

                @Override
                public void onError() {
                    // Turns the button back on so the player can retry.
                    ((CustomTextView) v).enable();
                }

                @Override
                public void onComplete(String request_type, String request_id, List<SocialRequest> friends,
                        LinkedHashMap<String, Object> payload) {
                    // On success the request is processed by the command wrapper and the dialog
                    // closes; the button stays disabled because the dialog is going away.
                    new SocialRequestCommandWrapper((BaseActivity) getActivity(), request_type, request_id, friends, payload).run();
                    dismissAllowingStateLoss();
                }
            });

        }
    }
}

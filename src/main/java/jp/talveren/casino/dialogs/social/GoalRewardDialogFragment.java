/*
 * Shows a reward popup for a social goal. The title is picked from the popup type, and the reward
 * text comes from the popup data after converting it to GetSocialInfoResultVO. The close button is
 * wired through the base class's assignActionToView. The invite button opens a friend invite, and
 * on completion the returned requests are handed to SocialRequestCommandWrapper.
 */
package jp.talveren.casino.dialogs.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.casino.vo.social.GetSocialInfoResultVO;
import jp.talveren.casino.vo.social.SocialRequest;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;
import jp.talveren.social.SocialRequestCommandWrapper;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.FacebookHelper;

public class GoalRewardDialogFragment extends AbsDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_social_activity_reward, container, false);

        // setup the title
        if (mPopupVO != null && mPopupVO.mPopupInfo != null && mPopupVO.mPopupInfo.data != null) {
            TextView tv = (TextView)v.findViewById(R.id.title_share_game_event);
            // A type that matches none of the four strings leaves the layout's own title.
            if ("coin_request_goal_reward".equals(mPopupVO.type)) {
                tv.setText("COIN REQUESTS\nACTIVITY REWARD");
            } else if ("fb_connect_reward".equals(mPopupVO.type)) {
                tv.setText("THANKS FOR CONNECTING!");
            } else if ("referral_goal_reward".equals(mPopupVO.type)) {
                tv.setText("FRIEND REFERRAL\nACTIVITY REWARD");
            } else if ("send_gift_goal_reward".equals(mPopupVO.type)) {
                tv.setText("GIFTS SENT\nACTIVITY REWARD");
            }
            
            // display the coin value for the reward
            GetSocialInfoResultVO data = CasinoApplication.getInstance().getObjectMapper()
                    .convertValue(mPopupVO.mPopupInfo.data, GetSocialInfoResultVO.class);
            tv = (TextView)v.findViewById(R.id.tv_social_activity_reward_coin_value);
            // Only the description of the first item of the first reward is shown. For example,
            // one reward with one item shows that item's text, while an empty reward or item list
            // hides the view.
            if (data.rewards != null && data.rewards.size() > 0) {
                GetSocialInfoResultVO.SocialInfoRewardVO singleReward = data.rewards.get(0);
                if (singleReward.items != null && singleReward.items.size() > 0 ) {
                    tv.setText(singleReward.items.get(0).description);
                } else {
                    tv.setVisibility(View.GONE);
                }
            } else {
                tv.setVisibility(View.GONE);
            }
        }
        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set the action on the close button
        View v = getView();
        // This is done here rather than in onCreateView because getView only returns the inflated
        // view once onCreateView has finished.
        assignActionToView(v.findViewById(R.id.btn_close));

        // setup the buttons
        v.findViewById(R.id.btn_social_activity_invite_friends).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the host to be a FacebookActivity. The invite targets the
                // FILTER_ALL_USERS set, and a failed invite is ignored.
                FacebookActivity activity = (FacebookActivity)getActivity();
                activity.invite(FacebookHelper.FILTER_ALL_USERS, new FacebookHelper.AppRequestCompleteListener() {
                    
                    @Override
                    public void onError() {}
                    
                    @Override
                    public void onComplete(String requestType, String requestId, List<SocialRequest> socialRequests, LinkedHashMap<String, Object> payload) {
                        // The completed request details and the host activity, cast to
                        // BaseActivity, go to the wrapper, and run() processes them right away on
                        // this callback.
                        SocialRequestCommandWrapper wrpr = new SocialRequestCommandWrapper((BaseActivity)getActivity(), requestType, requestId, socialRequests, payload);
                        wrpr.run();
                    }
                });
            }
        });

    }
}

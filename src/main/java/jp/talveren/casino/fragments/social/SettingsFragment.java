/*
 * Shows a settings tab listing four social goals (Facebook login, referral prizes, coin requests,
 * gifts), each with current progress and a target. After the activity is created, a
 * "social.social"/"get_info" command is sent. Its completion listener rebuilds the shared adapter
 * from the returned GetSocialInfoResultVO, the activity's Facebook state and the game properties
 * on the Model singleton. The adapter is created in onCreateView, which runs before
 * onActivityCreated, so it exists by the time the response is handled.
 */
package jp.talveren.casino.fragments.social;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.list.adapters.SocialSettingsListAdapter;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.vo.social.GetSocialInfoResultVO;
import jp.talveren.casino.vo.social.SocialSettingGoalVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class SettingsFragment extends Fragment {
    private ListView mListView;
    private SocialSettingsListAdapter mAdapter;
    // command complete listeners
    private CommandCompleteListener<CommandResponse> mGetItemsRequestComplete = new CommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            // Clearing first means a repeated response replaces the four rows instead of appending
            // duplicates.
            mAdapter.clear();

            GetSocialInfoResultVO results = (GetSocialInfoResultVO) response.mReturnValue;
            int fbSignedIn = 0;
            // getActivity() can be null if the fragment was detached before the response arrived,
            // so Facebook login then counts as not done.
            SocialActivity sa = (SocialActivity) getActivity();
            if ((sa != null ) && (sa.isFbAuthed())) {
                fbSignedIn = 1;
            }
            mAdapter.add(new SocialSettingGoalVO("Log into Facebook", fbSignedIn , 1));

            // The referral target is the largest num_friends_invited across all reward tiers, for
            // example tiers 1, 5 and 10 give 10. With no rewards the target stays 0.
            int maxReferralStep = 0;
            for (GetSocialInfoResultVO.SocialInfoRewardVO prize : results.rewards) {
                if (prize.num_friends_invited > maxReferralStep) {
                    maxReferralStep = prize.num_friends_invited;
                }
            }
            mAdapter.add(new SocialSettingGoalVO("Referral Prizes", results.num_friends_invited, maxReferralStep));

            // Both goals default to 50 when the model, its login result or the shared properties
            // are missing.
            int sendCoinRequestLimit = 50;
            int senDMysteryGiftLimit = 50;
            Model model = Model.getInstance();
            if (model != null && model.mLoginResultVO != null && model.mLoginResultVO.shared_game_properties != null) {
                sendCoinRequestLimit = model.mLoginResultVO.shared_game_properties.send_coin_request_goal;
                senDMysteryGiftLimit = model.mLoginResultVO.shared_game_properties.send_mystery_gift_goal;
            }
            // Progress is capped at the goal, so 73 requests sent with a goal of 50 shows 50 of
            // 50.
            mAdapter.add(new SocialSettingGoalVO("Request Coins from Friends", Math.min(results.num_coin_requests_sent, sendCoinRequestLimit), sendCoinRequestLimit));
            mAdapter.add(new SocialSettingGoalVO("Send Gifts", Math.min(results.num_mystery_gifts_sent, senDMysteryGiftLimit), senDMysteryGiftLimit));
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_settings, container, false);
        mListView = (ListView) v.findViewById(R.id.lv_settings_tab_list);

        // The adapter outlives view recreation and keeps its rows; it is built on the application
        // context, not the activity.
        if (mAdapter == null) {
            mAdapter = new SocialSettingsListAdapter(CasinoApplication.getInstance());
        }
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundColor(Color.TRANSPARENT);
        mListView.setCacheColorHint(Color.TRANSPARENT);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CasinoApplication.getInstance().getCommandExecutor().send(new SlotCommand("social.social", "get_info", mGetItemsRequestComplete));
    }
}

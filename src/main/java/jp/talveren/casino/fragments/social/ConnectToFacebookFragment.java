/*
 * Shows a Facebook connect tab: newInstance stores the reward amount in the fragment arguments,
 * and onCreate reads it back into mReward. onCreateView then either shows that amount or, for a
 * player who has logged in with Facebook before, hides the amount row and swaps in a no-coins
 * description. Tapping the connect button asks the hosting BaseActivity to run a Facebook request
 * for the read permissions in FacebookHelper.INFO_PERMISSION_LIST.
 */
package jp.talveren.casino.fragments.social;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookHelper;
import jp.talveren.social.facebook.FacebookRequest;

/**
 * Shows the reward for connecting to facebook and asks the user to connect to facebook when they tap on the
 * facebook button.
 */
public class ConnectToFacebookFragment extends Fragment {

    public static final String KEY_REWARD = "connect_reward";

    private int mReward;

    public static ConnectToFacebookFragment newInstance(int rewardAmount) {
        ConnectToFacebookFragment fragment = new ConnectToFacebookFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_REWARD, rewardAmount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 100 applies only when the arguments lack KEY_REWARD, which newInstance
        // always sets.
        mReward = getArguments().getInt(KEY_REWARD, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_connect_to_fb, container, false);

        View child = v.findViewById(R.id.tab_connect_amount);
        PlayerVO player = Model.getInstance().mPlayerVO;

        // If the amount view or the player is missing, the button gets no click listener at all.
        if (child != null && player != null) {
            // A player with any earlier Facebook login sees no reward amount; otherwise a reward
            // of 100 shows as the formatted 100 followed by "!".
            if (player.num_fb_logins > 0) {
                ((ViewGroup) v.findViewById(R.id.tab_connect_ll)).setVisibility(View.GONE);
                ((CustomTextView) v.findViewById(R.id.tab_connect_description))
                        .setText(R.string.connect_fb_desc_no_coins);
            } else {
                ((TextView) child).setText(Config.formatInteger(mReward) + "!");
            }

            // Setup the button to connect the player's facebook.
            child = v.findViewById(R.id.tab_connect_button);
            child.setOnClickListener(mOnClickListener);
        }

        return v;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getActivity() is null once the fragment is detached, so the tap is then ignored.
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                FacebookRequest request = new FacebookRequest().setReadPermissions(FacebookHelper.INFO_PERMISSION_LIST);
                activity.executeFacebookRequest(request);
            }
        }
    };

}

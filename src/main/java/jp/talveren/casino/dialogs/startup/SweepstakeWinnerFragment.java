/*
 * Congratulates a sweepstakes winner and lets them redeem one of two rewards. It extends
 * AbsDialogFragment directly, so no image file is needed. onCreate takes the player from Model and
 * converts the VO's data into a SweepStakeVO, sorting its rewards into a coin reward and a prize
 * reward by type. onCreateView fills in the name, avatar and two buttons from that state. Either
 * button records the choice, sends a redeem_reward command and logs analytics. The command
 * callback then opens an email chooser for a prize, or calls startCoins on the HUD helper for
 * coins, and dismisses; a server error leaves the popup open.
 */
package jp.talveren.casino.dialogs.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.helpers.AvatarBitmapHelper;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.SweepStakeVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * A popup that congratulates a sweepstakes winner.
 * Provides 2 reward options for the user to pick.
 * Both buttons contact the server but one of them opens the mailing system.
 * The user picks one prize.
 * 
 * 
 */

public class SweepstakeWinnerFragment extends AbsDialogFragment {

    private static final String LOG_TAG = SweepstakeWinnerFragment.class.getSimpleName();
    private SweepStakeVO mWinnerVO;
    private PlayerVO mPlayer;
    /**
     * Set by a button tap before notifyServer runs; the request and the callback both read it to
     * know which reward was chosen.
     */
    private SweepStakeVO.RewardVO mRewardPicked;
    private SweepStakeVO.RewardVO mCoinReward;
    private SweepStakeVO.RewardVO mPrizeReward;
    /**
     * Analytics label for the chosen button; null until a tap, and sent as an empty string then.
     */
    private String mActionInfo;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = Model.getInstance().mPlayerVO;
        // Without a player there is no name or avatar to show, so the popup is dismissed and
        // mWinnerVO stays null.
        if (mPlayer == null) {
            Log.d(LOG_TAG, "player is null");
            dismissAllowingStateLoss();
        } else {
            mWinnerVO = CasinoApplication.getInstance().getObjectMapper().convertValue(mPopupVO.data, SweepStakeVO.class);
            if (mWinnerVO == null) {
                Log.d(LOG_TAG, "SweepStakeVO is null");
                dismissAllowingStateLoss();
            } else {
                // Rewards of any other type are ignored, and if two share a type the later one
                // wins.
                for (SweepStakeVO.RewardVO reward : mWinnerVO.rewards) {
                    if ("money".equals(reward.type)) {
                        mCoinReward = reward;
                    } else if ("prize".equals(reward.type)) {
                        mPrizeReward = reward;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mWinnerVO is null after either failed step in onCreate, so this one check covers both
        // cases and shows no view.
        if (mWinnerVO == null) {
            Log.d(LOG_TAG, "SweepStakeVO is null");
            dismissAllowingStateLoss();
            return null;
        } else {
            View v = inflater.inflate(R.layout.dialog_sweep_stake_congrats, container, false);
            // put the user name
            TextView tv = (TextView) v.findViewById(R.id.tv_username);
            tv.setText(mPlayer.username);
            // put the avatar used by the user
            ImageView iv = (ImageView) v.findViewById(R.id.iv_profile_image);
            AvatarBitmapHelper.setAvatarDrawable(iv, AvatarVO.get(mPlayer.avatar_id));
            // put the prize on the button
            CustomButton cb = (CustomButton) v.findViewById(R.id.bt_prize);
            cb.setText(mPrizeReward.desc);
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are set before notifyServer, which sends mRewardPicked's id, and
                    // before the analytics call, which reads mActionInfo.
                    mActionInfo = "prize_reward";
                    mRewardPicked = mPrizeReward;
                    notifyServer();
                    sendAnalyticsEvent("action click");
                }
            });
            // put the coins on the reward button and make it functional
            CustomButton cb1 = (CustomButton) v.findViewById(R.id.bt_coins);
            cb1.setText(mCoinReward.desc);
            cb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionInfo = "coin_reward";
                    mRewardPicked = mCoinReward;
                    notifyServer();
                    sendAnalyticsEvent("action click");
                }
            });

            return v;
        }
    }

    @Override
    protected void sendAnalyticsEvent(String detail) {
        final Activity activity = getActivity();
        if (activity != null) {
            // Passes the chosen action so clicks on the two buttons can be told apart.
            SlotsAnalytics.send(SlotsAnalytics.newUIEvent()
                                              .setSubclass("sweepstake_winnder")
                                              .setEntrySource(SlotsAnalytics.getSourceFor(activity))
                                              .setEventDetail(detail)
                                              .addParam("action_info", mActionInfo == null ? "" : mActionInfo), activity);
        }
    }

    /**
     * Shared by both buttons; the outcome depends on mRewardPicked as it was when the command was
     * sent.
     */
    private FullCommandCompleteListener<CommandResponse> mRedeemCommandCallback = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            // The wait dialog is closed before the isAdded check, so it does not stay on screen
            // when the fragment is already gone.
            WaitDialog.close(getActivity());
            if (!isAdded()) {
                return;
            }
            // A prize has to be claimed by email; any other type is treated as the coin reward.
            if (mRewardPicked.type.equals("prize")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; the
                // recipient comes from EXTRA_EMAIL.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mWinnerVO.email_to });
                intent.putExtra(Intent.EXTRA_SUBJECT, mWinnerVO.email_subject);
                // The body is sent both as styled text and as raw HTML, so mail apps can use
                // either form.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mWinnerVO.email_body));
                intent.putExtra(Intent.EXTRA_HTML_TEXT, mWinnerVO.email_body);
                intent = Intent.createChooser(intent, getString(R.string.sweepstakes_chooser_title));
                startActivity(intent);
            }else{
                Activity a = getActivity();
                // The coin step only runs when hosted by HudActivity and a player is loaded;
                // otherwise the popup just closes.
                if (a instanceof HudActivity){
                    PlayerVO player = Model.getInstance().mPlayerVO;
                    if(player != null) {
                        ((HudActivity) a).getHudHelper().startCoins();
                    }
                }
            }
            // Runs after either branch, so the popup closes once the server has accepted the
            // redemption.
            dismissAllowingStateLoss();
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorMessage) {
            // The popup is not dismissed here, so the user can pick a reward again after the error
            // alert.
            WaitDialog.close(getActivity());
            if (isAdded()) {
                AlertDialogFragment.newInstance(getString(R.string.error),getString(R.string.general_server_error_msg))
                                   .show(getActivity(), "alert_reward_failed");
            }
        }
    };

    /**
     * Tells the server the user picked a reward.
     */
    private void notifyServer() {
        // The wait dialog stays up until the command callback closes it, on success or on error.
        WaitDialog.show(getActivity());
        ArrayList<Object> params = new ArrayList<Object>();
        // The server receives the popup id first, then the chosen reward id.
        params.add(Integer.valueOf(mPopupVO.id));
        params.add(Integer.valueOf(mRewardPicked.id));
        SlotCommand command = new SlotCommand("profile.profile", "redeem_reward", mRedeemCommandCallback, params);
        CasinoApplication.getInstance().getCommandExecutor().send(command);
    }
}

/*
 * Shows the coins won after a bonus game and can hand the payout back to the hosting bonus
 * activity and finish it. newInstance packs line bet, payout, close flag and grey flag into the
 * arguments, which onCreate reads back; onCreateView builds the payout text and chooses the button
 * layout, and onResume applies the host's skin. Leaving goes through onCancel, or through
 * onSuccess and onError from the story-sharing parent, and both paths put "ex_bonus" and an OK
 * result code into the activity's result intent before finishing it.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.model.GraphObject;

import jp.talveren.casino.Config;
import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.dialogs.social.FbStoryDialog;
import jp.talveren.casino.helpers.BonusGameHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

/**
 * Dialog used to display rewards
 * 
 */
public class RewardDialogFragment extends FbStoryDialog {

    /**
     * Bundle keys shared by newInstance and onCreate; if only one side changes, onCreate reads the
     * defaults 0 and false.
     */
    public static final String PAYOUT_AMOUNT = "PAYOUT_AMOUNT";
    public static final String LINE_BET_AMOUNT = "LINE_AMT";
    public static final String CLOSE_ACTIVITY = "CLOSE_ACTIVITY";
    public static final String GRAY_BUTTON = "GRAY_BUTTON";

    protected float mPayout;
    private float mLineBetAmount;
    protected boolean mCloseActivity;
    /**
     * Not kept in the arguments, so it only takes effect if setShowMultiplier runs before
     * onCreateView, and it is false again in a recreated fragment.
     */
    protected boolean mShowMultiplier;
    protected boolean mIsButtonGrey;
    protected CustomTextView mOkButton;

    /**
     * Returns a dialog that will display a reward. Finishes the bonus game activity on cancel if closeActivity is set.
     * 
     * @return -- a new RewardDialogFragment
     */
    public static RewardDialogFragment newInstance(float lineBet, float payout, boolean closeActivity, boolean isGrey) {
        RewardDialogFragment dialog = new RewardDialogFragment();
        Bundle args = new Bundle();
        args.putFloat(PAYOUT_AMOUNT, payout);
        args.putFloat(LINE_BET_AMOUNT, lineBet);
        args.putBoolean(CLOSE_ACTIVITY, closeActivity);
        args.putBoolean(GRAY_BUTTON, isGrey);
        dialog.setArguments(args);

        return dialog;
    }

    public static RewardDialogFragment newInstance(float lineBet, float payout, boolean isGrey) {
        return newInstance(lineBet, payout, true, isGrey);
    }

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mPayout = args.getFloat(PAYOUT_AMOUNT);
        mLineBetAmount = args.getFloat(LINE_BET_AMOUNT);
        mCloseActivity = args.getBoolean(CLOSE_ACTIVITY);
        mIsButtonGrey = args.getBoolean(GRAY_BUTTON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any layout from getLayout must contain tv_bonus_coins_won, btn_ok and btn_share, plus
        // checkbox_bit in grey mode, or the casts and calls below fail.
        View v = inflater.inflate(getLayout(), container, false);
        CustomTextView tv = (CustomTextView) v.findViewById(R.id.tv_bonus_coins_won);

        setPayoutTextOn(tv);

        mOkButton = (CustomTextView) v.findViewById(R.id.btn_ok);
        // In grey mode a separate share button appears and OK runs the same cancel path as a back
        // press, so the payout is still returned; otherwise btn_ok doubles as the share view.
        if (mIsButtonGrey) {
            v.findViewById(R.id.checkbox_bit).setVisibility(View.GONE);
            v.findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            mOkButton.setBackgroundResource(R.drawable.btn_gray_okay);
            mOkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	onCancel(getDialog());
                }
            });
        } else {
            v.findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        Activity activity = getActivity();
        // Skinning needs both a view and a BonusGameActivity host, and is reapplied on every
        // resume.
        if ((v != null) && (activity != null)) {
            if ((activity instanceof BonusGameActivity)) {
                skin(((BonusGameActivity) activity).getBonusGameHelper(), v);
            }
        }
    }

    @Override
    protected int getShareViewId() {
        // The parent starts the story share from this view: the separate share button in grey
        // mode, otherwise the OK button.
        return (mIsButtonGrey) ? R.id.btn_share : R.id.btn_ok;
    }

    @Override
    protected GraphObject getGraphObject() {
        GraphObject graphObject = GraphObject.Factory.create();
        graphObject.setProperty("bonus_game", "YOUR_BONUS_GAME_OBJECT_ID");
        return graphObject;
    }

    @Override
    protected String getGraphAction() {
        return "complete";
    }

    @Override
    protected String getRewardableStory() {
        return "finish_bonus_game";
    }

    protected int getLayout() {
        return R.layout.dialog_bonus_game_rewards;
    }



    /**
     * Sets the text for the payout TextView
     */
    protected void setPayoutTextOn(TextView tvBonusCoinsWon) {
        if (mShowMultiplier) {

            // Example: line bet 2.5 and payout 52 give 20.8, truncated to 20; the bet is not whole
            // so it goes through formatDecimal. A zero line bet makes the division infinite or
            // NaN, which the cast turns into Integer.MAX_VALUE or 0.
            int totalMultiplier = (int) (mPayout / mLineBetAmount);
            String bet;
            if (mLineBetAmount == (int) mLineBetAmount) {
                bet = Config.formatInteger((int) mLineBetAmount);
            } else {
                bet = Config.formatDecimal(mLineBetAmount);
            }
            String s = (mPayout == (int) mPayout) ? Config.formatInteger((int) mPayout) : Config.formatDecimal(mPayout);
            tvBonusCoinsWon.setText(String.format(getString(R.string.detailed_reward), bet, totalMultiplier, s));
        } else {
            // Without the multiplier the payout always goes through formatDecimal, even when
            // whole.
            tvBonusCoinsWon.setText(Config.formatDecimal(mPayout));
        }
    }

    protected void skin(BonusGameHelper bonusGameHelper, View v) {
        bonusGameHelper.skinBonusGameRewardsDialog(v);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Finishing needs both the close flag and a BonusGameActivity host; the result intent is
        // filled before finish so the payout goes back as "ex_bonus".
        if (mCloseActivity) {
            Activity act = getActivity();
            if ((act != null) && (act instanceof BonusGameActivity)) {
                Intent resultData = ((BonusGameActivity) act).getResultIntentData();
                resultData.putExtra("ex_bonus", mPayout);
                resultData.putExtra("result_code", Activity.RESULT_OK);
                act.finish();
            }
        }
    }

    /**
     * Set to true to show the reward multiplier
     * 
     * @param showMultiplier
     *            -- whether is is shown or not
     */
    public void setShowMultiplier(boolean showMultiplier) {
        mShowMultiplier = showMultiplier;
    }

    /**
     * A failed story post ends like a successful one, so the reward is still returned and the
     * activity still finishes.
     */
    @Override
    protected void onError() {
        //call onSuccess to actually remove the dialog.
        onSuccess();
    }

    @Override
    protected void onSuccess() {
    	Activity activity = getActivity();
        if(activity != null) {
            // Posting to the UI thread lets this run from any thread; dismissAllowingStateLoss
            // avoids the exception a plain dismiss throws after state is saved.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissAllowingStateLoss();
                    if (mCloseActivity) {
                        // Looked up again because the fragment can detach between posting and
                        // running.
                        Activity act = getActivity();
                        if ((act != null) && (act instanceof BonusGameActivity)) {
                            Intent resultData = ((BonusGameActivity) act).getResultIntentData();
                            resultData.putExtra("ex_bonus", mPayout);
                            resultData.putExtra("result_code", Activity.RESULT_OK);
                            act.finish();
                        }
                    }
                }
            });
        }
    }
}

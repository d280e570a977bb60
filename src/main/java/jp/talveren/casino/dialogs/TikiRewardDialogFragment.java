package jp.talveren.casino.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.talveren.casino.Config;
import jp.talveren.casino.helpers.BonusGameHelper;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

/**
 * Dialog for displaying and collecting the per-line rewards from the Tiki bonus game
 */
public class TikiRewardDialogFragment extends RewardDialogFragment {
    /**
     * Argument keys; the other arguments use the key names RewardDialogFragment reads.
     */
    public static final String TOTEM_MULTIPLIER = "TOT_MULT";
    public static final String TOTEM_UNLEASHED = "TOT_UNLEASHED";
    private boolean mTotemUnleashed;
    private float mTotemMultiplier;
    private float mLineBetAmount;

    /**
     * @param totemUnleashed
     *            whether or not the totem was active
     * @param totemMultiplier
     *            total totem multiplier, if totem was active
     * @param lineBetAmount
     *            the bet per line for this spin
     * @param payout
     *            the winning amount to display
     * @param closeActivity
     *            whether to close the activity or not when this dialog is dismissed
     * @return fragment
     */
    public static TikiRewardDialogFragment newInstance(boolean totemUnleashed, float totemMultiplier, float lineBetAmount, float payout, boolean closeActivity,
            boolean grayButton) {
        TikiRewardDialogFragment dialog = new TikiRewardDialogFragment();
        Bundle args = new Bundle();
        args.putFloat(TOTEM_MULTIPLIER, totemMultiplier);
        args.putBoolean(TOTEM_UNLEASHED, totemUnleashed);
        args.putFloat("PAYOUT_AMOUNT", payout);
        args.putBoolean("CLOSE_ACTIVITY", closeActivity);
        args.putFloat("LINE_AMT", lineBetAmount);
        args.putBoolean("GRAY_BUTTON", grayButton);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * defaults close activity to true
     * 
     * @param totemUnleashed
     *            whether or not the totem was active
     * @param totemMultiplier
     *            total totem multiplier, if totem was active
     * @param lineBetAmount
     *            the bet per line for this spin
     * @param payout
     *            the winning amount to display
     * @return fragment
     */
    public static TikiRewardDialogFragment newInstance(boolean totemUnleashed, float totemMultiplier, float lineBetAmount, float payout, boolean grayButton) {
        // Same as the full factory, with closeActivity set to true.
        return newInstance(totemUnleashed, totemMultiplier, lineBetAmount, payout, true, grayButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mTotemMultiplier = args.getFloat(TOTEM_MULTIPLIER);
        mTotemUnleashed = args.getBoolean(TOTEM_UNLEASHED);
        mLineBetAmount = args.getFloat("LINE_AMT");
    }

    @Override
    protected void setPayoutTextOn(TextView tvBonusCoinsWon) {
        Resources r = CasinoApplication.getInstance().getResources();
        // A positive multiplier means the totem was active; zero means it was not.
        if (mTotemMultiplier > 0) {
            // Totem reward
            // The raw bonus earnings was multiplied by the totem multiplier
            // so divide out the totem multiplier to get the base reward
            float bonusWinnings = mPayout / mTotemMultiplier;
            // Divide out the bet per line to get the # of basic multipliers
            int nonTotemMultipliers = (int) (bonusWinnings / mLineBetAmount);

            String bet, payout;
            // determine whether or not to display the bet as a decimal or an int
            bet = mLineBetAmount == (int) mLineBetAmount ? Config.formatInteger((int) mLineBetAmount) : Config.formatDecimal(mLineBetAmount);
            payout = mPayout == (int) mPayout ? Config.formatInteger((int) mPayout) : Config.formatDecimal(mPayout);

            tvBonusCoinsWon.setText(String.format(r.getString(R.string.detailed_reward_totem), bet, nonTotemMultipliers, getTotemMultText(), payout));
            tvBonusCoinsWon.getPaint().setTextSize(r.getDimensionPixelSize(R.dimen.pixel_24dp));
        } else {
            // Non totem reward
            int totalMultiplier = (int) (mPayout / mLineBetAmount);
            String bet, payout;

            bet = mLineBetAmount == (int) mLineBetAmount ? Config.formatInteger((int) mLineBetAmount) : Config.formatDecimal(mLineBetAmount);
            payout = mPayout == (int) mPayout ? Config.formatInteger((int) mPayout) : Config.formatDecimal(mPayout);

            tvBonusCoinsWon.setText(String.format(r.getString(R.string.detailed_reward), bet, totalMultiplier, payout));
        }
    }

    @Override
    protected void skin(BonusGameHelper helper, View v) {
        helper.skinTikiBonusGameRewardsDialog(v, mTotemUnleashed);
    }

    protected String getTotemMultText() {
        // Shows only the extra part of the multiplier as a percentage, e.g. 1.5 becomes 150 - 100
        // = "50%"; the cast truncates.
        int percentage = (int) ((mTotemMultiplier * 100) - 100);
        return percentage + "%";
    }
}

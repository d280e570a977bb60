/*
 * Win result screen: shows the picked number, the multiplier, the product amount and the total of
 * amount times multiplier. It uses the close and play-again buttons from the base class.
 */
package jp.talveren.casino.dialogs.probability;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

public class ProbabilitySaleWonDialogFragment extends ProbabilityBaseDialogFragment {

    public static ProbabilitySaleWonDialogFragment newInstance(int selectNum, int mult,
            int productAmount) {
        ProbabilitySaleWonDialogFragment d = new ProbabilitySaleWonDialogFragment();
        d.setAlwaysOnTop(true);
        Bundle args = new Bundle();
        args.putInt(MULT_KEY, mult);
        args.putInt(PRODUCT_AMOUNT_KEY, productAmount);
        // The reward id is stored as -1; only the pick, multiplier and amount are passed.
        args.putInt(REWARD_ID_KEY, -1);
        args.putInt(SELECTED_NUM_KEY, selectNum);
        d.setArguments(args);
        return d;
    }

    public ProbabilitySaleWonDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_probability_sale_win, container, false);
        CustomTextView winNum = (CustomTextView) v.findViewById(R.id.tv_win_number);
        winNum.setText(Integer.toString(mPickedNum));
        CustomTextView tvMult = (CustomTextView) v.findViewById(R.id.tv_mult);
        tvMult.setText(Integer.toString(mMult) + "x");
        CustomTextView coinAmount = (CustomTextView) v.findViewById(R.id.tv_coin_amount);
        coinAmount.setText(Integer.toString(mProductAmount));
        CustomTextView totalAmout = (CustomTextView) v.findViewById(R.id.tv_total_amout);
        // Example: amount 500 with multiplier 3 shows "3x", 500 and a total of 1500.
        totalAmout.setText(Integer.toString(mProductAmount * mMult));
        setupCloseAndPlayAgainButtons(v);
        return v;
    }

}

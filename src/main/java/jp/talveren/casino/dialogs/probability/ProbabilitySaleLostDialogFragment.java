/*
 * Loss result screen: shows the number the player picked and offers close and play-again. Through
 * the base class, closing drops the product amount as coins.
 */
package jp.talveren.casino.dialogs.probability;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

public class ProbabilitySaleLostDialogFragment extends ProbabilityBaseDialogFragment {

    /**
     * The reward id is stored as -1 and no IS_WON entry is written, so onCreate reads mIsWon as
     * false. A close then drops exactly productAmount coins; for example, 500 drops 500.
     */
    public static ProbabilitySaleLostDialogFragment newInstance(int selectNum, int mult,
            int productAmount) {
        ProbabilitySaleLostDialogFragment d = new ProbabilitySaleLostDialogFragment();
        d.setAlwaysOnTop(true);
        Bundle args = new Bundle();
        args.putInt(MULT_KEY, mult);
        args.putInt(PRODUCT_AMOUNT_KEY, productAmount);
        args.putInt(REWARD_ID_KEY, -1);
        args.putInt(SELECTED_NUM_KEY, selectNum);
        d.setArguments(args);
        return d;
    }

    public ProbabilitySaleLostDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mPickedNum is already set here because onCreate runs before onCreateView.
        View v = inflater.inflate(R.layout.dialog_probability_sale_lose, container, false);
        CustomTextView winNum = (CustomTextView) v.findViewById(R.id.tv_win_number);
        winNum.setText(Integer.toString(mPickedNum));
        setupCloseAndPlayAgainButtons(v);
        return v;
    }

}

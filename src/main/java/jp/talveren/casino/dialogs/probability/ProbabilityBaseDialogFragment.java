/*
 * Shared base for the probability-sale dialogs. In onCreate it reads the pick, multiplier, product
 * amount, reward id and win flag from the fragment arguments. It wires the close and play-again
 * buttons of any layout that has them, and turns the outcome into a coin count for the drop-coin
 * callback. Subclasses build their argument Bundle with the keys below and call
 * setupCloseAndPlayAgainButtons from onCreateView after inflating.
 */
package jp.talveren.casino.dialogs.probability;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.jackpot.R;

abstract class ProbabilityBaseDialogFragment extends BaseDialogFragment
        implements DropCoinable {

    /**
     * Argument keys shared by every subclass's newInstance and by onCreate below.
     */
    protected static final String REWARD_ID_KEY = "REWARD_ID";
    protected static final String SELECTED_NUM_KEY = "SELECT_NUMBER";
    protected static final String MULT_KEY = "MULT";
    protected static final String IS_WON_KEY = "IS_WON";
    protected static final String PRODUCT_AMOUNT_KEY = "PRODUCT_AMOUNT";
    protected CustomButton mCloseBtn;
    protected CustomTextView mPlayAgain;
    protected int mPickedNum;
    protected int mMult;
    protected int mProductAmount;
    protected int mRewardId;
    /**
     * Extra listeners that run on close before the dialog's own closeListener; filled through
     * addCloseListener.
     */
    protected List<View.OnClickListener> mCloseListeners = new ArrayList<>();
    protected boolean mIsWon;
    protected DropCoinable.DropCoinAction mDropCoinAction;

    public ProbabilityBaseDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys missing from the Bundle read as 0 or false. A dialog created without IS_WON
        // therefore counts as a loss, and one without SELECT_NUMBER has no pick.
        Bundle args = getArguments();
        if (args != null) {
            mPickedNum = args.getInt(SELECTED_NUM_KEY);
            mMult = args.getInt(MULT_KEY);
            mProductAmount = args.getInt(PRODUCT_AMOUNT_KEY);
            mRewardId = args.getInt(REWARD_ID_KEY);
            mIsWon = args.getBoolean(IS_WON_KEY);
        }
        // The dialog can only leave through its own buttons or key handling, not by tapping
        // outside it or by the default back behaviour.
        setCancelable(false);
    }

    /**
     * Either button may be absent from a layout; each lookup is null-checked so every subclass can
     * share this method.
     */
    protected void setupCloseAndPlayAgainButtons(View v) {
        mCloseBtn = (CustomButton) v.findViewById(R.id.btn_close);
        if (mCloseBtn != null) {
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close order is fixed: first the extra listeners, then closeListener if set,
                    // otherwise a self-dismiss. Coins are dropped last, whichever path closed the
                    // dialog.
                    for (View.OnClickListener listener : mCloseListeners) {
                        listener.onClick(v);
                    }
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                    else if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                    dropCoinIfPossible();
                }
            });
        }

        mPlayAgain = (CustomTextView) v.findViewById(R.id.btn_play_again);
        if (mPlayAgain != null) {
            mPlayAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is read first, so the funds dialog still has one to show on
                    // once this dialog is dismissed.
                    final FragmentActivity activity = getActivity();
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                    else if (isAdded()) {
                        dismissAllowingStateLoss();
                    }

                    AddFundsDialogFragment.newInstance(false).show(activity);
                }
            });
        }
    }

    public void addCloseListener(View.OnClickListener listener) {
        mCloseListeners.add(listener);
    }

    @Override
    public void setDropCoinAction(DropCoinAction dropCoinAction) {
        mDropCoinAction = dropCoinAction;
    }

    @Override
    public void dropCoinIfPossible() {
        if (mDropCoinAction != null) {
            int coinNum = mProductAmount;
            if (mIsWon) {
                coinNum = mProductAmount * (mMult + 1);
            }
            mDropCoinAction.dropCoins(coinNum);
        }
    }
}

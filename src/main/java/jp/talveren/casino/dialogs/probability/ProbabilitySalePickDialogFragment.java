/*
 * Lets the player choose one of nine numbers on a 3x3 grid image. The number comes from a touch on
 * a cell, or from a random pick if the raffle button or back is pressed before choosing. Once a
 * number is chosen, a redeem command for the reward and product amount is sent behind a wait
 * dialog. The static RedeemRewardListener turns the first reward quantity in the answer into a win
 * flag and multiplier, opens the raffle dialog with them and dismisses this one. mPicked,
 * mPickedNum and mRedeemRequested are the state that keeps the pick and the request to one flow.
 */
package jp.talveren.casino.dialogs.probability;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.talveren.casino.dialogs.WaitDialog;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandCompleteListener;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.vo.RedeemResultVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class ProbabilitySalePickDialogFragment extends ProbabilityBaseDialogFragment
        implements View.OnClickListener, DropCoinable, View.OnTouchListener {

    /**
     * Cell geometry in the grid image's own units, that is, at a width of GRID_ORGI_W; touches are
     * scaled back to these units before hit testing.
     */
    private static final int CELL_H_OFFSET = 20;
    private static final int CELL_H = 100;
    private static final int CELL_W = 104;
    private static final int CELL_W_OFFSET = 18;
    private static final int GRID_ORGI_W = 370;
    /**
     * Holds the listener of the pending redeem command; it is replaced on each request and set to
     * null when that command completes.
     */
    private static RedeemRewardListener sRedeemRewardListener;
    private ImageView mGrid;
    /**
     * Hit rectangles for the numbers 1 to 9 in row-major order, with index = number - 1.
     */
    private Rect[] mCells = new Rect[9];
    private boolean mPicked;
    private View mView;
    private CustomTextView mPickNumberMessage;
    private CustomTextView mRaffleTime;
    /**
     * Guards that let back act only once and the redeem command go out only once.
     */
    private boolean mBackClicked;
    private boolean mRedeemRequested;

    /**
     * No SELECT_NUMBER is passed, so mPickedNum starts at 0, which means nothing is picked yet.
     */
    public static ProbabilitySalePickDialogFragment newInstance(int rewardId, int mult,
            int productAmount) {
        ProbabilitySalePickDialogFragment d = new ProbabilitySalePickDialogFragment();
        d.setAlwaysOnTop(true);
        Bundle args = new Bundle();
        args.putInt(MULT_KEY, mult);
        args.putInt(PRODUCT_AMOUNT_KEY, productAmount);
        args.putInt(REWARD_ID_KEY, rewardId);
        d.setArguments(args);
        return d;
    }

    public ProbabilitySalePickDialogFragment() {
        // Each cell has one gap to its left and one above it. Example: i = 4 gives row 1, col 1,
        // so left = 104 + 18*2 = 140, right = 208 + 36 = 244, top = 100 + 20*2 = 140 and bottom =
        // 200 + 40 = 240.
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int col = i % 3;
            Rect rect = new Rect();
            rect.left = (CELL_W * col) + (CELL_W_OFFSET * (col + 1));
            rect.right = (CELL_W * (col + 1)) + (CELL_W_OFFSET * (col + 1));
            rect.top = (CELL_H * row) + (CELL_H_OFFSET * (row + 1));
            rect.bottom = (CELL_H * (row + 1)) + (CELL_H_OFFSET * (row + 1));
            mCells[i] = rect;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_probability_sale_pick_number, container, false);
        mGrid = (ImageView) v.findViewById(R.id.iv_raffle_grid);
        mGrid.setOnTouchListener(this);
        mRaffleTime = (CustomTextView) v.findViewById(R.id.btn_raffle_time);
        mRaffleTime.setOnClickListener(this);
        mPickNumberMessage = (CustomTextView) v.findViewById(R.id.tv_pick_num_msg);
        // The message format receives the multiplier read from the arguments.
        mPickNumberMessage.setText(String.format(getString(R.string.prob_sale_pick_number_msg),
                mMult));
        mView = v;
        // Uses getDialog(), so it relies on the dialog already existing, as it does when the
        // fragment is shown as a dialog.
        setOnBackPressed();
        return v;
    }

    private void setOnBackPressed() {
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Every key returns true, so all keys are consumed. Only the first back press does
                // anything: it either sends the request for the current pick or makes a random
                // pick.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!mBackClicked) {
                        mBackClicked = true;
                        final FragmentActivity activity = getActivity();
                        if (mPicked) {
                            if (isAdded()) {
                                // The activity was captured before this dismiss, so
                                // showRaffleDialog still receives one.
                                dismissAllowingStateLoss();
                            }
                            showRaffleDialog(activity);
                        }
                        else {
                            pickRandomNumber(activity);
                        }
                    }
                }
                return true;
            }
        });
    }

    private void pickRandomNumber(final FragmentActivity activity) {
        // idx is 0 to 8, so the pick is 1 to 9. The cell is highlighted at once, and the request
        // goes out 500 ms later on the application handler.
        int idx = new Random().nextInt(9);
        mPickedNum = idx + 1;
        mPicked = true;
        highlightNumber(idx);
        CasinoApplication.getInstance().getHandler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may already be gone by then, so the dismiss is skipped when
                        // it is no longer added.
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                        showRaffleDialog(activity);
                    }
                }, 500);
    }

    @Override
    public void onClick(View v) {
        if (mPicked) {
            showRaffleDialog(getActivity());
        }
        else {
            final FragmentActivity activity = getActivity();
            pickRandomNumber(activity);
        }
    }

    private void setCommandListener(int rewardId, int productAmount, int pickNum) {
        sRedeemRewardListener = new RedeemRewardListener(this, rewardId, productAmount, pickNum);
    }

    private void showRaffleDialog(final FragmentActivity activity) {
        // A second call, such as a repeated tap or a tap while the delayed random pick is pending,
        // is ignored unless a failure has reset the flag.
        if (mRedeemRequested) {
            return;
        }
        mRedeemRequested = true;
        // Command parameters: the reward id, followed by a map that holds the product amount under
        // "product_amount".
        ArrayList<Object> params = new ArrayList<>();
        params.add(mRewardId);
        Map<String, Integer> map = new HashMap<>();
        map.put("product_amount", mProductAmount);
        params.add(map);
        try {
            WaitDialog.show(activity);
            // The listener copies the reward id, amount and pick now, so later changes to this
            // dialog's fields do not affect how the result is handled.
            setCommandListener(mRewardId, mProductAmount, mPickedNum);
            SlotCommand cmd = new SlotCommand("reward.rewardrequests", "redeem",
                    sRedeemRewardListener, params);
            cmd.setNumRetries(3);
            CasinoApplication.getInstance().getCommandExecutor().send(cmd);
        }
        catch (Exception e) {
            // If building or sending the command throws, the flag is reset so the player can try
            // again, and the wait dialog is closed.
            mRedeemRequested = false;
            WaitDialog.close(activity);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN selects a cell, and true is always returned, so the grid consumes the
        // whole gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] coords = new int[2];
            v.getLocationOnScreen(coords);
            int viewW = v.getWidth();
            // Scales screen pixels back to grid units. Example: a view 740 px wide gives a zoom of
            // 2.0, so a touch 300 px right of and 300 px below the view's corner maps to (150,
            // 150). That point falls in cell 4, which is number 5.
            float zoomFactor = viewW * 1.0f / GRID_ORGI_W;

            int x = (int) ((event.getRawX() - coords[0]) / zoomFactor);
            int y = (int) ((event.getRawY() - coords[1]) / zoomFactor);

            for (int i = 0; i < 9; i++) {
                Rect cell = mCells[i];
                // Edges are inclusive; a touch in a gap between cells matches nothing and changes
                // nothing.
                if (x >= cell.left && x <= cell.right && y >= cell.top && y <= cell.bottom) {
                    // Touching the already chosen cell does nothing; otherwise the previous glow
                    // is hidden before the new one is shown.
                    if (mPickedNum != i + 1) {
                        if (mPickedNum > 0) {
                            unhighlightNumber(mPickedNum - 1);
                        }
                        mPickedNum = i + 1;
                        mPicked = true;
                        highlightNumber(i);
                    }
                    break;
                }
            }
        }
        return true;
    }

    private void highlightNumber(int indx) {
        ImageView iv = getHighlighView(indx);
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
        }
    }

    private void unhighlightNumber(int indx) {
        ImageView iv = getHighlighView(indx);
        if (iv != null) {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    private ImageView getHighlighView(int indx) {
        // Glow views are looked up by name, iv_num_glow_0 to iv_num_glow_8, matching the 0-based
        // cell index; the callers skip a null result.
        String name = "iv_num_glow_" + indx;
        int id = getActivity().getResources().getIdentifier(name, "id",
                getActivity().getPackageName());
        return (ImageView) mView.findViewById(id);
    }

    /**
     * Handles the redeem result. The activity, drop-coin action and dialog are held weakly, so the
     * pending command does not keep them reachable.
     */
    private static class RedeemRewardListener implements CommandCompleteListener<CommandResponse> {
        private WeakReference<Activity> mActivity;
        private WeakReference<DropCoinAction> mDropCoinAction;
        private int mRewardId;
        private int mProductAmount;
        private int mPickedNum;
        private WeakReference<ProbabilitySalePickDialogFragment> mDialog;

        private RedeemRewardListener(ProbabilitySalePickDialogFragment dialog, int rewardId,
                int productAmount, int pickedNum) {
            mActivity = new WeakReference<Activity>(dialog.getActivity());
            // The drop-coin action is read when the request is made, so an action set on the pick
            // dialog afterwards is not forwarded.
            mDropCoinAction = new WeakReference<DropCoinAction>(dialog.mDropCoinAction);
            mDialog = new WeakReference<>(dialog);
            mRewardId = rewardId;
            mProductAmount = productAmount;
            mPickedNum = pickedNum;
        }

        @Override
        public void onCommandComplete(CommandResponse response) {
            // Cleared first, so the static field stops referencing this listener once the command
            // has answered.
            sRedeemRewardListener = null;
            WaitDialog.close(mActivity.get());
            boolean won = false;
            int mult = 0;

            if (response != null) {
                // A missing response, a return value of another type or an empty reward list all
                // leave won false and mult 0. Otherwise the first reward's quantity becomes the
                // multiplier and counts as a win only when it is above zero. For example, quantity
                // 3 gives a win at 3x and quantity 0 gives a loss.
                if (response.mReturnValue != null && response.mReturnValue instanceof RedeemResultVO) {
                    RedeemResultVO rs = (RedeemResultVO) response.mReturnValue;
                    List<RedeemResultVO.RewardVO> rewards = rs.rewards;
                    if (rewards != null && !rewards.isEmpty()) {
                        RedeemResultVO.RewardVO vo = rewards.get(0);
                        mult = vo.quantity;
                        if (mult > 0) {
                            won = true;
                        }
                        else {
                            won = false;
                        }
                    }
                }
            }

            ProbabilitySaleRaffleDialogFragment raffle = ProbabilitySaleRaffleDialogFragment
                    .newInstance(mRewardId, mult, mProductAmount, mPickedNum, won);
            raffle.setDropCoinAction(mDropCoinAction.get());
            // The raffle dialog is shown before the pick dialog is dismissed; if the pick dialog
            // has already been collected, only the raffle appears.
            raffle.show(mActivity.get());

            ProbabilitySalePickDialogFragment dialog = mDialog.get();
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }
}

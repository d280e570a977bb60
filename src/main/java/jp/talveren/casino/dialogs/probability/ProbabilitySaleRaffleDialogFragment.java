/*
 * Plays the raffle animation for an outcome that is already decided. The win flag and multiplier
 * come from the redeem result, and the Pure2D RaffleScene is built with the picked number and that
 * flag. When the scene reports the end, the matching won or lost dialog opens with the same pick,
 * multiplier, amount, close listener and drop-coin action. The shared SoundHelper is acquired in
 * onCreate and released in onDismiss, which keeps its reference count balanced.
 */
package jp.talveren.casino.dialogs.probability;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.BaseStage;
import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.gl10.GLState;

import java.lang.ref.WeakReference;

import jp.talveren.casino.scene.rewards.raffle.RaffleListener;
import jp.talveren.casino.scene.rewards.raffle.RaffleScene;
import jp.talveren.jackpot.R;

public class ProbabilitySaleRaffleDialogFragment extends ProbabilityBaseDialogFragment implements RaffleListener {

    /**
     * Points at the most recently created instance, set in newInstance, for getActiveDialog; held
     * weakly, so it does not keep that dialog reachable.
     */
    private static WeakReference<ProbabilitySaleRaffleDialogFragment> mCurrentReference;

    private BaseStage mStage;
    private RaffleScene mScene;

    public static ProbabilitySaleRaffleDialogFragment newInstance(int rewardId, int mult,
            int productAmount, int selectedNumber, boolean isWon) {
        ProbabilitySaleRaffleDialogFragment d = new ProbabilitySaleRaffleDialogFragment();
        d.setAlwaysOnTop(true);
        Bundle args = new Bundle();
        args.putInt(MULT_KEY, mult);
        args.putInt(PRODUCT_AMOUNT_KEY, productAmount);
        args.putInt(REWARD_ID_KEY, rewardId);
        args.putInt(SELECTED_NUM_KEY, selectedNumber);
        args.putBoolean(IS_WON_KEY, isWon);
        d.setArguments(args);
        mCurrentReference = new WeakReference<>(d);
        return d;
    }

    public static ProbabilitySaleRaffleDialogFragment getActiveDialog() {
        // Returns null if no dialog was created yet or the last one has been collected.
        return mCurrentReference != null ? mCurrentReference.get() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless, translucent, full-screen style, so the stage covers the whole screen.
        setStyle(STYLE_NO_FRAME,
                 android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Each call raises the helper's reference count; tryDestroy in onDismiss balances it.
        SoundHelper.tryInitialize(getActivity().getAssets());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_probability_sale_raffle, container, false);
        mStage = (BaseStage) v.findViewById(R.id.stage);
        if (mStage != null) {
            mStage.setClickable(false);
            mStage.setScene(createScene());
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops this dialog's reference; the sounds are unloaded only when no other holder
        // remains.
        SoundHelper.tryDestroy();
    }

    private BaseScene createScene() {
        mScene = new RaffleScene(mPickedNum, mIsWon);
        mScene.setRaffleListener(this);
        // The machine starts only on the first surface creation, so a recreated GL surface does
        // not start it again.
        mScene.setListener(new Scene.Listener() {
            @Override
            public void onSurfaceCreated(GLState glState, boolean firstTime) {
                if (firstTime) {
                    mScene.startMachine();
                }
            }
        });
        return mScene;
    }

    @Override
    public void onRaffleEnd() {
        if (mIsWon) {
            ProbabilitySaleWonDialogFragment wins = ProbabilitySaleWonDialogFragment
                    .newInstance(mPickedNum, mMult, mProductAmount);
            wins.addCloseListener(closeListener);
            wins.setDropCoinAction(mDropCoinAction);
            wins.show(getActivity());
            if (SoundHelper.getInstance() != null) {
                SoundHelper.getInstance().playWinSound();
            }
        }
        else {
            ProbabilitySaleLostDialogFragment lost = ProbabilitySaleLostDialogFragment
                    .newInstance(mPickedNum, mMult, mProductAmount);
            lost.addCloseListener(closeListener);
            lost.setDropCoinAction(mDropCoinAction);
            lost.show(getActivity());
            if (SoundHelper.getInstance() != null) {
                SoundHelper.getInstance().playLoseSound();
            }
        }
    }

}

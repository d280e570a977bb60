/*
 * Base activity for spin-wheel bonus games: subclasses supply the scene and layout, and this class
 * wires the dialog text, retry and take-it buttons to the SpinScene. The start dialog appears when
 * the scene is ready, spinFinished swaps the dialog for the buttons, and retry swaps them back
 * with the spins remaining and re-enables spinning. A spin error shows an alert whose positive
 * button reuses the retry path.
 */
package jp.talveren.casino.bonus.generic.spinwheel;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.jackpot.R;

public abstract class SpinActivity extends BonusGameActivity {
    protected static final int RETRY_KEY = 1001;

    private SpinPayloadVO mPayloadVO;
    private TextView mDialog;
    private View mButtonsLayout;
    /**
     * Created along with the activity, so it is bound to the looper of the thread that constructs
     * it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected abstract BaseScene createScene();

    @Override
    protected abstract int getLayout();

    @Override
    protected void init() {
        super.init();
        mPayloadVO = (SpinPayloadVO) mBonusGameVO.getPayload();

        // get dialog text view
        mDialog = (TextView) findViewById(R.id.dialog_tv);
        mButtonsLayout = findViewById(R.id.button_layout);

        // retry button
        final Button retry = (Button) findViewById(R.id.retry_bt);
        // A subclass layout may omit either button, hence the null checks.
        if (retry != null) {
            retry.setOnClickListener(onRetryListener);
        }

        // take it button
        final Button take_it = (Button) findViewById(R.id.take_it_bt);
        if (take_it != null) {
            take_it.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SpinScene) mScene).doGameOver();
                }
            });
        }
    }

    @Override
    public void onSceneReady() {
        super.onSceneReady();

        if (mDialog != null) {
            // Views are changed through runOnUiThread so this works on whichever thread calls
            // onSceneReady.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.setText(getString(R.string.dialogue_start));
                    mDialog.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }

    // button callbacks
    private View.OnClickListener onRetryListener = new View.OnClickListener() {
        // Needs both mDialog and mButtonsLayout in the layout, since neither is null-checked here;
        // the format string is filled with getSpinsRemainning.
        @Override
        public void onClick(final View v) {
            // update dialog
            mDialog.setText(String.format(getString(R.string.dialogue_right_call), ((SpinScene)mScene).getSpinsRemainning()));
            mDialog.setVisibility(View.VISIBLE);

            mButtonsLayout.setVisibility(View.GONE);
            ((SpinScene)mScene).setSpinnable(true);
        }
    };

    /**
     * Shows the buttons and hides the dialog text once the wheel has finished spinning.
     */
    public void spinFinished() {
        // Does nothing unless the layout has both views.
        if (mDialog != null && mButtonsLayout != null) {
            mButtonsLayout.setVisibility(View.VISIBLE);
            mDialog.setVisibility(View.GONE);
        }
    }

    public void spinFinishedWithError() {
        final AlertDialogFragment f = AlertDialogFragment.newInstance(getString(R.string.error_oops),
                "Something went wrong.\nTry giving the wheel another spin." ,
                getString(R.string.retry), null, false, RETRY_KEY);
        f.show(this);
    }

    @Override
    public void onPositiveButtonClick(int id, AlertDialogFragment dialog) {
        switch (id) {
            case RETRY_KEY:
                // Retrying after an error reuses the retry button's listener; the null view is
                // never read.
                onRetryListener.onClick(null);
                break;
        }
    }

    public Handler getHandler() {
        return mHandler;
    }
}

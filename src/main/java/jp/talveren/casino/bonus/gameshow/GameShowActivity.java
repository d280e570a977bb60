/*
 * Runs the game-show wheel bonus on the shared spin activity, plugging in GameShowScene and the
 * common bonus-game layout, and lets the wheel spin again once dialog 1001 is confirmed.
 */
package jp.talveren.casino.bonus.gameshow;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.casino.bonus.generic.spinwheel.SpinScene;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.jackpot.R;

public class GameShowActivity extends SpinActivity {

    @Override
    protected final BaseScene createScene() {
        return new GameShowScene(this.mBonusGameVO, mBonusGameParams, this, this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bonus_game;
    }

    @Override
    public void onPositiveButtonClick(int dialogId, AlertDialogFragment dialog) {
        // Only id 1001 is handled; the cast needs mScene to be a SpinScene.
        switch (dialogId) {
            // after this dialog is confirmed the wheel can be spun again
            case 1001: {
                ((SpinScene) mScene).setSpinnable(true);
                break;
            }
        }
    }

}

/*
 * Plugs the Diner scene and the rock-and-roll layout into the shared spin-wheel bonus activity.
 */
package jp.talveren.casino.bonus.diner;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.jackpot.R;

public class DinerActivity extends SpinActivity {
    @Override
    protected BaseScene createScene() {
        // This activity is passed twice, as the scene listener and as its SpinActivity.
        return new DinerScene(mBonusGameVO, mBonusGameParams, this, this);
    }

    @Override
    protected int getLayout() {
        return R.layout.rock_and_roll_bonus_game;
    }
}

/*
 * Spin-wheel activity for the mummy wheel that builds a MummyWheelScene, passing itself as
 * listener and activity, and uses the mummy wheel layout.
 */
package jp.talveren.casino.bonus.mummy;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.jackpot.R;

public class MummyWheelActivity extends SpinActivity {

    @Override
    protected BaseScene createScene() {
        return new MummyWheelScene(mBonusGameVO, mBonusGameParams, this, this);
    }

    @Override
    protected int getLayout() {
        return R.layout.mummy_wheel_bonus_game;
    }
}

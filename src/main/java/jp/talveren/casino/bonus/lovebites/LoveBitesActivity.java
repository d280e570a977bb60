/*
 * Spin-wheel bonus activity that supplies a LoveBitesScene as its scene and inflates the
 * rock_and_roll_bonus_game layout, passing itself as both listener and activity.
 */
package jp.talveren.casino.bonus.lovebites;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.jackpot.R;

public class LoveBitesActivity extends SpinActivity {

    @Override
    protected BaseScene createScene() {
        return new LoveBitesScene(mBonusGameVO, mBonusGameParams, this, this);
    }

    @Override
    protected int getLayout() {
        return R.layout.rock_and_roll_bonus_game;
    }

}

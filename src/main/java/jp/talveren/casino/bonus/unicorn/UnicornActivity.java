/*
 * Hooks the unicorn bonus into the generic spin-wheel activity by giving it the unicorn layout
 * resource and a UnicornScene to drive the wheel.
 */
package jp.talveren.casino.bonus.unicorn;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.jackpot.R;

public class UnicornActivity extends SpinActivity
{

    @Override
    protected int getLayout()
    {
        return R.layout.unicorn_bonus_game;
    }

    @Override
    protected BaseScene createScene()
    {
        // This activity is passed twice: once as the scene's listener and once as its owning spin
        // activity.
        return new UnicornScene(mBonusGameVO, mBonusGameParams, this, this);
    }

}

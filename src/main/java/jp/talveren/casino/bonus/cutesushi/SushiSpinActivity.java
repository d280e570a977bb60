package jp.talveren.casino.bonus.cutesushi;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.jackpot.R;

/**
 * Plugs the sushi scene and its layout into the generic spin activity, passing itself as both the
 * scene's listener and its activity.
 */
public class SushiSpinActivity extends SpinActivity {

	@Override
	protected BaseScene createScene() {
		return new SushiSpinScene(mBonusGameVO, mBonusGameParams, this, this);
	}

	@Override
	protected int getLayout() {
		return R.layout.sushi_spin_bonus_game;
	}

}

/*
 * Hosts the zombie bonus game. createScene builds a ZombieScene with the application context, and
 * init stores the payload cast to ZombiePayloadVO for getPayloadVO.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.zombie.ZombieScene;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.casino.vo.bonusGames.ZombiePayloadVO;

public class ZombieActivity extends BonusGameActivity {

	private ZombiePayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (ZombiePayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new ZombieScene(mBonusGameVO, mBonusGameParams, this, getApplicationContext());
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}

	/**
	 * Takes bonus game results without acting on them.
	 */
	public void onBonusGameResponse(BonusGameResultVO response) {
	}
}

/*
 * Hosts the panda bonus game with a PandaScene built from the bonus game data, the parameters and
 * this activity, and keeps the payload cast to PandaPayloadVO for getPayloadVO.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.panda.PandaScene;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.PandaPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class PandaActivity extends BonusGameActivity {

	private PandaPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (PandaPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new PandaScene(mBonusGameVO, mBonusGameParams, this);
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}

	/**
	 * Empty handler: a result passed here changes nothing.
	 */
	public void onBonusGameResponse(BonusGameResultVO response) {
	}
}

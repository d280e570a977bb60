/*
 * Hosts the oasis bonus game. init casts the payload to OasisPayloadVO for getPayloadVO, and
 * createScene builds an OasisScene from the bonus game data and parameters.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.oasis.OasisScene;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.OasisPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class OasisActivity extends BonusGameActivity {

	private OasisPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (OasisPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new OasisScene(mBonusGameVO, mBonusGameParams, this);
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}

	/**
	 * Accepts a bonus game result and takes no action on it.
	 */
	public void onBonusGameResponse(BonusGameResultVO response) {
	}
}

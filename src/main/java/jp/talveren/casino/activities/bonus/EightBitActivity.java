/*
 * Hosts the eight-bit bonus game, pairing an EightBitScene with the payload that init casts to
 * EightBitPayloadVO and getPayloadVO returns.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.eightbit.EightBitScene;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.EightBitPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class EightBitActivity extends BonusGameActivity {

	private EightBitPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (EightBitPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new EightBitScene(mBonusGameVO, mBonusGameParams, this);
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}

	/**
	 * Takes bonus game results and does nothing with them.
	 */
	public void onBonusGameResponse(BonusGameResultVO response) {}
}

/*
 * Hosts the masquerade bonus game, building a MasqueradeScene that also gets the activity's
 * Resources, and exposes the payload that init casts to MasqueradePayloadVO.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.masquerade.MasqueradeScene;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.MasqueradePayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class MasqueradeActivity extends BonusGameActivity {

	private MasqueradePayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (MasqueradePayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new MasqueradeScene(mBonusGameVO, mBonusGameParams, this, getResources());
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}

	/**
	 * Results that arrive here are ignored; the body is empty.
	 */
	public void onBonusGameResponse(BonusGameResultVO response) {}
}

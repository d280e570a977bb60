/*
 * Hosts the mummy dig bonus game by pairing a MummyDigScene with the payload cast to
 * MummyDigPayloadVO. createScene is not final here, so a subclass may return a different scene.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.mummy.bigdig.MummyDigScene;
import jp.talveren.casino.vo.bonusGames.MummyDigPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class MummyBigDigActivity extends BonusGameActivity {

	private MummyDigPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (MummyDigPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected BaseScene createScene() {
		return new MummyDigScene(mBonusGameVO, mBonusGameParams, this);
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}
}

/*
 * Hosts the magic bonus game on the shared DuelScene, set up with a new MagicConfig. init casts
 * the payload to MagicPayloadVO, which getPayloadVO returns.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.duel.DuelScene;
import jp.talveren.casino.scene.bonus.magic.MagicConfig;
import jp.talveren.casino.vo.bonusGames.MagicPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class MagicActivity extends BonusGameActivity {

	private MagicPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		// This comes after super.init(), so the base setup runs before the payload is read.
		mPayloadVO = (MagicPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new DuelScene(mBonusGameVO, mBonusGameParams, new MagicConfig(), this);
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}
}

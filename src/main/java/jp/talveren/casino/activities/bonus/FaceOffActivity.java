/*
 * Hosts the face-off bonus game on the shared DuelScene, which receives a new FaceOffConfig. init
 * keeps the payload cast to FaceOffPayloadVO for getPayloadVO.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.duel.DuelScene;
import jp.talveren.casino.scene.bonus.faceoff.FaceOffConfig;
import jp.talveren.casino.vo.bonusGames.FaceOffPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class FaceOffActivity extends BonusGameActivity {

	private FaceOffPayloadVO mPayloadVO;
	
	@Override
	protected void init() {
		super.init();
		
		// A null payload stays null through the cast, and a payload of any other type throws
		// ClassCastException.
		mPayloadVO = (FaceOffPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new DuelScene(mBonusGameVO, mBonusGameParams, new FaceOffConfig(),
				this);
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}
}

/*
 * Hosts the puzzle bonus game. createScene builds a PuzzleScene with the application context, and
 * init stores the payload cast to PuzzlePayloadVO for getPayloadVO.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.puzzle.PuzzleScene;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.casino.vo.bonusGames.PuzzlePayloadVO;

public class PuzzleActivity extends BonusGameActivity {

	/**
	 * The field is protected rather than private, so subclasses can read the typed payload
	 * directly.
	 */
	protected PuzzlePayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (PuzzlePayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new PuzzleScene(mBonusGameVO, mBonusGameParams, this, getApplicationContext());
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}

	public void onBonusGameResponse(BonusGameResultVO response) {
	}
}

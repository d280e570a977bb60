/*
 * Runs the code-breaker bonus game. init casts the bonus game's payload to CodeBreakerPayloadVO
 * for getPayloadVO, createScene builds a CodeBreakerScene from the same bonus data, and finish
 * unloads the tornado Nova effect after the base finish.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.scene.bonus.codebreakers.CodeBreakerScene;
import jp.talveren.casino.vo.bonusGames.CodeBreakerPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class CodeBreakerActivity extends BonusGameActivity {

	private CodeBreakerPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (CodeBreakerPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new CodeBreakerScene(mBonusGameVO, mBonusGameParams, this);
	}

	@Override
	public void finish() {
		super.finish();
		// When NovaManager has no instance, the unload is skipped, so finishing does not depend on
		// one being created.
		if (NovaManager.getInstance() != null) {
			NovaManager.getInstance().unloadNova("nova/bonusgames/tornado.json");
		}
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}
}

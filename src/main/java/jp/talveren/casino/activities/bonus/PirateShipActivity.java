/*
 * Hosts the pirate ship bonus game, whose PirateShipScene is created with the application context,
 * and keeps the payload cast to PirateShipPayloadVO for getPayloadVO.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.gl.gl10.StencilEGLConfig;

import jp.talveren.casino.scene.bonus.pirateship.PirateShipScene;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.casino.vo.bonusGames.PirateShipPayloadVO;

public class PirateShipActivity extends BonusGameActivity {

	private PirateShipPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (PirateShipPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		// The stage is given a stencil EGL config chooser before the scene is constructed and
		// returned.
		mStage.setEGLConfigChooser(new StencilEGLConfig());

		return new PirateShipScene(mBonusGameVO, mBonusGameParams, this, getApplicationContext());
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}

	/**
	 * Results passed here are ignored.
	 */
	public void onBonusGameResponse(BonusGameResultVO response) {}
}

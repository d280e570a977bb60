/*
 * Hosts the storybook bonus game with a StoryBookScene and stores the payload cast to
 * StoryBookPayloadVO. Cleanup happens in two places: finish unloads the tornado Nova effect, and
 * onStop disposes the scene's spotlight when the activity is finishing.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.scene.bonus.storybook.StoryBookScene;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.casino.vo.bonusGames.StoryBookPayloadVO;

public class StoryBookActivity extends jp.talveren.casino.activities.bonus.BonusGameActivity {

	private StoryBookPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (StoryBookPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new StoryBookScene(mBonusGameVO, mBonusGameParams, this);
	}

	@Override
	public void finish() {
		super.finish();
		// This guard lets finishing work when no NovaManager instance exists.
		if (NovaManager.getInstance() != null) {
			NovaManager.getInstance().unloadNova("nova/bonusgames/tornado.json");
		}
	}

	@Override
	protected void onStop() {
		// A stop that only sends the activity to the background fails the isFinishing check below,
		// so the spotlight is kept.
		super.onStop();
		// release the spotlight objects once the activity is finishing
		if (isFinishing()) {
			((StoryBookScene) mScene).disposeSpotlight();
		}
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}
}

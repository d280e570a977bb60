/*
 * Hosts the hi-low bonus game. init stores the HiLowPayloadVO, createScene builds a HiLowScene
 * with the application context, and onSceneReady shows a long toast with the rules once the scene
 * is ready.
 */
package jp.talveren.casino.activities.bonus;

import android.widget.Toast;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.hilow.HiLowScene;
import jp.talveren.casino.vo.bonusGames.HiLowPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class HiLowActivity extends BonusGameActivity {

	private HiLowPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (HiLowPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected final BaseScene createScene() {
		return new HiLowScene(mBonusGameVO, mBonusGameParams, this, getApplicationContext());
	}

	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}

	@Override
	public void onSceneReady() {
		super.onSceneReady();
		// Toasts must be shown from the UI thread, so the message is posted there whatever thread
		// reports the scene ready.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(
						HiLowActivity.this.getApplicationContext(),
						"Numbers are from 1 through 49.\n Is the next one Hi or Low?", Toast.LENGTH_LONG).show();
			}
		});		
	}
}

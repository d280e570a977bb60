/*
 * Hosts the tinga tower bonus game with a TingaTowerScene and stores the payload cast to
 * TingaTowerPayloadVO. The tower's reward sound plays each time the base class builds a reward
 * dialog, and finish clears BubbleEmitter's static state.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import java.util.Observer;

import jp.talveren.casino.dialogs.RewardDialogFragment;
import jp.talveren.casino.scene.bonus.fishfortune.BubbleEmitter;
import jp.talveren.casino.scene.bonus.tinga.TingaTowerScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.casino.vo.bonusGames.TingaTowerAudioVO;
import jp.talveren.casino.vo.bonusGames.TingaTowerPayloadVO;

public class TingaTowerActivity extends BonusGameActivity implements Observer {

	private TingaTowerPayloadVO mPayloadVO;

	@Override
	protected void init() {
		super.init();
		mPayloadVO = (TingaTowerPayloadVO) mBonusGameVO.getPayload();
	}

	@Override
	protected BaseScene createScene() {
		return new TingaTowerScene(mBonusGameVO, mBonusGameParams, this);
	}

	@Override
	public void finish() {
		super.finish();
		// BubbleEmitter comes from the fish fortune package and is cleared with a static call
		// after the base finish.
		BubbleEmitter.clear();
	}

	@Override
	protected RewardDialogFragment getRewardDialog(final BonusGameResultVO bgResponse) {
		// The sound starts before the base class builds the dialog, and it plays every time a
		// reward dialog is requested.
		CasinoSoundManager.getInstance().play(TingaTowerAudioVO.REWARD);
		return super.getRewardDialog(bgResponse);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PayloadVO getPayloadVO() {
		return mPayloadVO;
	}
}

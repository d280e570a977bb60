/*
 * Hosts the chest bonus game: init caches the payload as a ChestPayloadVO after base setup,
 * createScene builds a ChestScene that reports back to this activity, and getPayloadVO returns the
 * cached payload.
 */
package jp.talveren.casino.bonus.generic.chest;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class ChestActivity extends BonusGameActivity {

    private ChestPayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();
        mPayloadVO = (ChestPayloadVO) mBonusGameVO.getPayload();
    }

    @Override
    protected BaseScene createScene() {
        return new ChestScene(mBonusGameVO, mBonusGameParams, this);
    }

    public void onBonusGameResponse(BonusGameResultVO resultVO) {

    }

    @Override
    public PayloadVO getPayloadVO() {
        // Null until init has run.
        return mPayloadVO;
    }
}

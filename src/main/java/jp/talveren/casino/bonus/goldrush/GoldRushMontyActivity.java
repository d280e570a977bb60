/*
 * Runs the Gold Rush Monte bonus: it keeps the game's payload as Monte data and shows a
 * GoldRushMonteScene.
 */
package jp.talveren.casino.bonus.goldrush;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.bonus.generic.monte.MontePayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class GoldRushMontyActivity extends BonusGameActivity{

    private MontePayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();

        // The cast requires the bonus game's payload to be a MontePayloadVO; any other payload
        // type throws ClassCastException here.
        mPayloadVO = (MontePayloadVO) mBonusGameVO.getPayload();
    }
    @Override
    protected final BaseScene createScene() {
        return new GoldRushMonteScene(mBonusGameVO, mBonusGameParams, this);
    }
    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }

}

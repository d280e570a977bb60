/*
 * Runs the Empire Monte bonus game. init caches the bonus game's payload as an
 * EmpireMontePayloadVO, and createScene builds the EmpireMonteScene that plays the game.
 */
package jp.talveren.casino.bonus.empire;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class EmpireMonteActivity extends BonusGameActivity {

    private EmpireMontePayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();
        // The cast throws ClassCastException if the payload is any other PayloadVO type.
        mPayloadVO = (EmpireMontePayloadVO) mBonusGameVO.getPayload();
    }

    @Override
    protected final BaseScene createScene() {
        return new EmpireMonteScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
}

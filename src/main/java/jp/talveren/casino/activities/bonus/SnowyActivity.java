/*
 * Hosts the snowy bonus game by pairing a SnowyScene, built from the bonus game data and
 * parameters, with the payload that init casts to SnowyPayloadVO.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.snowy.SnowyScene;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.casino.vo.bonusGames.SnowyPayloadVO;

public class SnowyActivity extends BonusGameActivity {
    private SnowyPayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();
        // A payload of another type throws ClassCastException here.
        mPayloadVO = (SnowyPayloadVO) mBonusGameVO.getPayload();
    }

    @Override
    protected final BaseScene createScene() {
        return new SnowyScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
    
}

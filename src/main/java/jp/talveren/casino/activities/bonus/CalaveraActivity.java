/*
 * Calavera bonus game. It reads its typed payload during init, returns it for the base sound
 * handling and builds a CalaveraScene; createScene is final, so further subclasses cannot replace
 * it.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.calavera.CalaveraScene;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.CalaveraPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class CalaveraActivity extends BonusGameActivity {

    private CalaveraPayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();
        // Set only after onCreate resolves the game, since init is skipped when finishing.
        mPayloadVO = (CalaveraPayloadVO)mBonusGameVO.getPayload();
    }

    @Override
    protected final BaseScene createScene() {
        return new CalaveraScene(mBonusGameVO, mBonusGameParams, this);
    }

    public void onBonusGameResponse(BonusGameResultVO response) {
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
}

/*
 * Activity hosting the Monte bonus: init reads the bonus payload, createScene builds the Monte
 * scene with the activity as listener, and getPayloadVO returns the stored payload.
 */
package jp.talveren.casino.bonus.jazzyfruits;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.bonus.generic.monte.MontePayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class JazzyFruitsMontyActivity extends BonusGameActivity {

    private MontePayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();
        // The cast throws ClassCastException unless the payload is a MontePayloadVO, and
        // getPayloadVO returns null until init has run.
        mPayloadVO = (MontePayloadVO) mBonusGameVO.getPayload();
    }

    @Override
    protected final BaseScene createScene() {
        return new JazzyFruitsMonteScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
}

/*
 * Runs the Monkey bonus game. After the base init it keeps the bonus game's payload, cast to
 * MonkeyPayloadVO, for getPayloadVO, and it builds a MonkeyScene.
 */
package jp.talveren.casino.bonus.dragon;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

/**
 * This class is an Activity that controls an instance of {@link jp.talveren.casino.bonus.dragon.MonkeyScene}.
 */
public class MonkeyActivity extends BonusGameActivity {
    private MonkeyPayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();

        mPayloadVO = (MonkeyPayloadVO) mBonusGameVO.getPayload();
    }

    @Override
    protected final BaseScene createScene() {
        return new MonkeyScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
}

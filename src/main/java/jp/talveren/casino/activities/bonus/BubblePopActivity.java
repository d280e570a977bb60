/*
 * Bubble pop bonus game. It reads its typed payload in init, builds a BubblePopScene and clears
 * the shared bubble emitter when the game ends.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import java.util.Observer;

import jp.talveren.casino.scene.bonus.fishfortune.BubbleEmitter;
import jp.talveren.casino.scene.bonus.fishfortune.BubblePopScene;
import jp.talveren.casino.vo.bonusGames.BubblePopPayloadVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class BubblePopActivity extends BonusGameActivity implements Observer {

    private BubblePopPayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();
        mPayloadVO = (BubblePopPayloadVO)mBonusGameVO.getPayload();
    }

    @Override
    protected BaseScene createScene() {
        return new BubblePopScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish, so the base pool and sound cleanup runs first.
        BubbleEmitter.clear();
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
}

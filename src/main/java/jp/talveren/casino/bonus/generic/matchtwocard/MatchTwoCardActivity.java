/*
 * Activity that launches the match-two-card bonus game: it reads the payload during init and
 * builds a MatchTwoCardScene for it.
 */
package jp.talveren.casino.bonus.generic.matchtwocard;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.vo.bonusGames.PayloadVO;

public class MatchTwoCardActivity extends BonusGameActivity {

    private PayloadVO mPayloadVO;

    @Override
    protected void init() {
        super.init();

        mPayloadVO = mBonusGameVO.getPayload();
        // A bonus game without a payload asks the activity to finish, and getPayloadVO then
        // returns null.
        if (mPayloadVO == null) {
            finish();
        }
    }

    @Override
    protected BaseScene createScene() {
        return new MatchTwoCardScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
}

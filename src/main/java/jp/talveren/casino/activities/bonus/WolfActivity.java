/*
 * Hosts the wolf bonus game on the shared HidingScene with a WolfConfig, the same scene the spooky
 * game uses with its own config. init keeps the payload cast to WolfPayloadVO.
 */
package jp.talveren.casino.activities.bonus;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.scene.bonus.hiding.HidingScene;
import jp.talveren.casino.scene.bonus.wolf.WolfConfig;
import jp.talveren.casino.vo.BonusGameResultVO;
import jp.talveren.casino.vo.bonusGames.PayloadVO;
import jp.talveren.casino.vo.bonusGames.WolfPayloadVO;

public class WolfActivity extends BonusGameActivity {
    private WolfPayloadVO mPayloadVO;
    
    @Override
    protected void init() {
        super.init();
        mPayloadVO = (WolfPayloadVO) mBonusGameVO.getPayload();
    }

    @Override
    protected final BaseScene createScene() {
        // WolfConfig gets the machine's tablet flag from the bonus game data.
        return new HidingScene(mBonusGameVO, mBonusGameParams, new WolfConfig(mBonusGameVO.getMachineVO().isTablet()), this);
    }

    @Override
    public PayloadVO getPayloadVO() {
        return mPayloadVO;
    }
    
    /**
     * Results passed here are ignored.
     */
    public void onBonusGameResponse(BonusGameResultVO response) {
    }
}

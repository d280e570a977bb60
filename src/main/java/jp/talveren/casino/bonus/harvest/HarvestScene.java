/*
 * Builds a generic chest scene laid out with HarvestConfig, choosing phone or tablet scale from
 * the bonus game's machine.
 */
package jp.talveren.casino.bonus.harvest;

import jp.talveren.casino.bonus.generic.chest.ChestScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class HarvestScene extends ChestScene {

    public HarvestScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParamsVO, listener);
        // It is set only after the parent constructor returns, so that constructor does not see
        // the Harvest layout. The tablet flag comes from the machine record.
        this.mConfig = new HarvestConfig(mBonusGameVO.getMachineVO().isTablet());
    }

}

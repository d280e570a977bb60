/*
 * Builds a generic chest scene laid out with GroovyConfig, choosing phone or tablet scale from the
 * bonus game's machine.
 */
package jp.talveren.casino.bonus.groovy;

import jp.talveren.casino.bonus.generic.chest.ChestScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GroovyScene extends ChestScene {

    public GroovyScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParamsVO, listener);
        // It is assigned after super returns, so the parent constructor does not yet see the
        // Groovy layout. The tablet flag comes from the machine record.
        this.mConfig = new GroovyConfig(mBonusGameVO.getMachineVO().isTablet());
    }

}

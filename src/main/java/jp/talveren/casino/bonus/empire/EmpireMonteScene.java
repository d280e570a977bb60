/*
 * Runs the generic MonteScene for Empire Monte and only changes its config. EmpireMonteConfig
 * supplies the dealer position and the dealer's happy and unhappy atlas frame counts.
 */
package jp.talveren.casino.bonus.empire;

import jp.talveren.casino.bonus.generic.monte.MonteConfig;
import jp.talveren.casino.bonus.generic.monte.MonteScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class EmpireMonteScene extends MonteScene {

    @Override
    public MonteConfig getMonteConfig(boolean isTablet) {
        return new EmpireMonteConfig(isTablet);
    }

    public EmpireMonteScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParams, BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParams, listener);
    }
}

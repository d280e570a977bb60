/*
 * Builds a generic Monte scene that differs only in its layout, which it takes from
 * GoldRushMonteConfig.
 */
package jp.talveren.casino.bonus.goldrush;

import jp.talveren.casino.bonus.generic.monte.MonteConfig;
import jp.talveren.casino.bonus.generic.monte.MonteScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GoldRushMonteScene extends MonteScene {

    public GoldRushMonteScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameParamsVO, BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParamsVO, listener);
    }

    /**
     * Overriding this hook swaps in the Gold Rush card positions; the isTablet flag is passed
     * through unchanged to choose the doubled tablet scale.
     */
    @Override
    public MonteConfig getMonteConfig(boolean isTablet) {
        return new GoldRushMonteConfig(isTablet);
    }
}

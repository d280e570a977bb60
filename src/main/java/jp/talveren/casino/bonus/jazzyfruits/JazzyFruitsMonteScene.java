/*
 * Monte bonus scene that reuses MonteScene unchanged apart from its layout. getMonteConfig
 * supplies a JazzyFruitsMonteConfig, whose card start position replaces the base one.
 */
package jp.talveren.casino.bonus.jazzyfruits;

import jp.talveren.casino.bonus.generic.monte.MonteConfig;
import jp.talveren.casino.bonus.generic.monte.MonteScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class JazzyFruitsMonteScene extends MonteScene {

    /**
     * Passes the tablet flag through, so the returned config doubles its scale on tablets.
     */
    @Override
    public MonteConfig getMonteConfig(final boolean tablet) {
        return new JazzyFruitsMonteConfig(tablet);
    }

    public JazzyFruitsMonteScene(final BonusGameVO bonusGameVO, final BonusGameParamsVO bonusGameParamsVO,
            final BonusGameScene.Listener listener) {
        super(bonusGameVO, bonusGameParamsVO, listener);
    }
}

/*
 * Chest bonus scene using fireworks: it installs the fireworks layout after the base constructor,
 * builds a JulyFireworks for each requested box, and adds no sparks.
 */
package jp.talveren.casino.bonus.julyfireworks;

import jp.talveren.casino.bonus.generic.chest.ChestBox;
import jp.talveren.casino.bonus.generic.chest.ChestScene;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class JulyScene extends ChestScene {
    public JulyScene(final BonusGameVO vo, final BonusGameParamsVO params, final BonusGameScene.Listener listener) {
        super(vo, params, listener);
        // Assigned after super returns, with the machine's tablet flag choosing the scale.
        mConfig = new JulyConfig(mBonusGameVO.getMachineVO().isTablet());
    }

    @Override
    protected ChestBox getNewChestBox(final String filename, final float positionX, final float positionY) {
        return new JulyFireworks(this, filename, positionX, positionY);
    }

    @Override
    protected void addSparksAt(ChestBox box) {
        // Fireworks do nothing for sparks.
    }
}

package jp.talveren.casino.bonus.harvest;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.chest.ChestActivity;

/**
 * This is android implementation of Harvest chest pick bonus game.
 */
public class HarvestActivity extends ChestActivity {

    /**
     * Only the scene differs from the shared chest activity.
     */
    @Override
    protected BaseScene createScene() {
        return new HarvestScene(mBonusGameVO, mBonusGameParams, this);
    }
}

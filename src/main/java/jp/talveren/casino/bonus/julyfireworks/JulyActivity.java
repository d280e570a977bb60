/*
 * Chest-style bonus activity that differs only in building a JulyScene, with the activity as its
 * listener.
 */
package jp.talveren.casino.bonus.julyfireworks;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.chest.ChestActivity;

public class JulyActivity extends ChestActivity {

    @Override
    protected final BaseScene createScene() {
        return new JulyScene(mBonusGameVO, mBonusGameParams, this);
    }
}

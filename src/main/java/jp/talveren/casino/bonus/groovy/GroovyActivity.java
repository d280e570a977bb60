/*
 * Runs the Groovy chest-pick bonus by reusing the generic chest activity with a GroovyScene.
 */
package jp.talveren.casino.bonus.groovy;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.chest.ChestActivity;

public class GroovyActivity extends ChestActivity {

    @Override
    protected BaseScene createScene() {
        return new GroovyScene(mBonusGameVO, mBonusGameParams, this);
    }

}

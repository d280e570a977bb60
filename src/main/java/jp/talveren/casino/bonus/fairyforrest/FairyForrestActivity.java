/*
 * Loads the stars pool particle effect before creating FairyScene, whose matched cards use it.
 * finish unloads the effect again.
 */
package jp.talveren.casino.bonus.fairyforrest;

import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardActivity;
import jp.talveren.casino.scene.animations.NovaManager;

public class FairyForrestActivity extends MatchTwoCardActivity {

    @Override
    protected final BaseScene createScene() {
        NovaManager.getInstance().loadNova(getAssets(), "nova/bonusgames/stars_pool.json");

        return new FairyScene(mBonusGameVO, mBonusGameParams, this);
    }

    @Override
    public void finish() {
        super.finish();

        // Unloads only when game_class equals FairyMatch, ignoring case. The null checks stop
        // finish from failing on missing data.
        if (mBonusGameVO != null && mBonusGameVO.game_class != null
                && mBonusGameVO.game_class.equalsIgnoreCase("FairyMatch")) {
            NovaManager.getInstance().unloadNova("nova/bonusgames/stars_pool.json");
        }
    }
}

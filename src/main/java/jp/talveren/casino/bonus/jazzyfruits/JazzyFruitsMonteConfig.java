/*
 * Monte bonus config that keeps the base settings, then sets the card start position in
 * scene-scaled units.
 */
package jp.talveren.casino.bonus.jazzyfruits;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.monte.MonteConfig;

public class JazzyFruitsMonteConfig extends MonteConfig {

    public JazzyFruitsMonteConfig(final boolean tablet) {
        super(tablet);
        // With tablet true both factors double, so x becomes 400 times SCENE_SCALE.x.
        float mScaleX = Config.SCENE_SCALE.x * (tablet ? 2 : 1);
        float mScaleY = Config.SCENE_SCALE.y * (tablet ? 2 : 1);
        super.setCardPositions(200 * mScaleX, 10 * mScaleY);// My card x/y start

    }
}

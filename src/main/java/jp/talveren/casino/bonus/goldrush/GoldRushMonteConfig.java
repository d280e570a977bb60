/*
 * Places the Gold Rush Monte cards by scaling fixed base coordinates to the scene, at double size
 * on tablets.
 */
package jp.talveren.casino.bonus.goldrush;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.monte.MonteConfig;

public class GoldRushMonteConfig extends MonteConfig {

    public GoldRushMonteConfig(boolean tablet) {
        super(tablet);

        // Tablets use factor 2, so with a scene scale of 1 the cards start at 400 by 20 instead of
        // 200 by 10.
        int scale = tablet ? 2 : 1;
        float scaleX = Config.SCENE_SCALE.x * scale;
        float scaleY = Config.SCENE_SCALE.y * scale;

        // card
        setCardPositions(200 * scaleX, 10 * scaleY);
    }
}

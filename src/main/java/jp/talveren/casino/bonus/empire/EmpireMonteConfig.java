package jp.talveren.casino.bonus.empire;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.monte.MonteConfig;

/**
 * Empire layout; positions are in base scene units scaled to the device.
 */
public class EmpireMonteConfig extends MonteConfig {

    public EmpireMonteConfig(boolean isTablet) {
        super(isTablet);
        // Tablets use twice the scene scale, e.g. the dealer x of 554 becomes 1108 *
        // SCENE_SCALE.x.
        int mul = isTablet ? 2 : 1;

        float scale_x = Config.SCENE_SCALE.x * mul;
        float scale_y = Config.SCENE_SCALE.y * mul;

        /*
         * The positions, sizes and other parameters of the entities should belong here{just like the constants}
         */
        DEALER_POS = new PointF(554 * scale_x, 290 * scale_y);
        // Sprite atlas grid in columns by rows: 2x2 for the happy dealer, 2x1 for the unhappy one.
        DEALER_HAPPY_ATLAS_FRAMES = new PointF(2, 2);
        DEALER_UNHAPPY_ATLAS_FRAMES = new PointF(2, 1);

    }
}

/*
 * Sets the Monkey dealer position, card offset and sprite-sheet grid sizes, scaled for HD and the
 * scene scale. The idle grid is a static field, so each new instance overwrites it.
 */
package jp.talveren.casino.bonus.dragon;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.monte.MonteConfig;

/**
 * MonteConfig class that contains the monkey specific constants
 *          
 */
public class MonkeyConfig extends MonteConfig {

    public static PointF DEALER_IDLE_ATLAS_FRAMES;

    public static final String IDLE = "dealer_idle";

    public MonkeyConfig(boolean isHD) {
        super(isHD);

        int dimension;
        // HD doubles every coordinate: with a scene scale of 1.0, the dealer sits at (554, 250) in
        // SD and at (1108, 500) in HD.
        if (isHD) {
            dimension = 2;
        }else{     
            dimension = 1;
        }

        float xFactor = dimension * Config.SCENE_SCALE.x;
        float yFactor = dimension * Config.SCENE_SCALE.y;
        
        DEALER_POS = new PointF(554 * xFactor, 250 * yFactor);
        
        // Columns by rows: the idle sheet is 2 frames wide and 3 tall, giving 6 frames.
        DEALER_IDLE_ATLAS_FRAMES = new PointF(2, 3);
        DEALER_HAPPY_ATLAS_FRAMES = new PointF(3, 1);
        DEALER_UNHAPPY_ATLAS_FRAMES = new PointF(2, 1);

        this.setCardPositions(200 * xFactor, 0f);
    }
}

/*
 * Tunes the base spin-wheel layout for Diner: the clicker and its holder both sit at 44 degrees,
 * stored in radians, with the holder at a larger radial factor and the clicker not drawn above it.
 */
package jp.talveren.casino.bonus.diner;

import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;

/**
 * Diner bonus game configuration
 */
public class DinerConfig extends SpinConfig {
    public DinerConfig(boolean isHd) {
        super(isHd);
        
        CLICKER_PLACEMENT_ANGLE = (float) Math.toRadians(44);
        CLICKER_RADIAL_FACTOR = 1.19f;
        
        CLICKER_HOLDER_PLACTMENT_ANGLE = (float) Math.toRadians(44);
        CLICKER_HOLDER_RADIAL_FACTOR = 1.28f;
        
        CLICKER_ABOVE_HOLDER = false;

    }


}

/*
 * Spin config for Love Bites that keeps the base values and overrides only the clicker and holder
 * placement.
 */
package jp.talveren.casino.bonus.lovebites;

import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;

public class LoveBitesConfig extends SpinConfig {

    public LoveBitesConfig(boolean isHdx2) {
        // The base constructor runs first, so the assignments below replace its values; 44 degrees
        // becomes about 0.768 radians.
        super(isHdx2);
        CLICKER_PLACEMENT_ANGLE = (float)Math.toRadians(44.0f);
        CLICKER_RADIAL_FACTOR = 1.19f;
        CLICKER_HOLDER_PLACTMENT_ANGLE = (float)Math.toRadians(44.0f);
        CLICKER_HOLDER_RADIAL_FACTOR = 1.28f;
        CLICKER_ABOVE_HOLDER = false;

    }

}

/*
 * Sets the Groovy chest row: the first chest at 240 by 100 base units, each next chest 220
 * further, all scaled.
 */
package jp.talveren.casino.bonus.groovy;

import android.graphics.PointF;

import jp.talveren.casino.bonus.generic.chest.ChestConfig;

class GroovyConfig extends ChestConfig {

    public GroovyConfig(boolean isTablet) {
        super(isTablet);
        this.mChestLineStart = new PointF(240 * mScaleX, 100 * mScaleY);
        this.mChestLineGap = 220 * mScaleX;
    }

}

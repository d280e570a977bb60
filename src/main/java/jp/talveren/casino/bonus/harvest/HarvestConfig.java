/*
 * Sets the Harvest chest row: the first chest at 236 by 190 base units, chests spaced 220 apart,
 * all scaled.
 */
package jp.talveren.casino.bonus.harvest;

import android.graphics.PointF;

import jp.talveren.casino.bonus.generic.chest.ChestConfig;

class HarvestConfig extends ChestConfig {

    public HarvestConfig(boolean isTablet) {
        super(isTablet);
        this.mChestLineStart = new PointF(236 * mScaleX, 190 * mScaleY);
        this.mChestLineGap = 220 * mScaleX;
    }
}

/*
 * Chest layout for Mayan, giving the first chest position and the spacing scaled by the base scale
 * factors; with mScaleX at 2 the gap is 380.
 */
package jp.talveren.casino.bonus.mayan;

import android.graphics.PointF;

import jp.talveren.casino.bonus.generic.chest.ChestConfig;

class MayanConfig extends ChestConfig {

    public MayanConfig(boolean isHdx2) {
        super(isHdx2);

        mChestLineStart = new PointF(280 * mScaleX, 220 * mScaleY);
        mChestLineGap = 190 * mScaleX;
    }
}

/*
 * Places the Wonderland chest row: the first chest at (240, 100) and each next one 220 to its
 * right, all multiplied by the config's scale factors.
 */
package jp.talveren.casino.bonus.wonderland;

import android.graphics.PointF;

import jp.talveren.casino.bonus.generic.chest.ChestConfig;

class WonderlandConfig extends ChestConfig
{

    public WonderlandConfig(boolean isTablet)
    {
        super(isTablet);

        mChestLineStart = new PointF(240 * mScaleX, 100 * mScaleY);
        mChestLineGap = 220f * mScaleX;
    }
}

/*
 * Chest layout for the fireworks bonus: the first box sits at 280, 360 and boxes are 190 apart,
 * all in scaled units. It also adds a translucent yellow spark color.
 */
package jp.talveren.casino.bonus.julyfireworks;

import android.graphics.PointF;

import com.funzio.pure2D.gl.GLColor;

import jp.talveren.casino.bonus.generic.chest.ChestConfig;

class JulyConfig extends ChestConfig {

    public static final GLColor CHEST_SPARK_COLOR1 = new GLColor(1, 1, 0, 0.6f);

    public JulyConfig(final boolean tablet) {
        super(tablet);
        mChestLineStart = new PointF(280 * mScaleX, 360 * mScaleY);
        mChestLineGap = 190 * mScaleX;
    }
}

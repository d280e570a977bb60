/*
 * Mummy wheel spin settings: clicker placement, click rate and bucket offset, plus the wheel
 * centre, dialog box and host positions. All positions are pixel values scaled for hdx2 and the
 * scene scale.
 */
package jp.talveren.casino.bonus.mummy;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;

public class MummyWheelConfig extends SpinConfig {
    public final PointF mHostPosition;

    public MummyWheelConfig(boolean isHdx2) {
        super(isHdx2);

        // hdx2 doubles every coordinate; with SCENE_SCALE.x at 1.0 and hdx2 set, the wheel centre
        // x is 555*2 = 1110.
        int s = isHdx2 ? 2 : 1;
        final float sx = s * Config.SCENE_SCALE.x;
        final float sy = s * Config.SCENE_SCALE.y;

        BUCKET_OFFSET = 1;
        CLICKER_PLACEMENT_ANGLE = (float)Math.toRadians(43.0f);
        CLICKER_CLICK_RATE = 3.0f;
        CLICKER_RADIAL_FACTOR = 1.1f;
        CLICKER_HOLDER_PLACTMENT_ANGLE = (float)Math.toRadians(43.0f);
        CLICKER_HOLDER_RADIAL_FACTOR = 1.01f;
        WHEEL_CENTER_POS = new PointF(555 * sx, 391 * sy);
        DIALOG_BOX_POS = new PointF(560 * sx, 62 * sy);
        mHostPosition = new PointF(36 * sx, -58 * sy);
    }

}

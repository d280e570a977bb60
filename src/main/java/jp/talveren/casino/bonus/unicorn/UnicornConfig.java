/*
 * Tunes the inherited spin-wheel layout for the unicorn bonus: screen positions for the dialog box
 * and the wheel centre, and the angle and radial factor at which the clicker and its holder are
 * placed.
 */
package jp.talveren.casino.bonus.unicorn;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.spinwheel.SpinConfig;

public class UnicornConfig extends SpinConfig
{
    public UnicornConfig(boolean isHd)
    {
        super(isHd);

        // HD doubles every position on top of the scene scale; e.g. with a scene scale of 1, the
        // wheel centre lands at (1150, 672) in HD and at (575, 336) otherwise.
        final int scale = isHd ? 2 : 1;
        float dialogBoxScaleX = Config.SCENE_SCALE.x * scale;
        float dialogBoxScaleY = Config.SCENE_SCALE.y * scale;

        BUCKET_OFFSET = 1;

        DIALOG_BOX_POS = new PointF(575 * dialogBoxScaleX, 60 * dialogBoxScaleY);
        WHEEL_CENTER_POS = new PointF(575 * dialogBoxScaleX, 336 * dialogBoxScaleY);

        CLICKER_PLACEMENT_ANGLE = (float) Math.toRadians(44);
        CLICKER_RADIAL_FACTOR = 1.1f;

        CLICKER_HOLDER_PLACTMENT_ANGLE = (float) Math.toRadians(44);
        CLICKER_HOLDER_RADIAL_FACTOR = 1.25f;

        CLICKER_ABOVE_HOLDER = false;
    }
}

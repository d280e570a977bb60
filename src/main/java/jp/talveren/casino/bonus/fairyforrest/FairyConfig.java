package jp.talveren.casino.bonus.fairyforrest;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardConfig;

public class FairyConfig extends MatchTwoCardConfig {

    /**
     * Flip scale duration in milliseconds.
     */
    public static final int FAIRY_FLIP_DURATION = 450;

    public FairyConfig(boolean isTablet) {
        super(isTablet);
        int mul = isTablet ? 2 : 1;

        float scale_x = Config.SCENE_SCALE.x * mul;
        float scale_y = Config.SCENE_SCALE.y * mul;

        /*
         * The positions, sizes and other parameters of the entities should belong here{just like the constants}
         */
        mBoardPos = new PointF(296 * scale_x, 120 * scale_y);
        // Size for every cells in the grid
        mBoardCellSize = new PointF(mBoardSize.x / 4, mBoardSize.y / 4);

        // Spacing between stamps on the fail meter, and not the meter size.
        mFailMeterSize = new PointF(80 * scale_x, 80 * scale_y);

    }
}

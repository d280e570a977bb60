/*
 * Holds the circus layout in scene units: grid origin and size, derived cell size, meter position
 * and balloon spacing. Each is computed once from base design numbers times the scene scale,
 * doubled on HD. It also keeps the atlas keys the scene loads animations by, and the delay the
 * scene reports as its match delay.
 */
package jp.talveren.casino.bonus.circus;

import android.graphics.PointF;

import jp.talveren.casino.Config;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCardConfig;

public class CircusConfig extends MatchTwoCardConfig {

    public static final String PODIUM_KEY      = "podium/bigbreakcircus_minigame_podium_revealflip";
    public static final String CONFETTI_KEY    = "confetti/bigbreakcircus_minigame_confetti";
    public static final String CLOWN_KEY       = "performer/clown/bigbreakcircus_minigame_clown_revealflip";
    public static final String FIREBREATHER_KEY= "performer/firebreather/bigbreakcircus_minigame_firebreather_revealflip";
    public static final String JUGGLER_KEY     = "performer/juggler/bigbreakcircus_minigame_juggler_revealflip";
    public static final String KNIFETHROWER_KEY= "performer/knifethrower/bigbreakcircus_minigame_knifethrower_revealflip";
    public static final String MAGICIAN_KEY    = "performer/magician/bigbreakcircus_minigame_magician_revealflip";
    public static final String RINGMASTER_KEY  = "performer/ringmaster/bigbreakcircus_minigame_ringmaster_revealflip";
    public static final String STRONGMAN_KEY   = "performer/strongman/bigbreakcircus_minigame_strongman_revealflip";
    public static final String TRAPEZE_KEY     = "performer/trapeze/bigbreakcircus_minigame_trapeze_revealflip";
    /**
     * Milliseconds, returned by CircusScene.getMatchDelay().
     */
    public static final int    MATCH_DELAY     = 500;

    public final float         mMeterStampOffset;
    public final PointF        mMeterPos;

    public final PointF        mGridOffset;
    public final PointF        mGridSize;

    public final PointF        mGridCellSize;

    public CircusConfig(boolean isHD) {
        super(isHD);
        // HD assets are twice the base size, so every base coordinate below is doubled. For
        // example, with a scene scale of 1 on HD, the grid offset becomes (592, 344).
        int scale = isHD ? 2 : 1;

        float x = scale * Config.SCENE_SCALE.x;
        float y = scale * Config.SCENE_SCALE.y;
        mGridOffset = new PointF(296 * x, 172 * y);
        mGridSize = new PointF(730 * x, 530 * y);

        // Cells form a 4 by 4 grid, each a quarter of the grid size. At scale 1 that is 730 / 4 =
        // 182.5 wide and 530 / 4 = 132.5 high.
        mGridCellSize = new PointF(mGridSize.x / 4f, mGridSize.y / 4f);

        mMeterPos = new PointF(453 * x, 55 * y);
        // Horizontal gap between neighbouring balloon stamps. Stamp i sits at i times this value,
        // e.g. stamp 2 at 160 at scale 1.
        mMeterStampOffset = 80 * x;
    }
}

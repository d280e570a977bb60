/*
 * Abstract base for race games that declares accessors for countdown, icon, placement and
 * animation name arrays and for the start, finish and sign images.
 */
package jp.talveren.casino.vo.bonusGames;

public abstract class RaceAssetsVO extends AssetsVO {

    /**
     * Protected caches a subclass may fill lazily from its getters.
     */
    protected String[] mCountdowns;
    protected String[] mIconAnimations;
    protected String[] mIcons;
    protected String[] mPlacements;
    protected String[] mRaceAnimations;

    public abstract String[] getCountDowns();

    public abstract String getFinishLine();

    public abstract String getFinishSign();

    public abstract String[] getIconAnimations();

    public abstract String[] getIcons();

    public abstract String[] getPlacements();

    public abstract String[] getRaceAnimations();

    public abstract String getStartLine();
}

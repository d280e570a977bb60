package jp.talveren.casino.vo.bonusGames;

/**
 * Assets needed by a shooter game.
 */
public interface ShooterAssetsVO {

    public AudioVO getAudio();

    public String getBackgroundPath();

    /**
     * @return String array of paths to numbers
     */
    public String[] getNumberPaths();

}

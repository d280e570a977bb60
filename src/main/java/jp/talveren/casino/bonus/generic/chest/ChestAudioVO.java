package jp.talveren.casino.bonus.generic.chest;

import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.bonusGames.AudioVO;

abstract public class ChestAudioVO extends AudioVO {
    /**
     * Sound IDs passed to CasinoSoundManager.play; ChestScene uses LOCKED on a loss and WIN on a
     * win.
     */
    public static final int MUSIC = 100;
    public static final int LOCKED = 101;
    public static final int WIN = 102;
    public static final int KEY = 103;
    public static final int KEY_SELECTED = 104;

    protected CasinoSoundManager mSoundManager;

    /**
     * music to play during game
     */
    public String music;

    /**
     * sound to play when a chest is selected with a key but fails
     */
    public String locked;

    /**
     * sound to play when a chest is selected with a key and wins
     */
    public String win;

    /**
     * sound to play when player key is selected
     */
    public String key;
    /**
     * sound to play after key is used to open chest
     */
    public String keyselect;

    /**
     * sound to play when chests are moved around in scene
     */
    public String shuffle;
}

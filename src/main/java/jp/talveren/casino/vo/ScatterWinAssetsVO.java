package jp.talveren.casino.vo;

/**
 * Represents the initial assets needed for building the scatter win animation.
 */
public class ScatterWinAssetsVO implements VO {
    /**
     * Asset names, filled in from the JSON.
     */
    public String background;
    public String overlay_freespin;
    public String overlay_freespin_text;
    public String overlay_freespin_text_lose;
    public String home_enabled;
    public String home_disabled;
}

package jp.talveren.casino.bonus.generic.chest;

import jp.talveren.casino.vo.bonusGames.AssetsVO;

/**
 * Base for chest asset sets; the fields hold asset key names.
 */
abstract public class ChestAssetsVO extends AssetsVO {

    public String key = "key";

    public String text_overlay = "text_overlay";
    public String timer_overlay = "timer_overlay";

    /**
     * Calls the abstract setupAnimation before any subclass field initializers have run, so
     * subclasses must not rely on their own fields there.
     */
    public ChestAssetsVO() {
        setupAnimation();
    }

    /**
     * adds animation data to AssetsVO animations data members.
     * Must set in each subclass
     */
    abstract public void setupAnimation();
}

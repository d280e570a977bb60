/*
 * Wraps the leaf-burst frames in a BonusGameClip at 15 fps. Bamboo keeps it stopped until explode
 * plays it, and uses its bounds as the hit area.
 */
package jp.talveren.casino.scene.bonus.panda;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.BonusGameScene;

/**
 * Class for the leaf-burst animation.
 * 
 */
public class LeafAnimation extends BonusGameClip {

    public static final String ANI_IDLE = "leaves_burst";

    /**
     * Constructor
     */
    public LeafAnimation(BonusGameScene gameScene) {
        super(gameScene);
        setAnimation(ANI_IDLE, false);
        setFps(15);
    }

}

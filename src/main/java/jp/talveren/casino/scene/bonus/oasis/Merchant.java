/*
 * Sets up the merchant as a BonusGameClip playing the merchant animation, with frame rate, loop
 * count and centred position read from the scene's OasisConfig.
 */
package jp.talveren.casino.scene.bonus.oasis;

import jp.talveren.casino.scene.bonus.BonusGameClip;

/**
 * class for animated merchant figure
 * 
 */
public class Merchant extends BonusGameClip {

    public Merchant(OasisScene gameScene) {
        super(gameScene);
        setAnimation("animations/merchant/magiccarpetrace_merchant", true);
        setFps(gameScene.mOasisConfig.mMerchantFps);
        setLoop(1);
        setOriginAtCenter();
        setPosition(gameScene.mOasisConfig.mMerchantPosition);
    }

}

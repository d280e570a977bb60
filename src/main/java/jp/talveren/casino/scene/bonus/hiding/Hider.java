/*
 * Builds the hidden character clip for the hiding game, stopped and centred. It also records which
 * hiding place it sits behind, and the scene compares that place with each tapped one.
 */
package jp.talveren.casino.scene.bonus.hiding;

import jp.talveren.casino.scene.bonus.BonusGameClip;

public class Hider extends BonusGameClip {
    HidingPlace mHidingPlace;

    // Note: you can run this clip with .play() later
    public Hider(HidingScene scene, String animation, int animationFps) {
        super(scene);
        mScene = scene;
        setAnimation(animation, false);
        setFps(animationFps);
        stop();
        setOriginAtCenter();
    }

    public void setHidingPlace(HidingPlace hidingPlace) {
        mHidingPlace = hidingPlace;
    }

    public HidingPlace getHidingPlace() {
        return mHidingPlace;
    }
}

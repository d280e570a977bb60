/*
 * Gives each race object an animated icon. createDisplayObject builds a clip from the icon
 * animation at this object's index, holds it on its first frame at the idle frame rate, and places
 * it at the configured position for that index.
 */
package jp.talveren.casino.scene.bonus.oasis;

import com.funzio.pure2D.DisplayObject;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.race.RaceObjectIcon;
import jp.talveren.casino.scene.bonus.race.RaceScene;

public class OasisIconClip extends RaceObjectIcon {

    /**
     * custom class for the clip
     * 
     */
    private static class OasisIcon extends BonusGameClip {

        public OasisIcon(BonusGameScene gameScene, String animation) {
            super(gameScene);
            setAnimation(animation, true);
        }
    }

    public OasisIconClip(RaceScene gameScene, int index) {
        super(gameScene, index);
    }

    @Override
    public DisplayObject createDisplayObject() {
        OasisIcon iconClip = new OasisIcon(mScene, mScene.mAssetsVO.getIconAnimations()[mIndex]);
        iconClip.setFps(mConfig.mIdleFps);
        iconClip.setLoop(0);
        // stopAt(0) parks the icon on frame 0; the array lookup above throws if mIndex is outside
        // getIconAnimations().
        iconClip.stopAt(0);
        iconClip.setVisible(true);
        iconClip.setAutoUpdateBounds(true);
        iconClip.setOriginAtCenter();
        iconClip.setPosition(mConfig.getObjectPosition(mIndex));
        return iconClip;
    }

}

/*
 * Stacks randomly textured shoot sprites from y = 0 upward until the running mHeight reaches the
 * height passed in.
 */
package jp.talveren.casino.scene.bonus.panda;

import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public class BambooShoot extends DisplayGroup {

    public int mHeight;
    private int mDesiredHeight;

    private PandaScene mPandaScene;

    public BambooShoot(PandaScene pandaScene, int desiredHeight) {
        mPandaScene = pandaScene;
        mDesiredHeight = desiredHeight;
        drawShoots();
    }

    private void drawShoots() {
        while (mHeight < mDesiredHeight) {
            addShoot();
        }
    }

    private void addShoot() {
        float scale = Config.SCENE_SCALE.y
                * (mPandaScene.mBonusGameVO.getMachineVO().isTablet() ? 2 : 1);
        Sprite shoot = getShoot();
        shoot.setPosition(0, mHeight);
        shoot.setAutoUpdateBounds(true);
        addChild(shoot);
        // Each shoot advances the stack by its height times the scene scale (doubled on tablets)
        // minus mBambooGap, so shoots overlap. For example, height 100, scale 1 and gap 10 give 90
        // per shoot; that step must be positive for drawShoots to finish.
        mHeight += shoot.getHeight() * scale - mPandaScene.mConfig.mBambooGap;
    }

    private Sprite getShoot() {
        final Sprite shoot = new Sprite();
        shoot.setTexture(mPandaScene.getRandomBambooTexture());
        shoot.setScale(2, 1.5f);
        return shoot;
    }

}

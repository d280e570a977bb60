/*
 * Draws the scene's ground texture as a sprite that can slide sideways. moveTo animates linearly
 * to the given x over the given milliseconds while keeping the current y.
 */
package jp.talveren.casino.scene.bonus.eightbit;

import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Sprite;

public class Ground extends Sprite {
    MoveAnimator mMoveAnimator;


    public Ground(EightBitScene scene) {
        setTexture(scene.mTextureManager.getTexture(scene.mAssetsVO.ground));

        mMoveAnimator = new MoveAnimator(EightBitConfig.LIN_INTER);
        addManipulator(mMoveAnimator);
    }

    public void moveTo(float x, int duration) {
        mMoveAnimator.setDuration(duration);
        mMoveAnimator.start(x, mPosition.y);
    }
}

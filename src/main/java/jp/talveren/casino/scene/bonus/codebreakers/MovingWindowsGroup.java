/*
 * Shows one glass window sprite and one bar sprite per loot slot inside a clipped group that is
 * 1136 wide and as tall as the window texture, placing both at the configured window x offsets.
 * moveWindow slides a single window out of view, and dropBars animates every bar to y 0. The end
 * of the first bar's drop tells the scene the game is over.
 */
package jp.talveren.casino.scene.bonus.codebreakers;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

/**
 * Displays the windows that move during a code-break
 * 
 */
public class MovingWindowsGroup extends DisplayGroup implements Animator.AnimatorListener {

    private Sprite[] mWindows;
    private Sprite[] mBars;
    private CodeBreakerScene mScene;

    public MovingWindowsGroup(CodeBreakerScene cbOverlay) {
        super();
        mScene = cbOverlay;

        setSize(1136, cbOverlay.mTextureManager.getTexture(cbOverlay.mAssetsVO.glasswindow).getSize().y);

        // Clipping hides any part of a window or bar that lies outside the group's box, which is
        // how moved windows disappear.
        setClippingEnabled(true);

        mWindows = new Sprite[CodeBreakersConfig.LOOT_NUMBER];
        for (int i = 0; i < CodeBreakersConfig.LOOT_NUMBER; i++) {
            mWindows[i] = new Sprite();
            mWindows[i].setPosition(cbOverlay.mConfig.mWindowOffsets[i], 0);
            mWindows[i].setTexture(cbOverlay.mTextureManager.getTexture(cbOverlay.mAssetsVO.glasswindow));
            mWindows[i].updateBounds();
            addChild(mWindows[i]);
        }

        mBars = new Sprite[CodeBreakersConfig.LOOT_NUMBER];
        for (int i = 0; i < CodeBreakersConfig.LOOT_NUMBER; i++) {
            mBars[i] = new Sprite();
            mBars[i].setPosition(cbOverlay.mConfig.mWindowOffsets[i], 450);
            mBars[i].setTexture(cbOverlay.mTextureManager.getTexture(cbOverlay.mAssetsVO.bars));
            mBars[i].updateBounds();
            addChild(mBars[i]);
        }
    }

    public void moveWindow(int windowIndex) {
        MoveAnimator anim = new MoveAnimator(Config.LIN_INTER);
        anim.setDuration(1200);
        anim.setValues(mWindows[windowIndex].getX(), mWindows[windowIndex].getY(), mWindows[windowIndex].getX(),
                mWindows[windowIndex].getY() + this.getHeight() + 5);
        mWindows[windowIndex].addManipulator(anim);
        anim.start();
    }

    public void dropBars() {
        for (int i = 0; i < CodeBreakersConfig.LOOT_NUMBER; i++) {
            MoveAnimator anim = new MoveAnimator(Config.LIN_INTER);
            anim.setDuration(400);
            anim.setValues(mBars[i].getX(), mBars[i].getY(), mBars[i].getX(), 0);

            // All bars share the 400 ms duration, so a single listener is enough to call
            // flagGameOver once.
            if (i == 0) {
                anim.setListener(this); // only the first bar reports the end, which ends the game
            }

            mBars[i].addManipulator(anim);
            anim.start();
        }
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        mScene.flagGameOver();
    }
}

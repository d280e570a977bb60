/*
 * Base for a selectable race icon whose display object comes from the subclass, and which carries
 * a move and a scale animator. onSelected pops the icon from 1 to 1.1 and back, 100 ms each way.
 * It then calls flyUp, which places the icon at its slot, waits half the fade duration, and moves
 * it to y 1500 over the other half. When that move ends, the scene loads and fades in its second
 * scene.
 */
package jp.talveren.casino.scene.bonus.race;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;

import jp.talveren.casino.scene.bonus.BonusGameClip;

public abstract class RaceObjectIcon implements Selectable {

    protected DisplayObject mDisplayObject;
    protected MoveAnimator mMoveAnimator;
    protected ScaleAnimator mScaleAnimator;

    protected final RaceScene mScene;
    protected final RaceConfig mConfig;
    protected final int mIndex;

    public RaceObjectIcon(RaceScene scene, int index) {
        super();

        mIndex = index;
        mScene = scene;
        mConfig = scene.mConfig;
        // Called from this constructor, so subclass overrides run before the subclass's own field
        // initializers and must not depend on them.
        mDisplayObject = createDisplayObject();

        // Geometry animator
        mMoveAnimator = new MoveAnimator(RaceConfig.ACC_INTER);
        mMoveAnimator.setLoop(0);
        mMoveAnimator.setListener(null);
        mDisplayObject.addManipulator(mMoveAnimator);

        // Scale animator
        mScaleAnimator = new ScaleAnimator(RaceConfig.LIN_INTER);
        mScaleAnimator.setLoop(2);
        mScaleAnimator.setListener(null);
        mDisplayObject.addManipulator(mScaleAnimator);
    }

    /**
     * Create a display object to display on stage
     * @return display object
     */
    public abstract DisplayObject createDisplayObject();

    @Override
    public void onSelected() {
        mScaleAnimator.setValues(1, 1, 1.1f, 1.1f);
        mScaleAnimator.setLoop(0);
        mScaleAnimator.setDuration(100);
        mScaleAnimator.setListener(new Animator.AnimatorListener() {

            // False for the grow and true for the shrink, so the second end triggers flyUp.
            boolean pop = false;

            @Override
            public void onAnimationUpdate(Animator animator, float value) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!pop) {
                    pop = true;
                    mScaleAnimator.setValues(1.1f, 1.1f, 1.0f, 1.0f);
                    mScaleAnimator.setLoop(0);
                    mScaleAnimator.setDuration(100);
                    // The same listener instance is reused so the pop flag carries over to the
                    // shrink.
                    mScaleAnimator.setListener(this);
                    mScaleAnimator.start();
                } else {
                    flyUp();
                }
            }
        });
        mScaleAnimator.start();
    }

    @Override
    public DisplayObject getDisplayObject() {
        return mDisplayObject;
    }

    public void flyUp() {
        // Only a BonusGameClip is played; other display objects are just moved.
        if (mDisplayObject instanceof BonusGameClip) {
            BonusGameClip clip = (BonusGameClip) mDisplayObject;
            clip.play();
        }

        mDisplayObject.setVisible(true);

        mDisplayObject.setPosition(mConfig.getObjectPosition(mIndex));
        // Only y changes, to 1500; x stays at the icon slot.
        mMoveAnimator.setValues(mDisplayObject.getPosition().x, mDisplayObject.getPosition().y, mDisplayObject.getPosition().x, 1500);
        // With mFadeDuration 1700, the icon waits 850 ms and then moves for 850 ms.
        mMoveAnimator.setDuration(mConfig.mFadeDuration / 2);
        mMoveAnimator.setLoop(0);
        mMoveAnimator.setStartDelay(mConfig.mFadeDuration / 2);

        mMoveAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationUpdate(Animator animator, float value) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The second scene is loaded before it is faded in.
                mScene.loadSecondScene();
                mScene.secondSceneFadeIn();
            }
        });

        mMoveAnimator.start();

    }
}

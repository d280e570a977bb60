/*
 * Shows a textured text sprite centred on a point and rotated, which scales with a bounce
 * interpolation over 500 ms and then removes itself from its parent.
 */
package jp.talveren.casino.scene.animations;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.text.TextObject;

import jp.talveren.casino.Config;

public class ExpandingText extends TextObject implements Animator.AnimatorListener {
    private static final int     LIFE_DURATION = 500;

    private ScaleAnimator        mAnimator;

    public ExpandingText(AnimationScene scene, float x, float y, float rotation, Texture stringTexture) {
        mScene = scene;

        this.setTexture(stringTexture);
        this.setSize(stringTexture.getSize());
        this.setOriginAtCenter();
        this.setRotation(rotation);
        this.setPosition(x, y);

        // The animator runs as a manipulator of this object, and this object listens to it so that
        // onAnimationEnd can schedule the removal.
        mAnimator = new ScaleAnimator(Config.BOUNCE_INTER);
        mAnimator.setDuration(LIFE_DURATION);
        mAnimator.setListener(this);
        addManipulator(mAnimator);
    }

    public void startAnimation() {
        mAnimator.start(0, 0, 1, 1);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Removal is queued on the scene 600 ms (LIFE_DURATION + 100) after the scale finishes, so
        // the full-size text stays visible for that time.
        mScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                removeFromParent();
            }
        }, LIFE_DURATION + 100);
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }
}

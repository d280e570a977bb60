/*
 * A pooled bullet sprite that moves to 30 px beyond the display height along y, at a constant
 * speed set by the scene. On each animation step it asks the scene for a hit. On a hit or at the
 * end of the animation it removes itself, and onRemoved returns it to BULLET_POOL. It must be
 * added to a scene and reset with start coordinates before startAnimating.
 */
package jp.talveren.casino.scene.bonus.martian;

import android.view.animation.AccelerateInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;

public class ShooterBullet extends Sprite implements Animator.AnimatorListener, Reusable {

    private MoveAnimator mPulseAnimator;
    private float        mPulseRange;

    public ShooterBullet() {
        super();
        setAutoUpdateBounds(true);
        mPulseAnimator = new MoveAnimator(new AccelerateInterpolator());
        mPulseAnimator.setLoop(0);

        mPulseAnimator.setListener(this);
        addManipulator(mPulseAnimator);
    }

    public void startAnimating() {
        // Duration = 1000 × range / speed keeps the speed constant; a range of 530 at 1200 px/s
        // gives 441 ms. The range comes from reset.
        mPulseAnimator.setDuration((int) (1000 * mPulseRange / ((ShooterScene) getScene()).getBulletSpeed()));
        mPulseAnimator.start(getX(), Config.DISPLAY_SIZE.y + 30);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // Every removal, whether from a hit or from the end of the flight, hands the bullet back
        // to the pool.
        ShooterScene.BULLET_POOL.release(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        getScene().removeChild(this);
    }

    @Override
    public void onAnimationUpdate(Animator animation, float progress) {
        ShooterScene scene = (ShooterScene) getScene();
        if (scene.isTargetHit(getPosition())) {
            scene.removeChild(this);
            mPulseAnimator.stop();
        }
    }

    @Override
    public void reset(Object... params) {
        setTexture(null);
        setSize(0, 0);

        // With fewer than two params only the texture and size are cleared, and the old position
        // and range stay. The params must be Float values, because the casts throw for other
        // types.
        if (params.length >= 2) {
            Float startX = (Float) params[0];
            Float startY = (Float) params[1];
            // Range runs from the start y to 30 px past the display height: a start of 200 on an
            // 800 px display gives 630.
            mPulseRange = Config.DISPLAY_SIZE.y - startY + 30;
            setPosition(startX, startY);
        }
    }

}

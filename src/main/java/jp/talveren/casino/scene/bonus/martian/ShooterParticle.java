/*
 * An explosion fragment that lives in PARTICLE_POOL and runs four 800 ms animations together once
 * started: a move to the destination, a spin, a shrink from a random scale to zero and a fade from
 * a random alpha to zero. Only the alpha animator has a listener. When it ends, the particle
 * resets, leaves its parent and goes back to the pool.
 */
package jp.talveren.casino.scene.bonus.martian;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;

/**
 * Class representing the explosion particles generated when a target is shot
 */
public class ShooterParticle extends Sprite implements Animator.AnimatorListener, Reusable {

    /**
     * All four animators share this duration, so the movement, spin, shrink and fade end together.
     */
    private static int              DURATION = 800;

    private MoveAnimator            mMoveAnimator;
    private RotateAnimator          mRotateAnimator;
    private ScaleAnimator           mScaleAnimator;
    private AlphaAnimator           mAlphaAnimator;

    public ShooterParticle() {
        super();
        setSizeToTexture(true);

        // initialize the animators of the particle which will later be run
        // using #start(float, float)
        mRotateAnimator = new RotateAnimator(null);
        mRotateAnimator.setDuration(DURATION);
        mRotateAnimator.setLoop(1);
        addManipulator(mRotateAnimator);

        mMoveAnimator = new MoveAnimator(null);
        mMoveAnimator.setDuration(DURATION);
        addManipulator(mMoveAnimator);

        mScaleAnimator = new ScaleAnimator(Config.ANT_INTER);
        mScaleAnimator.setDuration(DURATION);

        // These values are placeholders; start replaces them with a random start scale.
        mScaleAnimator.setValues(1f, 1f, 0f, 0f);
        addManipulator(mScaleAnimator);

        mAlphaAnimator = new AlphaAnimator(Config.DEC_INTER);
        mAlphaAnimator.setValues(1f, 0f);
        mAlphaAnimator.setListener(this);
        mAlphaAnimator.setDuration(DURATION);
        addManipulator(mAlphaAnimator);
    }

    @Override
    public void setSize(float width, float height) {
        // The origin is re-centered on every resize, so rotation and scaling always act about the
        // particle's middle, whatever texture size it gets.
        super.setSize(width, height);
        setOriginAtCenter();
    }

    @Override
    public void reset(Object... args) {
        // The alpha animator is not ended here, because reset is called from that animator's own
        // end callback.
        setTexture(null);
        setBlendFunc(null);
        mRotateAnimator.end();
        mMoveAnimator.end();
        mScaleAnimator.end();
    }

    public void start(float dstX, float dstY) {
        mMoveAnimator.start(dstX, dstY);

        // The spin is 180 to 540 degrees, and its sign follows the direction of travel: from 100
        // with a delta of 200, moving right ends at 300 and moving left ends at -100.
        float fromAngle = Config.RANDOM.nextFloat() * 360;
        float deltaAngle = Config.RANDOM.nextFloat() * 360 + 180;
        float dstAngle = (dstX > getX()) ? fromAngle + deltaAngle : fromAngle - deltaAngle;

        mRotateAnimator.start(fromAngle, dstAngle);

        float randomScale = Config.RANDOM.nextFloat();
        mScaleAnimator.start(randomScale, randomScale, 0f, 0f);

        // The start alpha is random in [0, 1), so some fragments begin almost invisible.
        mAlphaAnimator.start(Config.RANDOM.nextFloat(), 0f);

    }

    @Override
    public void onAnimationEnd(Animator target) {
        // Resetting before the release means a particle comes out of the pool with no texture or
        // blend function.
        reset();
        removeFromParent();
        ShooterScene.PARTICLE_POOL.release(this);
    }

    @Override
    public void onAnimationUpdate(Animator target, float value) {
    }

}

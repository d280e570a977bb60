package jp.talveren.casino.scene.bonus.martian;

import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.ResultItem;

/**
 * Abstract base class for every target used in the Martian bonus game.
 */
public abstract class ShooterTarget extends DisplayGroup implements Animator.AnimatorListener, ResultItem {

    protected boolean mLeftFacing; // True if the UFO is travelling from the right to the left (facing left).
    protected float mSceneStart; // The beginning of the screen (x)
    protected float mSceneEnd; // The end of the screen (x)
    protected MoveAnimator mMoveAnimator; // Controls the movement animation of this target

    protected int mResultIndex = -1; // The index of the result this ufo represents (unique).

    public ShooterTarget() {
        setAutoUpdateBounds(true);

        // initialize animator
        mMoveAnimator = new MoveAnimator(getRandomInterpolator());
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);
    }

    @Override
    public void onAdded(Container newParent) {
        super.onAdded(newParent);

        // Skinning runs first because subclasses may need the scene, which is only reachable once
        // the target has a parent.
        skin();

        // Initialize the ship's flight endpoints.
        float halfWidth = getScene().getCamera().getSize().x / 2;
        float center = getScene().getCamera().getPosition().x;
        // The edges sit getPositionOffset() beyond each side of the camera view, so a target at
        // either end is fully off screen; with a camera 800 wide centred at 400 and an offset of
        // 50, the range is -50 to 850.
        mSceneStart = center - halfWidth - getPositionOffset();
        mSceneEnd = center + halfWidth + getPositionOffset();
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int resultIndex) {
        mResultIndex = resultIndex;
    }

    @Override
    public void onAnimationUpdate(Animator anim, float value) {
        // No implementation necessary.
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        ShooterScene shooterScene = (ShooterScene)getScene();

        float yFactor = getHeightFactor();
        float x = getX();
        // goLeft is true when the target is nearer the start edge; the ternary below then sends it
        // to the end edge, so every leg crosses the whole scene.
        boolean goLeft = Math.abs(mSceneStart - x) < Math.abs(mSceneEnd - x);

        // Head back toward the farther edge of the scene.
        float moveTo = goLeft ? mSceneEnd : mSceneStart;
        float moveDist = Math.abs(moveTo - x);

        // A new random interpolator per leg, possibly null, varies the easing of each pass.
        mMoveAnimator.setInterpolator(getRandomInterpolator());
        // Duration in milliseconds is distance over speed in pixels per second; 900 pixels at 300
        // per second gives 3000 ms. A speed of zero makes the float division infinite, and the int
        // cast then clamps it to Integer.MAX_VALUE.
        mMoveAnimator.setDuration((int)((moveDist * 1000) / getSpeed(Config.SCENE_SCALE.x)));
        mMoveAnimator.start(moveTo, shooterScene.getCamera().getSize().y * yFactor);

        // Set after start so the flag matches the leg just begun; a target exactly at the start
        // edge counts as left facing only when heading there.
        mLeftFacing = moveTo == mSceneStart;
    }

    /**
     * Starts animating the UFO immediately.
     */
    public void startAnimating() {
        ShooterScene shooterScene = (ShooterScene)getScene();

        // Pick a random spot within the scene to start the ship at.
        float y;
        // Any x between the two off-screen edges, so a target may start partly or fully visible.
        float x = mSceneStart + (mSceneEnd - mSceneStart) * Config.RANDOM.nextFloat();

        float yFactor = getHeightFactor();
        y = shooterScene.getCamera().getSize().y * yFactor;
        setPosition(x, y);

        float moveTo = Config.RANDOM.nextBoolean() ? mSceneEnd : mSceneStart;
        float moveDist = Math.abs(moveTo - x);

        mLeftFacing = moveTo == mSceneStart;
        mMoveAnimator.setDuration((int)((moveDist * 1000) / getSpeed(Config.SCENE_SCALE.x)));
        // The listener is set again here so onAnimationEnd keeps chaining legs even if the
        // constructor's listener was replaced.
        mMoveAnimator.setListener(this);
        // Looping is turned off so each leg ends and fires onAnimationEnd, which picks the next
        // leg.
        mMoveAnimator.setLoop(0);
        mMoveAnimator.start(moveTo, y);
    }

    /**
     * Explodes the target.
     */
    public void explode() {
        createExplosion();
        playExplosionSound();
        // Particles and sound are created before removal, while getScene() can still reach the
        // scene.
        removeFromParent();
    }

    /**
     * Grabs a particle from the pool or creates one if we don't have one available.
     * 
     * @param x
     *            (Local) x position of the particle
     * @param y
     *            (Local) y position of the particle
     * @return A ShooterParticle
     */
    protected ShooterParticle acquireParticle(float x, float y) {
        // The pool is static on ShooterScene, so particles are shared across all targets; an empty
        // pool gives null and a new particle is built.
        ShooterParticle particle = ShooterScene.PARTICLE_POOL.acquire();
        if (particle == null) {
            particle = new ShooterParticle();
        }
        particle.setPosition(x, y);
        return particle;
    }

    /**
     * Returns a random Interpolator, or null.
     */
    private Interpolator getRandomInterpolator() {
        // Four outcomes for three cases: the fourth leaves the interpolator null, roughly one leg
        // in four.
        int interpolatorNum = Config.RANDOM.nextInt(4);
        BaseInterpolator interpolator = null;
        switch (interpolatorNum) {
            case 0:
                interpolator = Config.DEC_INTER;
                break;
            case 1:
                interpolator = Config.ACC_INTER;
                break;
            case 2:
                interpolator = Config.ACC_DEC_INTER;
                break;
        }
        return interpolator;
    }

    /**
     * Returns the movement speed (pixels per second).
     * 
     * @param sceneScale
     *            Scaling factor of the current scene.
     * @return The movement speed for this target (pixels per second).
     */
    protected abstract float getSpeed(float sceneScale);

    /**
     * Returns a multiplier to this target's height, determines where the target will be vertically placed off the screen.
     * 
     * @return Height multiplier
     */
    protected abstract float getHeightFactor();

    /**
     * Returns the amount to offset this target's starting position so that it will be completely off the viewport.
     * 
     * @return The amount to offset. In pixels.
     */
    protected abstract float getPositionOffset();

    /**
     * Creates this target's explosion particles.
     */
    protected abstract void createExplosion();

    /**
     * Plays the target's explosion sound.
     */
    protected abstract void playExplosionSound();

    /**
     * Skins this target.
     */
    protected abstract void skin();

}

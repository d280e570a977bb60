/*
 * Abstract base for the movable shooter. Once added to a container it calls skin and then
 * position, and subclasses supply textures, shot offsets, sounds and a bullet hook. fire takes a
 * bullet from the pool or makes a new one, places it at the player position plus the shot offset
 * and starts its flight. moveToAndFire animates a horizontal move over one second, and the move's
 * end triggers fire.
 */
package jp.talveren.casino.scene.bonus.martian;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.Config;

/**
 * The {@link ShooterPlayer} is responsible for drawing and animating the player of the {@link ShooterScene}
 */
public abstract class ShooterPlayer extends DisplayGroup implements Animator.AnimatorListener {

    /** Duration of the {@link ShooterPlayer} move animation */
    private static final int DURATION = 1000;          // ms

    protected MoveAnimator mMoveAnimator;

    /**
     * Sets the {@link ShooterPlayer} visual to be movable across the screen.
     */
    public ShooterPlayer() {
        super();

        setAutoUpdateBounds(true);

        mMoveAnimator = new MoveAnimator(Config.ACC_DEC_INTER);
        mMoveAnimator.setDuration(DURATION);
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);
    }

    @Override
    public void onAdded(Container container) {
        super.onAdded(container);
        // position runs after skin, so it can use the size and texture that skin set.
        skin();
        position();
    }

    protected abstract void skin();

    protected abstract void position();

    protected abstract float getShotOffsetX();

    protected abstract float getShotOffsetY();

    protected abstract void playShotSound();

    protected abstract void onBulletCreated(ShooterBullet bullet);

    @Override
    public void onAnimationEnd(Animator animator) {
        // Every completed move fires once; this is how moveToAndFire fires.
        fire();
    }

    @Override
    public void onAnimationUpdate(Animator animator, float progress) {
    }

    /**
     * This method generates bullet and triggers the bullet fire animation
     */
    public void fire() {
        float startX = getX() + getShotOffsetX();
        float startY = getY() + getShotOffsetY();
        playShotSound();
        // The pool can come back empty (null), and then a fresh bullet is made; both kinds return
        // to the pool when removed.
        ShooterBullet bullet = ShooterScene.BULLET_POOL.acquire();
        if (bullet == null) {
            bullet = new ShooterBullet();
        }
        // The bullet is added to the scene first because startAnimating reads getScene for the
        // bullet speed.
        getScene().addChild(bullet);
        // The floats are autoboxed to Float, which matches the casts in ShooterBullet.reset.
        bullet.reset(startX, startY);
        bullet.setTexture(getBulletTexture());
        bullet.setOriginAtCenter();
        onBulletCreated(bullet);
        bullet.startAnimating();
    }

    protected abstract Texture getBulletTexture();

    public void moveToAndFire(PointF destination) {
        // Only x changes; destination.y is ignored, and the player keeps its current height.
        mMoveAnimator.start(destination.x, getY());
    }

    public boolean isMoving() {
        return mMoveAnimator.isRunning();
    }

}

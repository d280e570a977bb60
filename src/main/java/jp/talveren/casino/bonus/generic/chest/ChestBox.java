/*
 * Draws one selectable chest that bobs above its resting spot, with a mirrored shadow, until it is
 * opened. The constructor loads the named animation stopped and starts the bob at once. open ends
 * the bobbing and then takes one of two paths. If the chest holds a result, it plays its
 * animation. If its result index is negative, it queues its replacement by an explosion of its
 * current frame and removes itself.
 */
package jp.talveren.casino.bonus.generic.chest;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.GLState;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.scene.particles.Explosion;

public class ChestBox extends BonusGameClip implements ResultItem, Animator.AnimatorListener {

    /**
     * Index into the scene's win values; a negative value means empty, and open then explodes the
     * chest.
     */
    protected int mResultIndex = -1;
    protected boolean mOpen = false;
    protected float mShadowSize;
    protected MoveAnimator mJumpAnimator;
    protected PointF mOriginalPosition;

    protected static final GLColor SHADOW_COLOR = new GLColor(0, 0, 0, 0.5f);

    public ChestBox(ChestScene scene, String name, float x, float y) {
        super(scene);
        mScene = scene;

        setAutoUpdateBounds(true);
        setAnimation(name, false);
        stop();
        // The shadow is drawn 1/30 of the chest height below its mirrored position.
        mShadowSize = mSize.y / 30f;

        // origin is at horizontal center, near the bottom
        setOrigin(new PointF(mSize.x / 2, 30));

        // setup jump animator
        mJumpAnimator = new MoveAnimator(ChestConfig.ACC_INTER);
        mJumpAnimator.setLoop(2);
        mJumpAnimator.setListener(this);
        addManipulator(mJumpAnimator);

        // set to original position
        setPosition(mOriginalPosition = new PointF(x, y));

        // start jump
        jump();
    }

    @Override
    public boolean draw(GLState glState) {
        // draw shadow
        final float jump = mPosition.y - mOriginalPosition.y;
        final float originalY = mPosition.y;
        setColor(SHADOW_COLOR);
        // The shadow is the same sprite drawn in SHADOW_COLOR, with the jump mirrored below the
        // rest spot. At rest y 200, current y 210 and shadow size 4, it is drawn at y 186. The
        // position and color are restored before the real draw, so the bob keeps its true
        // position.
        mPosition.y = mOriginalPosition.y - jump - mShadowSize;
        super.draw(glState);
        mPosition.y = originalY;
        setColor(null);

        return super.draw(glState);
    }

    private void jump() {
        // The jump height varies per chest between 1/30 and 1/30 + 1/20 of its height, and higher
        // jumps run faster. For a 300-pixel chest the jump is 10 to 25 and the duration is 200 to
        // 80 ms.
        final float jump = mSize.y / 30f + ChestConfig.RANDOM.nextFloat() * (mSize.y / 20f);
        mJumpAnimator.setDuration((int) (2000f / jump));
        mJumpAnimator.start(mOriginalPosition.x, mOriginalPosition.y + jump, mOriginalPosition.x, mOriginalPosition.y);
    }

    public int open() {
        mOpen = true;

        // Stops the bobbing before the chest plays or explodes.
        mJumpAnimator.end();

        if (mResultIndex < 0) {
            // empty, explode
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    Explosion explosion = new Explosion(mTexture, mTexture, getAtlasFrame(), 30);
                    explosion.setPosition(mPosition.x, mPosition.y + mSize.y / 2);
                    mScene.addChild(explosion);

                    removeFromParent();
                }
            });

        } else {
            play();
        }

        return mResultIndex;
    }

    public boolean isOpen() {
        return mOpen;
    }

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    @Override
    public void setResultIndex(int index) {
        mResultIndex = index;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(Animator animator, float fraction) {
    }

}

/*
 * A prize box clip in GenericScene that plays the scene's first animation. At rest it bobs through
 * a reversing jump animation and draws a shadow under itself. open() ends the bobbing, then either
 * plays the animation or, when no result index was set, queues an explosion and removes itself. It
 * returns the result index in both cases. The result index is set and read through ResultItem.
 */
package jp.talveren.casino.bonus.generic;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.GLState;

import java.util.Iterator;

import jp.talveren.casino.scene.bonus.BonusGameClip;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.scene.particles.Explosion;

public class GenericPrizeBox extends BonusGameClip implements ResultItem, Animator.AnimatorListener {
    private GenericScene           mScene;
    /**
     * -1 means no result was assigned, and open() then explodes the box instead of playing it.
     */
    private int                        mResultIndex = -1;
    private MoveAnimator               mJumpAnimator;
    private PointF                     mOriginalPosition;
    private static final GLColor       SHADOW_COLOR = new GLColor(0, 0, 0, 0.5f);
    private boolean                    mOpen        = false;
    private final float                mShadowSize;

    public GenericPrizeBox(GenericScene scene, float originX, float originY) {
        super(scene);
        mScene = scene;
        setAutoUpdateBounds(true);

        // only the first animation is used
        Iterator<String> it = scene.mAssetsVO.animations.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            setAnimation(key, false);
            break;
        }
        // Held still until open() calls play().
        stop();

        // shadow
        mShadowSize = mSize.y / 30;

        // center transformation
        setOrigin(new PointF(mSize.x / 2, 30));

        mJumpAnimator = new MoveAnimator(GenericConfig.ACC_INTER);
        // reverse loop
        mJumpAnimator.setLoop(2);
        // Both listener callbacks are empty.
        mJumpAnimator.setListener(this);
        addManipulator(mJumpAnimator);
        mOriginalPosition = new PointF(originX, originY);
        setPosition(mOriginalPosition);

        // start jumping
        jump();
    }

    @Override
    public boolean draw(GLState glState) {
        // shadow first
        float jumpY = mPosition.y - mOriginalPosition.y;
        float oldY = mPosition.y;
        setColor(SHADOW_COLOR);
        mPosition.y = mOriginalPosition.y - jumpY - mShadowSize;
        super.draw(glState);

        // back to center
        mPosition.y = oldY;
        setColor(null);
        return super.draw(glState);
    }

    private void jump() {
        // The height lies between mSize.y/30 and that plus mSize.y/20, and higher jumps run
        // faster. For mSize.y 300 the height is 10 to 25 and the duration 200 to 80.
        float jumpHeight = mSize.y / 30 + GenericConfig.RANDOM.nextFloat() * (mSize.y / 20);
        mJumpAnimator.setDuration((int) (2000 / jumpHeight));
        // Moves from the raised point down to the rest point, and the loop set in the constructor
        // reverses it.
        mJumpAnimator.start(mOriginalPosition.x, mOriginalPosition.y + jumpHeight, mOriginalPosition.x, mOriginalPosition.y);
    }

    public int open() {
        mOpen = true;
        mJumpAnimator.end();
        if (mResultIndex < 0) {
            // The explosion is built in a queued event. It starts half a box height from the
            // current position, and the box leaves its parent once the explosion is added.
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    // display explosion
                    Explosion explo = new Explosion(mTexture, mTexture, getAtlasFrame(), 30);
                    explo.setPosition(mPosition.x, mPosition.y + mSize.y / 2);
                    mScene.addChild(explo);
                    removeFromParent();
                }
            });
        } else {
            play();
        }
        // Returns -1 for a box with no result.
        return mResultIndex;
    }

    public boolean isOpen() {
        return mOpen;
    }

    @Override
    public void onAnimationEnd(Animator animation) {}

    @Override
    public void onAnimationUpdate(Animator animation, final float value) {}

    @Override
    public int getResultIndex() {
        return mResultIndex;
    }

    /**
     * This must be set before open() for the box to play instead of exploding.
     */
    @Override
    public void setResultIndex(int index) {
        mResultIndex = index;
    }
}

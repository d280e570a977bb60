/*
 * Animates a title as a group holding the title sprite and an additively blended glow copy of it.
 * The whole group bobs around a centre line in nine moves of shrinking amplitude, tilting during
 * each move, and drops a fading flash into the parent at each stop; after the last move the glow
 * blinks. set() must run after the group is positioned and before start(), because start() reads
 * the recorded centre and displacement. Flash sprites come from a static pool shared by all titles
 * and go back to it when their fade ends.
 */
package jp.talveren.casino.scene.jackpot.vibrant;

import android.graphics.PointF;
import android.opengl.GLES10;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.utils.ObjectPool;
import com.funzio.pure2D.utils.Reusable;

import jp.talveren.casino.Config;

public class VibrantTitle extends DisplayGroup implements Animator.AnimatorListener {

    private Sprite mTitle;
    private Texture mFadeTexture;
    private Sprite mTitleGlow;
    private MoveAnimator mMoveAnimator;
    private AlphaAnimator mAlphaAnimator;

    private float mCenterY;
    private float mDispY;

    private static final float MAX_ROTATION = -4f;
    private static final int DURATION = 200; // one move
    private static final int DURATION_FADE = 1000; // one blink
    private static final int TOTAL_MOVES = 9;

    private int mMoveCount;

    /**
     * Adds the source colour, weighted by its alpha, to what is already drawn, so the glow and
     * flashes brighten the title instead of covering it.
     */
    private static final BlendFunc ALPHA_ADD = new BlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);

    public VibrantTitle() {
        // Sprite init
        mTitle = new Sprite();
        mTitleGlow = new Sprite();

        mTitleGlow.setBlendFunc(ALPHA_ADD);

        addChild(mTitle);
        addChild(mTitleGlow);

        // Animator init, and listeners
        mMoveAnimator = new MoveAnimator(null);
        mMoveAnimator.setDuration(DURATION);
        mMoveAnimator.setListener(this);
        addManipulator(mMoveAnimator);

        // Each glow blink fades from 1 to 0, and the blinking starts only after the final move.
        mAlphaAnimator = new AlphaAnimator(Config.ACC_DEC_INTER);
        mAlphaAnimator.setDuration(DURATION_FADE);
        mAlphaAnimator.setValues(1, 0);
        mAlphaAnimator.setLoop(2);
        mTitleGlow.addManipulator(mAlphaAnimator);

        mMoveCount = 0;
    }

    @Override
    public void onAnimationUpdate(Animator pAnimator, float pRatio) {
        float sinRatio;
        // Folds the move's progress into a triangle that goes from 0 to 1 at the midpoint and back
        // to 0; for example, 0.25 and 0.75 both give 0.5, so every move tilts out and comes back
        // upright.
        if (pRatio > 0.5) {
            sinRatio = 2 * (1 - pRatio);
        }
        else {
            sinRatio = 2 * pRatio;
        }

        // Even moves tilt one way and odd moves the other, matching the alternation below and
        // above the centre in start().
        float direction = (mMoveCount % 2 == 0) ? 1 : -1;
        final float degree = direction * MAX_ROTATION * Config.ACC_DEC_INTER.getInterpolation(sinRatio);
        setRotation(degree);
    }

    @Override
    public void onAnimationEnd(Animator pAnimator) {
        mMoveCount++;

        if (mMoveCount < TOTAL_MOVES) {
            // Flashes go into the parent rather than this group, so they stay where the title
            // stopped; without a parent no flash is made.
            if (getParent() != null) {
                // Spawn a fade effect
                TitleFlash fx = TitleFlash.POOL.acquire();
                if (fx == null) fx = new TitleFlash();

                fx.reset(getPosition());
                getParent().addChild(fx);
                fx.setTexture(mFadeTexture);
                fx.setOriginAtCenter();
                fx.fadeOut();
            }

            // Move back and forth
            start();
        }
        else {
            // Start fade loop
            final TitleFlash fx = TitleFlash.POOL.acquire();
            if (fx == null) new TitleFlash();

            mAlphaAnimator.start();
        }
    }

    /**
     * @param disp Offset displacement in y
     */
    public void set(float disp) {
        mCenterY = getPosition().y;
        mDispY = disp;
    }

    /**
     * @param texture Texture for the title and its glow
     */
    public void setTitleTexture(Texture texture) {
        mTitle.setTexture(texture);
        mTitleGlow.setTexture(texture);

        mTitle.setOriginAtCenter();
        mTitleGlow.setOriginAtCenter();
    }

    /**
     * @param texture Texture for the fade flashes
     */
    public void setFadeTexture(Texture texture) {
        mFadeTexture = texture;
    }

    public void start() {
        // The amplitude shrinks linearly and alternates below and above the centre: with mDispY
        // 80, move 0 goes to centre-80, move 1 to centre+70, move 2 to centre-60, and move 8 ends
        // on the centre.
        float y = mDispY * (TOTAL_MOVES - 1 - mMoveCount) / (TOTAL_MOVES - 1);
        if (mMoveCount % 2 == 0) {
            mMoveAnimator.start(getX(), mCenterY - y);
        }
        else {
            mMoveAnimator.start(getX(), mCenterY + y);
        }
    }

    /**
     * @hide
     */
    private static class TitleFlash extends Sprite implements Reusable, Animator.AnimatorListener {

        private static final ObjectPool<TitleFlash> POOL = new ObjectPool<TitleFlash>(8);

        private AlphaAnimator mAnim;

        private TitleFlash() {
            this.setBlendFunc(ALPHA_ADD);

            mAnim = new AlphaAnimator(null);
            mAnim.setDuration(DURATION_FADE);
            mAnim.setListener(this);
            this.addManipulator(mAnim);
        }

        @Override
        public void reset(Object... params) {
            // With no arguments the previous position is kept; the scale is always set back to 1.
            if (params.length > 0) {
                final PointF pos = (PointF) params[0];
                this.setPosition(pos);
            }

            this.setScale(1, 1);
        }

        @Override
        public void onAnimationUpdate(Animator pAnimator, float pRatio) {
            // Animator only used for complete callback
            // Do nothing
        }

        @Override
        public void onAnimationEnd(Animator pAnimator) {
            // Only the end of its own fade recycles the flash, through the scene's event queue
            // rather than inside the animator callback; any other animator that reports here is
            // detached.
            if (pAnimator == mAnim) {
                this.mScene.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        removeFromParent();
                        POOL.release(TitleFlash.this);
                    }
                });
            }
            else {
                pAnimator.setListener(null);
                this.removeManipulator(pAnimator);
            }
        }

        private void fadeOut() {
            mAnim.start(2, 0);
        }
    }

    public static void clearPools() {
        TitleFlash.POOL.clear();
    }
}

/*
 * Animated firework used as a chest box. Until opened it bobs on a jump animator with random
 * depth, duration and start time. Opening stops the bob and, when the box holds a result, queues
 * an explosion in which draw grows the sprite and lifts it each frame until the clip ends.
 */
package jp.talveren.casino.bonus.julyfireworks;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.effects.sparks.SparkGroup;
import com.funzio.pure2D.effects.sparks.TriangleSpark;
import com.funzio.pure2D.gl.gl10.GLState;

import jp.talveren.casino.bonus.generic.chest.ChestBox;
import jp.talveren.casino.bonus.generic.chest.ChestScene;

public class JulyFireworks extends ChestBox {

    private AlphaAnimator mAlphaAnimator;
    private boolean mDidExplode;
    private boolean mIsLit;
    private float mControlledScale;

    private DisplayGroup mAfterGlow;

    public JulyFireworks(final ChestScene scene, final String filename, final float positionX, final float positionY) {
        super(scene, filename, positionX, positionY);

        // Frames run at 25 per second, but the clip stays stopped until the queued explosion calls
        // play.
        setFps(25);
        stop();
        mControlledScale = 1;

        // Shadow size is 1/30 of the box height.
        mShadowSize = mSize.y / 30;

        // Origin at the horizontal center, 30 down from the top.
        setOrigin(new PointF(mSize.x / 2, 30));
        setPosition(mOriginalPosition = new PointF(positionX, positionY));
        // Bob depth is 1/30 of the height plus up to 1/20 more, so a 300-high box bobs 10 to 25
        // below rest.
        float heightChange = (mSize.y / 30) + (JulyConfig.RANDOM.nextFloat() * (mSize.y / 20));
        mJumpAnimator.setListener(this);
        mJumpAnimator.setDuration(1900 + JulyConfig.RANDOM.nextInt(300));
        mJumpAnimator.start(mOriginalPosition.x, mOriginalPosition.y + heightChange, mOriginalPosition.x,
                mOriginalPosition.y);
        // Duration is 1900 to 2199 ms, and a random start of 0 to 1999 ms keeps boxes from bobbing
        // in step.
        mJumpAnimator.setElapsedTime(JulyConfig.RANDOM.nextInt(2000));

        mAfterGlow = null;
        mIsLit = mDidExplode = false;
    }

    @Override
    public boolean draw(final GLState glState) {

        // While lit, each frame picks a target of nextInt(22) minus 11, so -11 to +10 from rest on
        // each axis, and moves halfway to it, which keeps the jitter close to rest.
        if (mIsLit) {
            final int rumbleFactor = 22;
            final float rumbleHeadedToX = mOriginalPosition.x + JulyConfig.RANDOM.nextInt(rumbleFactor) - rumbleFactor
                    / 2;
            final float rumbleHeadedToY = mOriginalPosition.y + JulyConfig.RANDOM.nextInt(rumbleFactor) - rumbleFactor
                    / 2;

            mPosition.x = (mPosition.x + rumbleHeadedToX) / 2;
            mPosition.y = (mPosition.y + rumbleHeadedToY) / 2;
        }

        // Scale is set before it grows by 0.025, so the 41st exploding frame draws at scale 2, and
        // y drops 2 per frame.
        if (mDidExplode) {
            setScale(mControlledScale);
            mControlledScale += .025;
            mPosition.y -= 2;
        }

        return super.draw(glState);
    }

    public int open(final DisplayGroup particleLayer) {
        mOpen = true;
        mJumpAnimator.end();

        // Only a box with a non-negative result index explodes, and it does so at once; the index
        // is returned either way.
        if (mResultIndex >= 0) {
            explodeIn(0);
        }
        return mResultIndex;
    }

    private void rumbleThenExplodeIn(final int milliSeconds) {
        mIsLit = true;
        explodeIn(milliSeconds);
    }

    /**
     * The jump animator is stopped, removed and nulled before the explosion is queued, so later
     * draws are no longer moved by it.
     */
    private void explodeIn(final int milliSeconds) {
        mJumpAnimator.stop();
        removeManipulator(mJumpAnimator);
        mJumpAnimator = null;
        // After the delay the task resets scale, ends any rumble and starts the clip, and draw
        // then grows the box until onClipEnd.
        mScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                mControlledScale = 1;
                mIsLit = false;
                mDidExplode = true;
                play();
            }
        }, milliSeconds);
    }

    private void addAfterGlow(DisplayGroup particleLayer) {
        int size = (int) (getWidth() * .75f);
        mAfterGlow = new SparkGroup(TriangleSpark.class, 20, size, size + 50, size / 2, size / 2 + 20,
                JulyConfig.CHEST_SPARK_COLOR1, JulyConfig.CHEST_SPARK_COLOR2, JulyConfig.CHEST_SPARK_COLOR2);
        mAfterGlow.setPosition(getX(), getY() + getOrigin().y + getHeight() * .3f);

        particleLayer.addChild(mAfterGlow);

        mAlphaAnimator = new AlphaAnimator(JulyConfig.LIN_INTER);
        mAlphaAnimator.setLoop(0);
        mAlphaAnimator.setLoopCount(0);
        mAlphaAnimator.setDuration(100);
        mAfterGlow.addManipulator(mAlphaAnimator);
    }

    /**
     * Stops the growth in draw; the 100 ms fade from opaque to clear runs only if an after-glow
     * was created.
     */
    @Override
    protected void onClipEnd(final AtlasFrameSet frameSet) {
        mDidExplode = false;
        if (mAfterGlow != null) {
            mAlphaAnimator.start(1f, 0f);
        }
    }
}

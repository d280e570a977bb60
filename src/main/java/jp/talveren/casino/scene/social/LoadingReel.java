/*
 * Lays out a row of seven vertical wheels, each holding all seven letter frames cut from one
 * texture, in a clipped group drawn under a frame sprite. setFrame and setText must run before
 * startSpin, because setText fixes the letter size, spin speeds and wheel offsets. The reel must
 * also be in a scene, since every timed step is queued on mScene. startSpin staggers each wheel's
 * speed-up and then its steady spin. stopSpin slows each wheel down over a set distance and
 * schedules the fade, and destroy takes the display tree apart.
 */
package jp.talveren.casino.scene.social;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.atlas.Atlas;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.containers.HGroup;
import com.funzio.pure2D.containers.VWheel;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.animations.AtlasUtil;

/**
 * A simple slot reel, scrolls once then stops. To be used as a loading display
 *
 */
public class LoadingReel extends DisplayGroup {

    public static final int FADE_DELAY = 2400;
    private static final int DURATION_FADE = 1000;
    private static final int DURATION_ACCELERATE = 1500, LETTER_DELAY = 200;
    private static final int NUM_LETTERS = 7;
    /**
     * Negative, so the wheels spin in the negative scroll direction; a letter height of 112 gives
     * a speed of -2 per ms and an acceleration of -2/1500.
     */
    private static final int VELOC_SCALE_FACTOR = -56;

    private Sprite mFrameSprite = new Sprite();
    private HGroup mReelContainer = new HGroup();
    private VWheel[] mWheels = new VWheel[NUM_LETTERS];
    private float mSpinVeloc, mSpinAccel;
    private PointF mLetterSize;
    private AlphaAnimator mAlphaAnimator;

    public LoadingReel() {
        super();
        for (int x = 0; x < NUM_LETTERS; x++)
            mWheels[x] = new VWheel();

        mLetterSize = new PointF();
        addChild(mReelContainer);
        addChild(mFrameSprite);
        mAlphaAnimator = new AlphaAnimator(null);
        mAlphaAnimator.setDuration(DURATION_FADE);
        addManipulator(mAlphaAnimator);
    }

    public void setFrame(Texture texture) {
        mFrameSprite.setTexture(texture);
        mFrameSprite.setOriginAtCenter();
    }

    public void setText(Texture texture) {
        // Create the Atlas
        Atlas letterAtlas = AtlasUtil.createAtlasFromTexture("letters", texture, NUM_LETTERS, 1, NUM_LETTERS);

        // The largest frame in the atlas sets the size of every letter cell.
        mLetterSize.set(letterAtlas.getMasterFrameSet().getFrameMaxSize());

        // Calculate how fast to scroll letters
        mSpinVeloc = mLetterSize.y / (float) VELOC_SCALE_FACTOR;
        mSpinAccel = mSpinVeloc / (float) DURATION_ACCELERATE;

        // The visible window is 1.84 letter heights tall, so about two letters show at once.
        float reelHeight = 1.84f * mLetterSize.y;
        mReelContainer.setGap(mLetterSize.x / 13f);

        // Init the letter containers (wheels)
        for (int x = 0; x < NUM_LETTERS; x++) {
            // Init the wheels
            VWheel wheel = mWheels[x];
            wheel.setSize(mLetterSize.x, reelHeight);

            // Add the letters
            for (int n = 0; n < NUM_LETTERS; n++) {
                Sprite letter = new Sprite();
                letter.setAtlasFrame(letterAtlas.getFrame(n));
                wheel.addChild(letter);
            }

            // Offset each wheel's starting position
            float initY = (x - 0.42f) * mLetterSize.y;
            // Wheel x starts (x - 0.42) letter heights down, so with 100-pixel letters wheel 0
            // sits at -42 and wheel 3 at 258; stopSpin aims for these same offsets.
            wheel.scrollTo(0, initY);

            // Add to group
            mReelContainer.addChild(wheel);
        }

        // Adjust the container
        mReelContainer.setClippingEnabled(true);
        // The content size is read only after all wheels are added, so it spans the whole row
        // including the gaps.
        PointF containerSize = mReelContainer.getContentSize();
        mReelContainer.setSize(containerSize);
        // Centering the origin lines the letters up with the frame sprite, which is also centered;
        // setting the reel's own size makes getWidth report the row width the scene uses for coin
        // spread.
        mReelContainer.setOrigin(containerSize.x / 2, containerSize.y / 2);
        setSize(containerSize);
    }

    /**
     * Wheel x starts accelerating from rest at x*200 ms. Because mSpinAccel is mSpinVeloc/1500,
     * the wheel reaches exactly mSpinVeloc after 1500 ms, when the second event holds it at that
     * speed with no jump.
     */
    public void startSpin() {
        for (int x = 0; x < NUM_LETTERS; x++) {
            final VWheel wheel = mWheels[x];
            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    wheel.spin(0f, mSpinAccel);
                }
            }, x * LETTER_DELAY);

            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    wheel.spin(mSpinVeloc, 0f);
                }
            }, x * LETTER_DELAY + DURATION_ACCELERATE);
        }
    }

    /**
     * Each wheel restarts from scroll 0 and decelerates by -mSpinAccel for DURATION_ACCELERATE,
     * with its starting speed chosen so the total travel equals the distance. Targets under half
     * the wheel height get one extra wheel height: with height 700 and 100-pixel letters, wheel 0
     * travels 658 instead of -42, while wheel 4 keeps 358.
     */
    public void stopSpin() {
        for (int x = 0; x < NUM_LETTERS; x++) {
            final VWheel wheel = mWheels[x];
            float wheelHeight = wheel.getContentSize().y;
            float newScroll = (x - 0.42f) * mLetterSize.y;

            // Needs adjustment
            float distance2Travel = newScroll;
            if (distance2Travel < wheelHeight / 2) {
                distance2Travel += wheelHeight;
            }

            // Calc how fast
            final float veloc = -distance2Travel / DURATION_ACCELERATE - 0.5f * -mSpinAccel * DURATION_ACCELERATE;

            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    wheel.scrollTo(0, 0);
                    wheel.spin(veloc, -mSpinAccel, DURATION_ACCELERATE);
                }
            }, x * LETTER_DELAY);
        }

        // Hide the reel
        mScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Starting at 1400 ms and lasting 1000 ms, the fade ends at 2400 ms, which equals
                // FADE_DELAY, the delay the scene waits before shooting coins.
                fade();
            }
        }, 1400);
    }

    private void fade() {
        // Fade the reel
        mAlphaAnimator.start(1f, 0);
    }

    /**
     * All fields are set to null, so no other method may be called on this reel afterwards; each
     * wheel is emptied and detached before the array is dropped.
     */
    public void destroy() {
        if (mFrameSprite != null) {
            mFrameSprite.removeFromParent();
            mFrameSprite = null;
        }

        if (mReelContainer != null) {
            mReelContainer.removeAllChildren();
            mReelContainer = null;
        }

        if (mWheels != null) {
            for (int x = 0; x < NUM_LETTERS; x++) {
                mWheels[x].removeAllChildren();
                mWheels[x].removeFromParent();
            }
            mWheels = null;
        }

        if (mAlphaAnimator != null) {
            mAlphaAnimator.stop();
            mAlphaAnimator = null;
        }

        mLetterSize = null;
        removeAllChildren();
    }

}

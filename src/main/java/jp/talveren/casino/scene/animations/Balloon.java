/*
 * Draws a randomly coloured balloon that rises on a sine-wave path and trails a motion streak. The
 * constructor picks the texture, the flip, the wave shape and the trail colours at random, and
 * startAnimation picks the target and duration. The trail is added to the parent as a sibling one
 * queued event after the balloon, and it is detached whenever the balloon is.
 */
package jp.talveren.casino.scene.animations;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.SinWaveAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.effects.trails.MotionTrailShape;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

/**
 * A balloon that flies across the screen with a motion trail
 * 
 * 
 */
public class Balloon extends Sprite implements Animator.AnimatorListener {

    private static final int LIFE_DURATION = 5000;

    private static final String[] BALLOON_TEXTURES = { AtlasManager.TEXTURE_BALLOON_DARKBLUE,
            AtlasManager.TEXTURE_BALLOON_GREEN, AtlasManager.TEXTURE_BALLOON_LIGHTBLUE,
            AtlasManager.TEXTURE_BALLOON_PURPLE, AtlasManager.TEXTURE_BALLOON_RED,
            AtlasManager.TEXTURE_BALLOON_TEAL, };

    /**
     * Two entries are drawn independently for the trail's two ends, so both ends can get the same
     * colour.
     */
    private static final GLColor[] TRAIL_COLORS = {
            new GLColor(1, 0, 0, 1),
            new GLColor(1, 1, 0, 1),
            new GLColor(1, 0, 1, 1),
            new GLColor(0, 1, 0, 1),
            new GLColor(0, 1, 1, 1),
            new GLColor(0, 0.5f, 1, 1),
    };

    private SinWaveAnimator mAnimator;
    private MotionTrailShape mTrail;

    /**
     * Create a new Balloon
     * 
     * @param scene
     */
    public Balloon(AnimationScene scene) {
        super();
        setTexture(scene.getAssetTexture(BALLOON_TEXTURES[Config.RANDOM
                .nextInt(BALLOON_TEXTURES.length)]));
        setOriginAtCenter();
        setZ(0.4f);
        setAlphaTestEnabled(true);

        // randomly flip the texture
        if (Config.RANDOM.nextInt(2) > 0) {
            flipTextureCoordBuffer(1);
        }

        mAnimator = new SinWaveAnimator(Config.ACC_INTER);
        mAnimator.setLoop(1);
        // The radius is 0 to 19 and the wave count 0 to 9, so a roll of zero gives a balloon that
        // rises with no sway.
        mAnimator.setWaveRadius(Config.RANDOM.nextInt(20));
        mAnimator.setWaveNum(Config.RANDOM.nextInt(10));
        mAnimator.setListener(this);
        addManipulator(mAnimator);

        // trail
        mTrail = new MotionTrailShape();
        // This relies on setTexture having already sized the sprite; a balloon 100 wide gives a
        // trail that narrows from 20 to 5.
        mTrail.setStrokeRange(mSize.x * 0.2f, mSize.x * 0.05f);
        mTrail.setStrokeInterpolator(Config.BOUNCE_INTER);
        mTrail.setStrokeColors(TRAIL_COLORS[Config.RANDOM.nextInt(TRAIL_COLORS.length)],
                TRAIL_COLORS[Config.RANDOM.nextInt(TRAIL_COLORS.length)]);
        mTrail.setNumPoints(15);
        mTrail.setZ(mZ - 0.05f); // set it behind
    }

    /**
     * Start the animation of the Balloon flying across the screen
     */
    public void startAnimation() {
        final int flyRangeX = Config.DISPLAY_SIZE.x / 3;
        final int duration = 2000 + Config.RANDOM.nextInt(2000);
        mAnimator.setDuration(duration);
        // On a 900-wide display the range is 300, so x lands 150 left to 149 right of the current
        // x, and y heads to minus half the display height. Duration runs from 2000 to 3999 ms.
        mAnimator.start(mPosition.x + Config.RANDOM.nextInt(flyRangeX) - flyRangeX * 0.5f,
                -Config.DISPLAY_SIZE.y * 0.5f);
    }

    @Override
    public boolean removeFromParent() {
        // The trail belongs to the parent, not to this sprite, so it is detached separately
        // through a queued event.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mTrail.removeFromParent();
            }
        });

        return super.removeFromParent();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // no-op
    }

    @Override
    public void onAnimationUpdate(Animator animator, float progress) {
        // enable trail once above the display height
        if (mPosition.y > Config.DISPLAY_SIZE.y) {
            // Once the balloon is above the display height, the trail is re-targeted on every
            // update. Removal is queued instead of being done inside this animator callback.
            mTrail.setTarget(this);

            // remove it after some time
            if (mAnimator.getElapsedTime() >= LIFE_DURATION) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        removeFromParent();
                    }
                });
            }
        }
    }

    @Override
    public void onAdded(final Container parent) {
        super.onAdded(parent);

        // delay it a bit
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The target is set before addChild so the trail follows the balloon from its
                // first frame in the parent.
                mTrail.setTarget(Balloon.this);
                parent.addChild(mTrail);
            }
        });
    }
}

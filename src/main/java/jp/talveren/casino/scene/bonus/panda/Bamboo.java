/*
 * Builds one bamboo column as a display group: a stack of shoot sprites as tall as the background
 * texture, static leaves at a random height, and a stopped leaf-burst clip at that height. Panda
 * uses that clip as the hit area. explode plays the burst, fades the static leaves and scales the
 * burst up. Once the fade ends, the static leaves are removed. startHover sets the static leaves
 * swaying, and getCoinPosition offsets the group position by the leaf height.
 */
package jp.talveren.casino.scene.bonus.panda;

import android.graphics.PointF;

import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

/**
 * Class for bamboo display and effects
 * 
 */
public class Bamboo extends DisplayGroup implements Animator.AnimatorListener {
    private PandaScene mPandaScene;

    // bamboo stalk + shoot
    private BambooShoot mBambooShoot;
    private int mLeafYPosition;
    // leaves
    private Sprite mStaticLeaves;
    private LeafAnimation mLeafAnimation;
    /**
     * Set by explode so Panda skips this column in later hit tests.
     */
    private boolean mExploded = false;
    // animations
    private AlphaAnimator mAlphaAnimator;
    private ScaleAnimator mScaleLeavesAnimator;
    private MoveAnimator mHoverAnimator;
    private RotateAnimator mRotateAnimator;

    /**
     * Constructor. Create the new bamboo using the actual background image
     * size.
     */
    public Bamboo(PandaScene pandaScene) {
        mPandaScene = pandaScene;

        // ANIMATIONS
        mAlphaAnimator = new AlphaAnimator(null);
        // Both 500 ms animators are attached now but only run when explode starts them; this group
        // listens so it can drop the leaves when the fade ends.
        mAlphaAnimator.setDuration(500);
        mAlphaAnimator.setListener(this);

        mScaleLeavesAnimator = new ScaleAnimator(null);
        mScaleLeavesAnimator.setDuration(500);
        mScaleLeavesAnimator.setListener(this);

        mBambooShoot = new BambooShoot(mPandaScene, (int) mPandaScene.mTextureManager.mBackgroundTexture.getSize().y);
        addChild(mBambooShoot);

        // STATIC LEAVES
        this.mLeafYPosition = mPandaScene.mConfig.mBambooMinHeight + (int) (200 * Math.random());
        // The leaf height above is mBambooMinHeight plus 0 to 199: with a minimum of 300 it falls
        // between 300 and 499.
        mStaticLeaves = new Sprite();
        mStaticLeaves.setTexture(pandaScene.getLeafTexture());
        mStaticLeaves.setAutoUpdateBounds(true);
        // The origin sits at the horizontal centre and at the sprite's full height, so the
        // rotation animator turns the leaves about that point.
        mStaticLeaves
                .setOrigin(mStaticLeaves.getWidth() / 2f, mStaticLeaves.getHeight());
        mStaticLeaves.setPosition(mPandaScene.mConfig.mStaticLeaveXoffset,
                this.mLeafYPosition + mPandaScene.mConfig.mStaticLeaveYoffset);
        mStaticLeaves.addManipulator(mAlphaAnimator);
        addChild(mStaticLeaves);

        // LEAF ANIMATION (on hit)
        mLeafAnimation = new LeafAnimation(mPandaScene);
        mLeafAnimation.setAutoUpdateBounds(true);
        mLeafAnimation.setOriginAtCenter();
        mLeafAnimation.stop(); // stopped until hit
        // The clip's origin is centred, so this puts its centre half its height below
        // mLeafYPosition and one edge on that height.
        mLeafAnimation.setPosition(0, this.mLeafYPosition - mLeafAnimation.getHeight() / 2f);
        mLeafAnimation.addManipulator(mScaleLeavesAnimator);
        addChild(mLeafAnimation);

        // HOVER ANIMATOR
        mHoverAnimator = new MoveAnimator(null);
        mHoverAnimator.setListener(this);
        mHoverAnimator.setLoop(2);
        mHoverAnimator.setDuration(2000);

        // ROTATION ANIMATION

        mRotateAnimator = new RotateAnimator(Config.ACC_DEC_INTER);
        mRotateAnimator.setListener(this);
        mRotateAnimator.setLoop(2);
        mRotateAnimator.setDuration(2000);
        mStaticLeaves.addManipulator(mRotateAnimator);

        // SET ORIGIN
        setOriginAtCenter();

        // Half of the time flip the leaves
        if (PandaConfig.RANDOM.nextInt(2) > 0) {
            // The flip only mirrors the x offset to the other side of x = 0; the texture itself is
            // not mirrored.
            mStaticLeaves.setPosition(-pandaScene.mConfig.mStaticLeaveXoffset,
                    this.mLeafYPosition + mPandaScene.mConfig.mStaticLeaveYoffset);
        }

    }

    public void startHover(float position) {
        // Swings the static leaves between -10 and 10. Skipping ahead by up to 999 ms starts each
        // column at a different point of the swing.
        mRotateAnimator.start(-10f, 10f);
        mRotateAnimator.elapse(Config.RANDOM.nextInt(1000));
    }

    /**
     * Get the visual point that a coin should move to to approximate being
     * stored against this section of bamboo.
     */
    public PointF getCoinPosition() {
        PointF point = new PointF();
        PointF currentPoint = getPosition();
        // Returns a new point on each call, offset from the group position along y only.
        point.y = currentPoint.y + mLeafYPosition;
        point.x = currentPoint.x;
        return point;
    }

    public Sprite getLeafHitArea() {
        return mLeafAnimation;
    }

    public int getLeafYPosition() {
        return mLeafYPosition;
    }

    /**
     * Explode the leaves.
     */
    public void explode() {
        mExploded = true;
        mLeafAnimation.play();
        mAlphaAnimator.start(1, 0);
        mScaleLeavesAnimator.start(1, 1, 2, 2);
    }

    public boolean isExploded() {
        return mExploded;
    }

    @Override
    public void onAnimationEnd(final Animator pAnimator) {
        if (pAnimator == mAlphaAnimator) {
            // The child removal is queued rather than done inside the animator callback.
            queueEvent(new Runnable() {
                public void run() {
                    removeChild(mStaticLeaves);
                }
            });
        }

    }

    @Override
    public void onAnimationUpdate(final Animator pAnimator, final float pCompletion) {

    }

}

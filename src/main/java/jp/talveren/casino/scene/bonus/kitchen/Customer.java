/*
 * Builds one kitchen customer target. In skin it takes its animation atlas from the scene by
 * customer type, and its row offset, height factor and speed from KitchenConfig. In
 * createExplosion it hands its animation clip to the scene, where the clip plays out, and it
 * schedules four delayed bursts of sixteen food particles around the spot where it was hit. The
 * inner CustomerClip then shrinks itself to nothing and removes itself from the scene once its
 * frames finish.
 */
package jp.talveren.casino.scene.bonus.kitchen;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.shapes.Clip;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.martian.ShooterParticle;
import jp.talveren.casino.scene.bonus.martian.ShooterTarget;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class Customer extends ShooterTarget {
    private float mPositionOffset;
    private int mRow;
    /**
     * Customer type code, 101 to 104 as KitchenScene hands them out; skin uses it to pick the
     * atlas, and playExplosionSound passes it to the sound manager as the sound id.
     */
    private int mType;
    private Clip mAnimation;

    public Customer(int row, int customerType) {
        super();
        mRow = row;
        mType = customerType;
        mAnimation = new CustomerClip();
        addChild(mAnimation);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        // Flip the customer to face the proper way, since their animation faces right by default
        if (mLeftFacing) {
            // A negative x scale mirrors the clip, and moving the origin to the clip's width keeps
            // the mirrored image over the same area.
            mAnimation.setScale(-1, 1);
            mAnimation.setOrigin(mAnimation.getWidth(), 0);
        }
        else {
            mAnimation.setScale(1, 1);
            mAnimation.setOrigin(0, 0);
        }
    }
    // Protected ShooterTarget methods

    @Override
    protected void skin() {
        KitchenScene scene = (KitchenScene) getScene();
        mAnimation.setAtlasFrameSet(scene.getCustomerAtlasForType(mType));
        mAnimation.setFps(30);
        mAnimation.setLoop(0);
        // Loop 0 with stopAt(0) holds the customer on its first frame until createExplosion plays
        // the clip.
        mAnimation.stopAt(0);

        setSize(mAnimation.getSize());
        setOriginAtCenter();

        KitchenConfig config = scene.mKitchenConfig;

        // Each row starts further out by mPositionRange; at a scale of 1 the config gives -70 and
        // -50, so row 2 starts at -70 + 2 * -50 = -170 pixels.
        mPositionOffset = config.mPositionOffset + mRow * config.mPositionRange;
    }

    @Override
    protected void createExplosion() {
        final KitchenScene scene = (KitchenScene) getScene();

        // The clip is placed in the scene at this target's position and origin, so it keeps
        // animating there under CustomerClip's own control.
        mAnimation.setPosition(getPosition());
        mAnimation.setOrigin(mOrigin);
        mAnimation.playAt(0);
        scene.addChild(mAnimation);

        // The position is read once here, so every delayed burst starts from the hit point rather
        // than from wherever the target is when the burst runs.
        final float x = getX();
        final float y = getY();
        // Particles land up to twice the target width away on each axis; a 100 pixel wide customer
        // scatters food within a 400 by 400 square centred on it.
        final float disp = getWidth() * 2;

        // Queue up four delayed bursts of food
        for (int i = 1; i < 5; i++) {
            // With i from 1 to 4, the bursts are queued with delays of 400, 800, 1200 and 1600.
            scene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ShooterParticle particle;

                    for (int i = 0; i < 16; i++) {
                        particle = acquireParticle(x, y);
                        float dx = Config.RANDOM.nextFloat() * disp;
                        float dy = Config.RANDOM.nextFloat() * disp;
                        // Each sign flips on a coin toss, so the offsets cover all four quadrants
                        // around the hit point.
                        if (!Config.RANDOM.nextBoolean()) {
                            dx = -dx;
                        }
                        if (!Config.RANDOM.nextBoolean()) {
                            dy = -dy;
                        }
                        particle.start(x + dx, y + dy);
                        particle.setTexture(scene.getFoodTexture());
                        scene.addChild(particle);
                    }
                }
            }, i * 400);
        }
    }

    @Override
    protected void playExplosionSound() {
        CasinoSoundManager.getInstance().play(mType);
    }

    @Override
    protected float getHeightFactor() {
        // Rows wrap by modulo; row 5 uses index 1, a factor of 0.55.
        return KitchenConfig.getHeightFactor(mRow);
    }

    @Override
    protected float getPositionOffset() {
        return mPositionOffset;
    }

    @Override
    protected float getSpeed(float scaleX) {
        // The row's base speed is scaled by scaleX; row 0 with scaleX 2 gives 250 * 2 = 500.
        return KitchenConfig.getSpeed(mRow) * scaleX;
    }

    /**
     * Customer animation that shrinks away and removes itself once the clip ends.
     */
    private static class CustomerClip extends Clip implements Animator.AnimatorListener {
        private static int DURATION = 1000;
        private ScaleAnimator mAnimator = new ScaleAnimator(Config.ANT_INTER);

        private CustomerClip() {
            super();
            mAnimator.setListener(this);
            addManipulator(mAnimator);
        }

        @Override
        protected void onClipEnd(AtlasFrameSet frameset) {
            setLoop(1);
            play();
            mAnimator.setDuration(DURATION);
            mAnimator.start(0f, 0f);
        }

        // AnimatorListener methods

        @Override
        public void onAnimationUpdate(Animator animator, float value) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Fires when the shrink finishes, taking the clip out of the scene it joined in
            // createExplosion.
            removeFromParent();
        }
    }
}

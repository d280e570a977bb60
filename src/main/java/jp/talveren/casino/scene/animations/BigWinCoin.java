/*
 * Throws a coin particle from the ATLAS_COIN_01_60 atlas along a random gravity arc, and the coin
 * removes itself when the arc ends.
 */
package jp.talveren.casino.scene.animations;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.TrajectoryAnimator;

import jp.talveren.casino.Config;

@Deprecated
public class BigWinCoin extends ParticleClip {

    private TrajectoryAnimator mAnimator;

    protected BigWinCoin(AnimationScene scene) {
        super(scene, AtlasManager.ATLAS_COIN_01_60);

        mAnimator = new TrajectoryAnimator(0);
        mAnimator.setListener(this);
        addManipulator(mAnimator);
    }

    public void startAnimation() {
        mAnimator.setGravity(-10);
        mAnimator.setGround(500);
        // The speed is 0 to 99 and the angle 0 to -179 degrees, converted to radians; a roll of 90
        // gives -π/2.
        mAnimator.start(Config.RANDOM.nextInt(100), (float) (-Config.RANDOM.nextInt(180) * Math.PI / 180));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        removeFromParentSafely();
    }
}

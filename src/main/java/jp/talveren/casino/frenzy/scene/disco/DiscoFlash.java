/*
 * Tints the whole view with a full-screen rectangle that flashes a randomly chosen red, green or
 * blue, with a spinning DiscoLights wheel as a second child. Once attached to a MainScene it
 * builds both children and starts the first flash. Each time the color animation ends,
 * onAnimationEnd picks a new color and restarts it, so the flashing repeats for as long as the
 * animator keeps running.
 */
package jp.talveren.casino.frenzy.scene.disco;

import android.util.Log;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Rectangular;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.MainScene;

public class DiscoFlash extends DisplayGroup implements Animator.AnimatorListener {
    private static final int DURATION = 800;
    private ColorAnimator mFlasher;
    private int mColor;

    public DiscoFlash() {
        // One animator is reused for every flash, and registering this object as its listener is
        // what chains one flash to the next.
        mFlasher = new ColorAnimator(Config.DEC_INTER);
        mFlasher.setDuration(DURATION);
        mFlasher.setListener(this);
        mColor = 0;
    }

    @Override
    public void onAdded(final Container container) {
        super.onAdded(container);
        // Children are only built when the scene is a MainScene; otherwise nothing is drawn and
        // only a warning is logged.
        if (mScene != null && mScene instanceof MainScene) {
            final Rectangular base = new Rectangular();
            base.addManipulator(mFlasher);
            addChild(base);
            final Camera cam = mScene.getCamera();
            if (null != cam) {
                base.setSize(cam.getSize());
                base.setOriginAtCenter();
                base.setPosition(cam.getPosition());
            } else {
                // With no camera the rectangle takes the scene size and, with its origin centered,
                // is placed at half its own size so that it covers the scene from its corner.
                base.setSize(mScene.getSize());
                base.setOriginAtCenter();
                base.setPosition(base.getWidth() * 0.5f, base.getHeight() * 0.5f);
            }

            final DiscoLights wheel = new DiscoLights();
            addChild(wheel);

            flash();
        } else {
            Log.w("DiscoFlash", "Please only add to a Container with a valid MainScene");
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        flash();
    }

    @Override
    public void onAnimationUpdate(Animator animator, float value) {
    }

    private void flash() {
        // nextInt(3) yields 0, 1 or 2, and 0 falls to the default red branch, so each color has
        // equal odds; in every branch the first four values are a quarter-alpha tint and the last
        // four end at zero alpha.
        mColor = Config.RANDOM.nextInt(3);
        switch (mColor) {
            case 1:
                // green
                mFlasher.start(0.2f, 1.0f, 0.2f, 0.25f, 0, 1.0f, 0, 0);
                break;
            case 2:
                // blue
                mFlasher.start(0.2f, 0.2f, 1.0f, 0.25f, 0, 0, 1.0f, 0);
                break;
            default:
                // red
                mFlasher.start(1.0f, 0.2f, 0.2f, 0.25f, 1.0f, 0, 0, 0);
                break;
        }
    }
}

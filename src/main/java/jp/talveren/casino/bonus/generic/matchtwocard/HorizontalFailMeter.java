package jp.talveren.casino.bonus.generic.matchtwocard;

import android.graphics.PointF;

import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;

public abstract class HorizontalFailMeter extends FailMeter {

    private FailStamp[] mStamps;

    public HorizontalFailMeter() {
        // Called from the constructor before the stamps are added, so a backdrop draws beneath
        // them; an override runs before subclass fields are initialised.
        addBackground();

        // getNumTries() is also called from the constructor, so an override must not depend on
        // subclass fields.
        mStamps = new FailStamp[getNumTries()];
        for (int i = 0; i < mStamps.length; i++) {
            FailStamp stamp = new FailStamp();
            mStamps[i] = stamp;
            addChild(stamp);
        }
    }

    protected void addBackground() {
        // could be overridden to add in backdrops
    }

    @Override
    public void onFail(int tries) {
        // Tries outside 1..stamp count are ignored, so extra failures past the last stamp show
        // nothing new.
        if (tries > 0 && tries <= mStamps.length) {
            mStamps[tries - 1].appear();
        }
    }

    /**
     * @return The maximum number of guesses that the player can make.
     */
    protected int getNumTries() {
        return 4;
    }

    protected abstract Texture getStampTexture();

    /**
     * A null result keeps each stamp at its texture's own size.
     */
    protected PointF getStampSize() {
        // subclasses of FailMeter could override this to supply a particular
        // size
        return null;
    }

    protected abstract PointF getMeterPosition();

    protected abstract float getStampX(int stampIndex);

    @Override
    public void skin() {
        // Must run after the meter is attached to a scene, because the subclass getters read the
        // scene.
        for (int i = 0; i < mStamps.length; i++) {
            FailStamp stamp = mStamps[i];
            stamp.setTexture(getStampTexture());
            PointF size = getStampSize();
            if (size != null) {
                stamp.setSize(size);
            }
            // Centering the origin makes getStampX give each stamp's centre, not its left edge.
            stamp.setOriginAtCenter();
            stamp.setPosition(getStampX(i), 0);
        }

        setPosition(getMeterPosition());
    }

    /**
     * A stamp shown in the meter for a failed guess.
     */
    private static class FailStamp extends Sprite {

        private static final int DURATION = 450;
        private ScaleAnimator mScaleAnimator;

        private FailStamp() {
            // Starts at zero scale, so each stamp stays invisible until appear() runs.
            mScaleAnimator = new ScaleAnimator(Config.BOUNCE_INTER);
            addManipulator(mScaleAnimator);
            mScaleAnimator.setDuration(DURATION);
            setScale(0, 0);
        }

        /**
         * Cause this stamp to appear beginning at zero and animating to size.
         */
        private void appear() {
            // start at (0, 0)
            mScaleAnimator.start(0, 0, 1, 1);
        }
    }
}

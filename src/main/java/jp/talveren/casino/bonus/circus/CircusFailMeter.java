/*
 * Replaces the fail meter's stamps with one balloon per try, spaced by the configured stamp
 * offset. A fail in range first pops the matching balloon. Only when that balloon reports it has
 * burst does the base meter's fail handling run, so the stamp appears after the pop. Positions and
 * textures come from the scene and its CircusConfig, so skin() and the position getters need the
 * meter to be attached to a CircusScene.
 */
package jp.talveren.casino.bonus.circus;

import android.graphics.PointF;

import com.funzio.pure2D.gl.gl10.textures.Texture;

import jp.talveren.casino.bonus.generic.matchtwocard.HorizontalFailMeter;

public class CircusFailMeter extends HorizontalFailMeter implements CircusBalloon.BalloonListener {

    private CircusBalloon[] mBalloons;

    /**
     * Fail count saved by onFail for onPopped to pass on. A second fail before the first balloon
     * bursts overwrites it.
     */
    private int             mLastFail;

    public CircusFailMeter() {
        mBalloons = new CircusBalloon[getNumTries()];
        for (int i = 0; i < mBalloons.length; i++) {
            mBalloons[i] = new CircusBalloon();
            mBalloons[i].setListner(this);
            addChild(mBalloons[i]);
        }
    }

    @Override
    public void skin() {
        super.skin();

        CircusScene scene = (CircusScene)this.getScene();
        PointF size = getStampSize();
        for (int i = 0; i < mBalloons.length; i++) {
            mBalloons[i].skin(scene.getBalloonTexture(i), scene.getPopTexture());
            // Without a stamp size, each balloon keeps the size it has after skinning.
            if (size != null) {
                mBalloons[i].setSize(size);
            }
            mBalloons[i].setOriginAtCenter();
            // Balloons sit in a row on the meter's own y axis at each stamp's x.
            mBalloons[i].setPosition(getStampX(i), 0);
        }
    }

    @Override
    public void onFail(int failCount) {
        // Fail counts start at 1, and count n pops balloon n - 1; for example, the third fail pops
        // mBalloons[2]. A count of 0 or above the balloon count goes straight to the base meter.
        if (failCount > 0 && failCount <= mBalloons.length) {
            mBalloons[failCount - 1].pop();
            mLastFail = failCount;
        } else {
            super.onFail(failCount);
        }
    }

    @Override
    public void onPopped() {
        super.onFail(mLastFail);
    }

    @Override
    protected PointF getMeterPosition() {
        CircusScene scene = (CircusScene)this.getScene();
        CircusConfig config = (CircusConfig)scene.getConfig();
        return config.mMeterPos;
    }

    @Override
    protected float getStampX(int stampIndex) {
        CircusScene scene = (CircusScene)this.getScene();
        CircusConfig config = (CircusConfig)scene.getConfig();
        return config.mMeterStampOffset * stampIndex;
    }

    @Override
    protected Texture getStampTexture() {
        CircusScene scene = (CircusScene)this.getScene();
        return scene.getStampTexture();
    }
}

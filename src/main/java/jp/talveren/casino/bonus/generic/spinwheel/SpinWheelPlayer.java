/*
 * Animates the wheel as a display group holding the wheel, a clicker and an optional clicker
 * holder, and works out which bucket the wheel lands in. spin() starts a SPINNING stage, and each
 * time the VelocityAnimator ends, onAnimationEnd advances through SLOWING, COASTING and STOPPING
 * to STOPPED and starts the next stage. Each stage returns a wait time that can push back a
 * force-stop runnable on the activity's handler; if that runnable fires, the animator stops and
 * the scene is told the spin failed. Animator updates pass through a moving average before they
 * turn the wheel and the clicker. On stop, the landing angle is mapped to a bucket and the scene
 * is notified on the UI thread.
 */
package jp.talveren.casino.bonus.generic.spinwheel;

import android.graphics.PointF;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.VelocityAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class SpinWheelPlayer extends DisplayGroup implements Animator.AnimatorListener {

    public PointF                  mClickerPos;
    protected Sprite               mWheel;
    protected VelocityAnimator     mRotationAnimator;
    protected Sprite               mClicker;
    protected Sprite               mClickerHolder;
    protected SpinScene            mScene;
    /**
     * Leaves STOPPED only through spin; onAnimationEnd moves it one step per finished stage, and
     * the force-stop runnable puts it back to STOPPED.
     */
    protected int CURRENT_STATE = STATE_STOPPED;
    protected static final int     STATE_SPINNING          = 101;
    protected static final int     STATE_SLOWING           = 102;
    protected static final int     STATE_COASTING          = 103;
    protected static final int     STATE_STOPPING          = 104;
    protected static final int     STATE_STOPPED           = 100;

    /**
     * Wall-clock deadline of the pending force stop; onAnimationEnd reschedules only when a
     * stage's wait would end later than this.
     */
    protected long                 mSpinForceStopTime;
    private static final int     FORCE_STOP_INTERVAL     = 5000;
    private int                  mWinIndex               = 0;
    private Runnable               mForceStopWheel;
    protected int                  direction               = 1;

    /**
     * Phase in degrees; starting at 180 makes the sine zero, so the clicker begins at its rest
     * position.
     */
    private float                  mClickerPhase           = 180f;
    private int                    mAveragingIndex         = 0;
    /**
     * Ring buffer of the latest animator values, filled in turn through mAveragingIndex.
     */
    private float[]                mMovingAverage          = new float[SpinConfig.SPIN_AVERAGING_SIZE];

    public SpinWheelPlayer(final SpinScene scene) {
        mAveragingIndex = 0;
        mScene = scene;
        mWheel = scene.createSpinWheel();
        mWheel.setPosition(SpinConfig.WHEEL_CENTER_POS);
        mWheel.setOriginAtCenter();
        mRotationAnimator = new VelocityAnimator();
        mRotationAnimator.setListener(this);
        mWheel.addManipulator(mRotationAnimator);

        // A quarter-turn offset is added to the placement angle: an angle of zero gives cos = 0
        // and sin = 1, which puts the clicker straight along the y axis from the centre at this
        // radius.
        float radialDist = (mWheel.getSize().y / 2f) * SpinConfig.CLICKER_RADIAL_FACTOR;
        mClickerPos = new PointF(SpinConfig.WHEEL_CENTER_POS.x
                + radialDist * (float) Math.cos(SpinConfig.CLICKER_PLACEMENT_ANGLE + Math.PI / 2),
                SpinConfig.WHEEL_CENTER_POS.y + radialDist
                        * (float) Math.sin(SpinConfig.CLICKER_PLACEMENT_ANGLE + Math.PI / 2));

        mClicker = scene.createSpinClicker();
        mClicker.setPosition(mClickerPos);
        mClicker.setOriginAtCenter();

        radialDist = (mWheel.getSize().y / 2f) * SpinConfig.CLICKER_HOLDER_RADIAL_FACTOR;
        final PointF holderPos = new PointF(
                SpinConfig.WHEEL_CENTER_POS.x + radialDist
                        * (float) Math.cos(SpinConfig.CLICKER_HOLDER_PLACTMENT_ANGLE + Math.PI / 2),
                SpinConfig.WHEEL_CENTER_POS.y + radialDist
                        * (float) Math.sin(SpinConfig.CLICKER_HOLDER_PLACTMENT_ANGLE + Math.PI / 2));

        mClickerHolder = scene.createSpinClickerHolder();

        // The order in which children are added differs with this flag: the holder is added before
        // the wheel and clicker when it is set, and after them otherwise.
        if (SpinConfig.CLICKER_ABOVE_HOLDER) {
            if (mClickerHolder != null) {
                mClickerHolder.setPosition(holderPos);
                mClickerHolder.setOriginAtCenter();
                addChild(mClickerHolder);
            }

            addChild(mWheel);
            addChild(mClicker);
        } else {
            addChild(mWheel);
            addChild(mClicker);
            if (mClickerHolder != null) {
                mClickerHolder.setPosition(holderPos);
                mClickerHolder.setOriginAtCenter();
                addChild(mClickerHolder);
            }
        }

        updateBounds();

    }

    public boolean isSpinning() {
        return CURRENT_STATE != STATE_STOPPED;
    }

    public void onAnimationEnd(final Animator animator) {
        // Only the rotation animator's end moves the state on; each stage method starts the next
        // animation and returns how long to allow it.
        if (animator == mRotationAnimator) {
            mRotationAnimator.stop();
            int wait = FORCE_STOP_INTERVAL;

            switch (CURRENT_STATE) {
                case STATE_SPINNING:
                    CURRENT_STATE = STATE_SLOWING;
                    wait = slow();
                    break;
                case STATE_SLOWING:
                    CURRENT_STATE = STATE_COASTING;
                    wait = coast();
                    break;
                case STATE_COASTING:
                    CURRENT_STATE = STATE_STOPPING;
                    wait = stopping();
                    break;
                case STATE_STOPPING:
                    CURRENT_STATE = STATE_STOPPED;
                    wait = stop();
                    break;
            }
            // stop returns -1, so no new force stop is set after landing; a wait that ends sooner
            // than the current deadline leaves that deadline as it is.
            if (wait > 0) {
                final long tmpStopTime = System.currentTimeMillis() + wait;
                if (tmpStopTime > mSpinForceStopTime) {
                    mSpinForceStopTime = tmpStopTime;
                    setWheelSpinLimit(wait);
                }
            }

        }
    }

    public void onAnimationUpdate(final Animator animator, final float value) {
        // Unfilled slots hold zero, so the first updates ramp up; for example, with a size of 4, a
        // first value of 1.0 gives an average of 0.25.
        mMovingAverage[mAveragingIndex] = value;
        mAveragingIndex = (mAveragingIndex + 1) % SpinConfig.SPIN_AVERAGING_SIZE;
        final float newValue = getMovingAverage();
        mWheel.setRotation(mWheel.getRotation() + newValue);
        addClickerPhase(newValue);
    }

    protected void cancelForceStop() {
        if (mForceStopWheel != null) {
            mScene.mSpinActivity.get().getHandler().removeCallbacks(mForceStopWheel);
        }
    }

    /**
     * Replaces any pending force stop; the runnable stops the animator, reports an error and
     * resets the state so a new spin can start.
     */
    protected void setWheelSpinLimit(final int limit_time_ms) {
        cancelForceStop();

        mForceStopWheel = new Runnable() {
            public void run() {
                mRotationAnimator.stop();
                mScene.spinFinishedWithError();
                CURRENT_STATE = STATE_STOPPED;
            }
        };

        mScene.mSpinActivity.get().getHandler().postDelayed(mForceStopWheel, limit_time_ms);
        mSpinForceStopTime = System.currentTimeMillis() + limit_time_ms;
    }

    public void spin(final float startVel) {
        if (CURRENT_STATE == STATE_STOPPED) {
            CURRENT_STATE = STATE_SPINNING;
            CasinoSoundManager.getInstance().play(SpinAudioVO.BUTTON);
            CasinoSoundManager.getInstance().play(SpinAudioVO.WHEEL);
            // Limit the start velocity that may be used
            direction = startVel > 0 ? 1 : -1;
            int duration;
            // Above 1.5 the wheel turns at a steady 1.5 for SPIN_DURATION; otherwise it speeds up
            // by 1/256 per unit from startVel to 1.5. For example, 0.5 gives (1.5 - 0.5) /
            // 0.00390625 = 256.
            if (Math.abs(startVel) > 1.5f) {
                duration = SpinConfig.SPIN_DURATION;
                mRotationAnimator.start(1.5f * direction, 0, SpinConfig.SPIN_DURATION);
            } else {
                duration = (int) ((1.5f - Math.abs(startVel)) / .00390625f);
                mRotationAnimator.start(startVel, .00390625f * direction, duration);
            }
            // Allows at least FORCE_STOP_INTERVAL, or twice the stage's duration if that is
            // longer.
            setWheelSpinLimit(Math.max(FORCE_STOP_INTERVAL, 2 * duration));
        }
    }

    protected int slow() {
        final int duration = 11 * 256;
        // Slows from 1.5 by 1/2048 per unit over 2816 units, ending at 1.5 - 2816/2048 = 0.125,
        // the speed coast() uses.
        mRotationAnimator.start(1.5f * direction, -1 * direction * 0.00048828125f, duration);
        return 22 * 256;
    }

    protected int coast() {
        // A random 0 to 359 degrees makes the coasting time, and so the landing point, vary; for
        // example, 180 coasts for half of SPIN_DURATION.
        final int degrees = 0 + BonusGameConfig.RANDOM.nextInt(360);
        final int duration = ((SpinConfig.SPIN_DURATION * degrees) / 360);
        mRotationAnimator.start(.125f * direction, 0, duration);
        return 2 * duration;
    }

    protected int stopping() {
        validateRotation();
        final int segmentDegrees = 360 / SpinConfig.BUCKET_SIZE;
        // Truncates the normalised rotation down to a segment boundary; for example, with 12
        // buckets (30° each), a rotation of 100 snaps to 90.
        final int newRotation = (int) (mWheel.getRotation() / (float) (segmentDegrees)) * segmentDegrees;
        // At 0.0625 per unit, a duration of 16 × gap covers exactly the gap; 10 degrees give 160
        // units.
        final int duration = (int) (2 * Math.abs(newRotation - mWheel.getRotation()) / .125f);

        if (newRotation > mWheel.getRotation())
            mRotationAnimator.start(.0625f, 0, duration);
        else
            mRotationAnimator.start(-.0625f, 0, duration);
        return 2 * duration;
    }

    protected int stop() {
        cancelForceStop();
        validateRotation();

        // The end angle is taken relative to the clicker's placement and truncated to whole
        // degrees before it is mapped to a bucket.
        int endAngle = (int) (getWheelRotation() - Math.toDegrees(SpinConfig.CLICKER_PLACEMENT_ANGLE));
        // Negative values modulo 360 need to have 360 added back in
        while (endAngle < 0) {
            endAngle += 360;
        }
        mWinIndex = getWinBucketIndex(endAngle);
        if (mScene.getWinValue(mWinIndex) == 0) {
            // If the bucket has no win value, pick some other bucket
            int tmpWinIndex = 0;
            do {
                tmpWinIndex = BonusGameConfig.RANDOM.nextInt(mScene.mWinIndices.length);
            } while (tmpWinIndex == mWinIndex);
            mWinIndex = tmpWinIndex;
        }
        CasinoSoundManager.getInstance().play(SpinAudioVO.WHEEL_STOP_1);
        // The scene callback runs on the UI thread, not on the thread that delivered the
        // animator's end.
        mScene.mSpinActivity.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mScene.spinFinished();

            }
        });
        return -1;
    }

    public int getWinBucketIndex(final int endAngle) {
        // For example, with 12 buckets, 44° gives round(1.47) = 1 and 350° gives round(11.67) =
        // 12, which the modulo wraps to 0 when there are 12 indices.
        return (Math.round((endAngle % 360) / (360f / SpinConfig.BUCKET_SIZE)) % mScene.mWinIndices.length);
    }

    private float getMovingAverage() {
        float avg = 0f;
        for (int i = 0; i < SpinConfig.SPIN_AVERAGING_SIZE; i++) {
            // Each term is divided before it is summed, so the zero slots still count toward the
            // average.
            avg += mMovingAverage[i] / SpinConfig.SPIN_AVERAGING_SIZE;
        }
        return avg;
    }

    public int getWinIndex() {
        return mWinIndex;
    }

    public void setWheelRotation(final float degrees) {
        mWheel.setRotation(degrees);
    }

    public float getWheelRotation() {
        return mWheel.getRotation();
    }

    public void validateRotation() {
        // Java's float remainder keeps the sign of the dividend, so -30 becomes -30 and then 330
        // once 360 is added back.
        float endRot = mWheel.getRotation() % 360f;
        if (endRot < 0) {
            endRot += 360;
        }
        mWheel.setRotation(endRot);
    }

    public boolean contains(final PointF p) {
        final float translationY = (SpinConfig.WHEEL_CENTER_POS.y - p.y);
        final float translationX = (SpinConfig.WHEEL_CENTER_POS.x - p.x);
        // A circle of half the wheel's width plus a 25-unit margin, centred on the configured
        // wheel centre rather than on this group's position.
        final float radius = (mWheel.getSize().x / 2f) + 25f;
        return (radius * radius) >= ((translationY * translationY) + (translationX * translationX));
    }

    public void addClickerPhase(final float delta) {
        // The phase grows by CLICK_RATE per degree of rotation; each 360 degrees of phase moves
        // the clicker out and back once along the direction (-sin a, cos a), which is its radial
        // line from the wheel centre.
        mClickerPhase += SpinConfig.CLICKER_CLICK_RATE * delta;
        final float ycomp = SpinConfig.CLICKER_DISPLACEMENT * (float) Math.sin(Math.toRadians(mClickerPhase));
        final float newx = mClickerPos.x - (float) Math.sin(SpinConfig.CLICKER_PLACEMENT_ANGLE) * ycomp;
        final float newy = mClickerPos.y + (float) Math.cos(SpinConfig.CLICKER_PLACEMENT_ANGLE) * ycomp;
        mClicker.moveTo(newx, newy);
    }
}

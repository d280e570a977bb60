/*
 * Extends SpinWheelPlayer so the wheel turns inside a centred container that is rotated 180
 * degrees, while the clicker is mirrored and bobs in a looping move animation. stopping() and
 * stopSuddenly() both first call headToStopPosition(), which stops that loop and moves the clicker
 * once to a fixed point above the wheel centre. They then restart mRotationAnimator so that the
 * wheel ends on a bucket-based angle, and report twice the computed duration. getWinBucketIndex()
 * turns the final angle into an index into the scene's win list.
 */
package jp.talveren.casino.bonus.gameshow;

import android.graphics.PointF;

import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.DisplayGroup;

import jp.talveren.casino.bonus.generic.spinwheel.SpinAudioVO;
import jp.talveren.casino.bonus.generic.spinwheel.SpinWheelPlayer;
import jp.talveren.casino.sounds.CasinoSoundManager;

public class GameshowSpinWheel extends SpinWheelPlayer {
    /**
     * mHeadAnimator is shared: the constructor sets it up as a looping bob, and
     * headToStopPosition() changes the same instance into one linear move.
     */
    private MoveAnimator mHeadAnimator;

    public GameshowSpinWheel(GameShowScene scene) {
        super(scene);

        // The centred origin lets the 180-degree rotation turn the wheel about its own middle.
        DisplayGroup wheelContainer = new DisplayGroup();
        wheelContainer.setOriginAtCenter();
        wheelContainer.setRotation(180);
        wheelContainer.setPosition(GameShowConfig.WHEEL_CENTER_POS);
        addChild(wheelContainer);

        // The wheel is put at (0,0) so it sits on the container's origin, then moved from this
        // player into the container.
        mWheel.setPosition(0, 0);
        removeChild(mWheel);
        wheelContainer.addChild(mWheel);

        mClicker.setScale(1f, -1f);

        // set head animator
        PointF clickerPos = mClicker.getPosition();

        mHeadAnimator = new MoveAnimator(GameShowConfig.ACDC_INTER);
        // reverse loop
        mHeadAnimator.setLoop(2);

        // Math.sin and Math.cos take radians. The target is CLICKER_DISPLACEMENT away from
        // mClickerPos along CLICKER_PLACEMENT_ANGLE, and the start is the clicker's current
        // position.
        float toX = mClickerPos.x - GameShowConfig.CLICKER_DISPLACEMENT * (float) Math.sin(GameShowConfig.CLICKER_PLACEMENT_ANGLE);
        float toY = mClickerPos.y + GameShowConfig.CLICKER_DISPLACEMENT * (float) Math.cos(GameShowConfig.CLICKER_PLACEMENT_ANGLE);
        mHeadAnimator.setValues(clickerPos.x, clickerPos.y, toX, toY);
        mHeadAnimator.setDuration(700);
        mClicker.addManipulator(mHeadAnimator);

        // Removing the clicker and adding it again moves it to the end of the child list, after
        // the wheel container.
        mClicker.setRotation(180);
        removeChild(mClicker);
        addChild(mClicker);

        mHeadAnimator.start();
    }


    /**
     * Snaps to the nearest bucket edge. With 12 buckets the snap is 30; rotation 47 gives
     * (47+15)/30 = 2, so the target is 60. Duration is 2*13/0.125 = 208, and a speed of 0.0625
     * over 208 covers the 13 degrees. The method returns 416.
     */
    @Override
    protected int stopping() {
        headToStopPosition(100);
        validateRotation();
        // Integer division, so a BUCKET_SIZE that does not divide 360 truncates the snap angle.
        int wheelSnapAngle = 360 / GameShowConfig.BUCKET_SIZE;
        int snapAngle = (int)((mWheel.getRotation() + wheelSnapAngle/2) / wheelSnapAngle);
        snapAngle *= wheelSnapAngle;
        int duration = (int)(2 * Math.abs(snapAngle - mWheel.getRotation()) / 0.125f);
        if (snapAngle > mWheel.getRotation()) {
            mRotationAnimator.start(0.0625f, 0, duration);
        } else {
            mRotationAnimator.start(-0.0625f, 0, duration);
        }
        return duration * 2;
    }

    /**
     * Targets a point one degree before the middle of a bucket in the direction of travel. With
     * snap 30, rotation 47 and direction 1: (1+1)*30 = 60, plus 15-1, gives 74. With direction -1:
     * 1*30 = 30, minus 15-1, gives 16.
     */
    public void stopSuddenly() {
        CasinoSoundManager.getInstance().play(SpinAudioVO.BUTTON);
        CasinoSoundManager.getInstance().stop(SpinAudioVO.WHEEL);
        validateRotation();
        // find the quickest way to stop
        int wheelSnapAngle = 360 / GameShowConfig.BUCKET_SIZE;

        // find the snap angle closest to the current angle
        int snapAngle = (int) (mWheel.getRotation() / wheelSnapAngle) + (direction > 0 ? 1 : 0);
        snapAngle *= wheelSnapAngle;
        snapAngle += (direction * wheelSnapAngle / 2 - direction);

        // wheel
        headToStopPosition(50);
        // The current speed is kept, so the wheel keeps turning at its present speed to the target
        // instead of slowing. The duration is at least 1.
        float speed = Math.abs(mRotationAnimator.getVelocity());
        int duration = (int)(Math.abs(snapAngle - (mWheel.getRotation())) / speed);
        if (duration <= 0) duration = 1;
        mRotationAnimator.stop();
        mRotationAnimator.start(speed * direction, 0, duration);

        CURRENT_STATE = 103;

        // Doubled, the same as the value stopping() returns.
        duration *= 2;

        if(duration > 0) {
            long tmpStopTime = System.currentTimeMillis() + duration;
            // The force-stop time is only ever pushed later, never earlier.
            if(tmpStopTime > mSpinForceStopTime) {
                mSpinForceStopTime = tmpStopTime;
                setWheelSpinLimit(duration);
            }
        }
    }

    /**
     * With 12 buckets and endAngle 74: (360-74)%360 = 286, and 286/30 = 9.53 rounds to 10. The
     * result is then taken modulo the length of mWinIndices.
     */
    @Override
    public int getWinBucketIndex(int endAngle){
        return (Math.round((360 - endAngle) % 360 / (360f / GameShowConfig.BUCKET_SIZE)) % mScene.mWinIndices.length);
    }
    
    /**
     * Called with 100 by stopping() and 50 by stopSuddenly(). It ends the loop and moves the
     * clicker linearly from mClickerPos to the wheel centre x, at a y offset of
     * (CLICKER_RADIAL_FACTOR - 0.05) times half the wheel height.
     */
    public void headToStopPosition(int duration) {
        // set head animator
        float radial = (GameShowConfig.CLICKER_RADIAL_FACTOR - 0.05f) * mWheel.getSize().y/2;

        float toX = GameShowConfig.WHEEL_CENTER_POS.x;
        float toY = GameShowConfig.WHEEL_CENTER_POS.y + radial;

        mHeadAnimator.stop();
        mHeadAnimator.setInterpolator(GameShowConfig.LIN_INTER);
        // no loop
        mHeadAnimator.setLoop(0);
        mHeadAnimator.setValues(mClickerPos.x, mClickerPos.y, toX, toY);
        mHeadAnimator.setDuration(duration);
        mHeadAnimator.start();
    }

    /**
     * Overridden as a no-op, so the delta is dropped and the clicker moves only through
     * mHeadAnimator.
     */
    @Override
    public void addClickerPhase(float delta) {
        // nothing to do here
    }


}

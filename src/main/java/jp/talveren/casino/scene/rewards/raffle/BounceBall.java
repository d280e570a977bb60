package jp.talveren.casino.scene.rewards.raffle;

import android.graphics.Point;
import android.graphics.PointF;

import com.funzio.pure2D.shapes.Sprite;

import java.util.Random;

/**
 * A sprite that wanders inside the machine's circle while running and, once stopped, jumps to a
 * spot near the bottom and stops updating.
 */
public class BounceBall extends Sprite {

    private final RaffleMachine mMachine;
    private Random mRandom = new Random();
    private boolean mRunning = true;
    private boolean mStopped = false;
    private Point mVeloc;

    public BounceBall(RaffleMachine machine) {
        super();
        mMachine = machine;
    }

    /*
     * (non-Javadoc) If the animation is running, the ball moves randomly If the animation is
     * stopped, the ball moves down to the bottom of the table
     * @see com.funzio.pure2D.Node#update(int)
     */
    @Override
    public boolean update(int deltaTime) {

        super.update(deltaTime);
        if (mStopped == true) {
            // finish updating when the ball reach the bottom
            return false;
        }
        // A fresh random step every frame: x is 1 to 5 and y is 2 to 11, then x gets a random sign
        // and y is made negative.
        mVeloc = new Point(mRandom.nextInt(5) + 1, mRandom.nextInt(10) + 2);
        mVeloc.x *= mRandom.nextFloat() > 0.5 ? 1 : -1;
        mVeloc.y *= -1;
        if (mRunning == false) {
            // move to the bottom directly when the animation is stopped
            PointF pos = mMachine.nextBottomPos();
            // One jump to the bottom position, after which mStopped makes every later update
            // return false at once.
            move(pos.x - mPosition.x, pos.y - mPosition.y);
            mStopped = true;
        } else {
            // The step is scaled by frame time, so a 50 ms frame moves twice the raw velocity.
            float moveX = deltaTime / 25f;
            // Tries both horizontal directions; only the mirrored one is kept when it stays inside
            // the circle.
            boolean moveLeft = mMachine.isInCircular(mPosition.x + mVeloc.x, mPosition.y
                    + mVeloc.y);
            boolean moveRight = mMachine.isInCircular(mPosition.x - mVeloc.x, mPosition.y
                    + mVeloc.y);
            if (moveLeft || moveRight) {
                if (moveRight) {
                    mVeloc.x = -1 * mVeloc.x;
                }
                move(mVeloc.x * moveX, mVeloc.y * moveX);
            } else {
                // move the ball directly when it wants to move to outside the circular
                PointF pos = mMachine.nextRandomPos();
                move(pos.x - mPosition.x, pos.y - mPosition.y);
            }
        }
        return true;
    }

    public void stop() {
        mRunning = false;
    }
}

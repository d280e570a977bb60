/*
 * Builds a raffle machine from a table sprite, a ball container, a frame sprite, six bulbs and
 * eight stacks of five drop balls, all placed by fractions of the table or frame size. The
 * constructor derives a circle (centre and radius) and a ball radius from the frame, and
 * BounceBall moves inside that circle through isInCircular, nextRandomPos and nextBottomPos.
 * start() only queues timed events on RaffleScene: each stack slides to a shared point and each
 * ball then detaches itself, while a self-reposting chain adds 50 bouncing balls and, from 11000
 * ms, stops each one. Bulbs blink in pairs whose angles differ by 180 degrees, once a second from
 * construction onward.
 */
package jp.talveren.casino.scene.rewards.raffle;

import android.graphics.PointF;
import android.view.animation.AccelerateInterpolator;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.shapes.Sprite;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.talveren.jackpot.R;

public class RaffleMachine extends DisplayGroup {

    private final RaffleScene mScene;
    private Sprite mTable;
    private Sprite mFrame;
    private DisplayGroup mContainer;
    private final Random mRandom = new Random();
    private final List<BounceBall> mBalls = new ArrayList<BounceBall>();
    private final PointF[] mBallStartPosRatio;
    private final PointF[] mBulbPosRatio;
    private final float[] mBulbAngle;
    /**
     * Eight rows of five drop balls; addBalls replaces each row by index, so mBallStartPosRatio
     * may hold at most eight entries.
     */
    private final Ball[][] mBallStacks = new Ball[8][5];
    /**
     * Scaled by the table size to place the frame; the other ratio fields are scaled by the frame
     * size.
     */
    private final PointF mFrameOffsetRatio = new PointF(0.092f, 0.345f);
    private final PointF mContainerOffsetRatio = new PointF(0.12519562f, 0.37807184f);
    private final float mRadius;
    private final float mRadiusRatio = 0.14553991f;
    private final float mCentreX;
    private final float mCentreY;
    private final float mBallRadius;
    private final float mBallRadiusRatio = 0.012519562f;
    /**
     * Must hold six: addBulbs reads six entries from mBulbPosRatio and mBulbAngle, and turnOnBulbs
     * reaches index + 3 = 5.
     */
    private final Bulb[] mBulbs = new Bulb[6];

    public RaffleMachine(float x, float y, RaffleScene scene) {
        mScene = scene;
        mBallStartPosRatio = new PointF[] {
                new PointF(0.1627543f, 0.8582231f),
                new PointF(0.1940532f, 0.87712663f),
                new PointF(0.22535211f, 0.88682747f),
                new PointF(0.25508606f, 0.8979592f),
                new PointF(0.28638497f, 0.8979592f),
                new PointF(0.31768388f, 0.89053804f),
                new PointF(0.34898278f, 0.8756957f),
                new PointF(0.37871674f, 0.864564f) };
        mBulbPosRatio = new PointF[] {
                new PointF(0.4201878f, 0.49777362f),
                new PointF(0.4226917f, 0.599629f),
                new PointF(0.20156495f, 0.69276434f),
                new PointF(0.14960876f, 0.6120983f),
                new PointF(0.15039124f, 0.50359166f),
                new PointF(0.36087638f, 0.4083019f) };
        mBulbAngle = new float[] { 0, 35, 145, 180, 215, 325 };
        setPosition(x, y);
        // The table comes before the frame because the frame's position is scaled from the table
        // size. The circle values below read mFrame, so they must follow addFrame.
        addTable();
        addContainer();
        addFrame();
        mRadius = mFrame.getSize().x * mRadiusRatio;
        // The offset ratio locates the top-left of the circle's bounding square within the frame,
        // and adding mRadius moves to its centre. Example: a frame 1000 wide at x 0 gives a radius
        // of about 145.5 and a centre x of about 125.2 + 145.5 = 270.7.
        mCentreX = mFrame.getPosition().x + mFrame.getSize().x * mContainerOffsetRatio.x + mRadius;
        mCentreY = mFrame.getPosition().y + mFrame.getSize().y * mContainerOffsetRatio.y + mRadius;
        mBallRadius = mFrame.getSize().x * mBallRadiusRatio;
        // Bulbs and balls are created last because they read mFrame, mBallRadius and mContainer.
        addBulbs();
        addBalls();
    }

    /**
     * Both steps only queue delayed events on the scene, so start returns at once, and the stacked
     * balls from addBalls stay still until their events fire.
     */
    public void start() {
        dropBalls();
        bounceBalls();
    }

    private void dropBalls() {

        // the inner loop start at 4 is because of the size of balls array
        for (final Ball[] balls : mBallStacks) {
            // Each stack begins 200–399 ms after start, and each of its balls then waits a
            // further, independent 400–599 ms, so the descending k order does not decide which
            // ball moves first.
            mScene.queueEvent(new Runnable() {
                @Override
                public void run() {
                    for (int k = 4; k >= 0; k--) {
                        final Ball ball = balls[k];
                        mScene.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                ball.startMove();
                            }
                        }, mRandom.nextInt(200) + 400);
                    }
                }
            }, mRandom.nextInt(200) + 200);

        }
    }

    public void addBalls() {
        for (int i = 0; i < mBallStartPosRatio.length; i++) {
            PointF posRatio = mBallStartPosRatio[i];
            Ball[] balls = new Ball[5];
            // This is the shared destination for the whole stack: ten ball radii, that is five
            // diameters, from the stack's base point along y.
            PointF position = new PointF(mFrame.getPosition().x + mFrame.getSize().x * posRatio.x,
                    mFrame.getPosition().y + mFrame.getSize().y * posRatio.y - mBallRadius * 10);
            for (int j = 0; j < 5; j++) {
                Ball ball = new Ball();
                ball.setTexture(mScene.getDrawableTexture(R.drawable.probability_sale_win_ball));
                ball.setSize(mBallRadius * 2, mBallRadius * 2);
                // Ball j sits j diameters from the base, so it travels (5 − j) diameters to the
                // shared point. With a duration of 1500 − 150j, ball 0 covers five diameters in
                // 1500 ms and ball 4 covers one diameter in 900 ms.
                ball.setPosition(mFrame.getPosition().x + mFrame.getSize().x * posRatio.x,
                        mFrame.getPosition().y + mFrame.getSize().y * posRatio.y - ball.getSize().x
                                * j);
                ball.initalizeAnimator(position.x, position.y, j);
                balls[j] = ball;
                mContainer.addChild(ball);
            }
            mBallStacks[i] = balls;
        }
    }

    public void bounceBalls() {
        Runnable r = new Runnable() {
            // Kept on the runnable instance, which re-posts itself, so the count carries over from
            // one run to the next.
            private int count = 0;

            @Override
            public void run() {
                BounceBall ball = new BounceBall(RaffleMachine.this);
                ball.setTexture(mScene.getDrawableTexture(R.drawable.probability_sale_win_ball));
                ball.setSize(mBallRadius * 2, mBallRadius * 2);
                ball.setPosition(nextStartPos());
                mBalls.add(ball);
                mContainer.addChild(ball);
                count++;
                if (count < 50) {
                    // keep adding balls until there are 50 of them
                    mScene.queueEvent(this, 100);
                }
            }
        };
        // The first ball appears at 200 ms and one more every 100 ms, so the fiftieth is scheduled
        // at 5100 ms, well before the 11000 ms pass reads mBalls.
        mScene.queueEvent(r, 200);
        // stop all bouncing balls after 11 seconds
        mScene.queueEvent(new Runnable() {
            @Override
            public void run() {
                for (final BounceBall bouncer : mBalls) {
                    mScene.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Each ball stops at its own 0–799 ms offset. Its next update then
                            // snaps it to a bottom position and ends its movement.
                            bouncer.stop();
                        }
                    }, mRandom.nextInt(800));
                }
            }
        }, 11000);
    }

    public void addBulbs() {
        for (int i = 0; i < 6; i++) {
            PointF posRatio = mBulbPosRatio[i];
            Bulb bulb = new Bulb(mScene);
            bulb.setPosition(mFrame.getPosition().x + mFrame.getSize().x * posRatio.x,
                    mFrame.getPosition().y + mFrame.getSize().y * posRatio.y);
            bulb.rotate(mBulbAngle[i]);
            mBulbs[i] = bulb;
            addChild(bulb);
        }
        turnOnBulbs();
    }

    public void turnOnBulbs() {
        Runnable r = new Runnable() {
            // Cycles through 0, 1 and 2, and together with index + 3 lights the pairs (0,3), (1,4)
            // and (2,5), whose angles in mBulbAngle differ by 180 degrees.
            int index = 0;

            @Override
            public void run() {
                // The first run turns off the already-dark pair 0 and 3 and lights 1 and 4. The
                // chain re-posts itself every 1000 ms and has no stop.
                mBulbs[index].off();
                mBulbs[index + 3].off();
                index++;
                if (index > 2) {
                    index = 0;
                }
                mBulbs[index].on();
                mBulbs[index + 3].on();
                mScene.queueEvent(this, 1000);
            }
        };
        mScene.queueEvent(r);
    }

    /**
     * Return true when the point is in circular area. Return false otherwise.
     */
    public boolean isInCircular(float x, float y) {
        // Squared distance is compared with squared radius, which avoids a square root, and a
        // point on the edge counts as inside. Example: centre (0,0), radius 10 and point (6,8)
        // give 100 ≤ 100, which is true.
        float distance = (x - mCentreX) * (x - mCentreX) + (y - mCentreY) * (y - mCentreY);
        return (distance <= mRadius * mRadius);
    }

    private void addTable() {
        mTable = mScene.createSprite(R.drawable.probability_sale_table);
        mTable.setAlive(true);
        addChild(mTable);
    }

    private void addFrame() {
        mFrame = mScene.createSprite(R.drawable.probability_sale_machine);
        mFrame.setPosition(mTable.getSize().x * mFrameOffsetRatio.x, mTable.getSize().y
                * mFrameOffsetRatio.y);
        mFrame.setAlive(true);
        addChild(mFrame);
    }

    private void addContainer() {
        mContainer = new DisplayGroup();
        addChild(mContainer);
    }

    /**
     * @return the start position of a random ball which drops to total balls in circular
     */
    public PointF nextStartPos() {
        // make sure that the angle_degree < 135
        float angleDegree = mRandom.nextInt(90) + 45;
        // Integer angles from 45 to 134 put the point on the circle's edge with a y offset of at
        // least 0.707·mRadius. Example: 90 degrees gives (mCentreX, mCentreY + mRadius).
        float newX = (float) (mRadius * Math.cos(angleDegree * Math.PI / 180));
        float newY = (float) (mRadius * Math.sin(angleDegree * Math.PI / 180));
        return new PointF(mCentreX + newX, mCentreY + newY);
    }

    /**
     * @return the position which a random ball puts when it falls into the bottom of circular
     */
    public PointF nextBottomPos() {
        // Angles from 225 to 314 pick an x on the arc where the sine is at most −0.707.
        int angleDegree = mRandom.nextInt(90) + 225;
        float newX = (float) (mRadius * Math.cos(angleDegree * Math.PI / 180));
        // y is interpolated between r·sin 225° (−0.707r) and r·sin(angle) by a random fraction, so
        // the point lands inside the circle between that arc and the chord at −0.707r. Example:
        // 270 degrees and a fraction of 0.5 give x 0 and y −0.707r + (−r + 0.707r)·0.5 ≈ −0.854r.
        float newY = (float) (mRadius * Math.sin(Math.PI / 180.0 * (180 + 45)) + (mRadius
                * Math.sin(angleDegree * Math.PI / 180) - mRadius
                * Math.sin(Math.PI / 180.0 * (180 + 45))) * mRandom.nextFloat());
        return new PointF(mCentreX + newX, mCentreY + newY);

    }

    /**
     * @return the random position of a ball in circular
     */
    public PointF nextRandomPos() {
        // There are 361 possible values, so both 0 and 360 occur, and they name the same
        // direction.
        int angleDegree = mRandom.nextInt(361);
        // The radius fraction is uniform rather than its square, so points gather more densely
        // toward the centre than an area-uniform pick would place them.
        float radiusRatio = mRandom.nextFloat();
        float newX = (float) (mCentreX + mRadius * Math.cos(angleDegree * Math.PI / 180)
                * radiusRatio);
        float newY = (float) (mCentreY + mRadius * Math.sin(angleDegree * Math.PI / 180)
                * radiusRatio);
        return new PointF(newX, newY);
    }

    public Sprite getTable() {
        return mTable;
    }

    public float getBallRadius() {
        return mBallRadius;
    }

    public DisplayGroup getContainer() {
        return mContainer;
    }

    /**
     * A drop ball that slides to its stack's shared point and then queues its own removal from its
     * parent. startMove needs initalizeAnimator to have run first, because mMoveAnimator is null
     * until then.
     */
    public static class Ball extends Sprite implements Animator.AnimatorListener {

        private MoveAnimator mMoveAnimator;

        public void initalizeAnimator(float destX, float destY, int index) {
            mMoveAnimator = new MoveAnimator(new AccelerateInterpolator());
            // The start values come from the current position, so setPosition must be called
            // before this method.
            mMoveAnimator.setValues(getPosition().x, getPosition().y, destX, destY);
            // decrease duration to move down fast when the index of the ball is higher
            mMoveAnimator.setDuration(1500 - index * 150);
            mMoveAnimator.setListener(this);
            addManipulator(mMoveAnimator);
        }

        public void startMove() {
            mMoveAnimator.start();
        }

        @Override
        public void onAnimationUpdate(Animator animator, float value) {
            // nothing to do here
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // remove the ball once it has finished moving
            queueEvent(new Runnable() {

                @Override
                public void run() {
                    removeFromParent();
                }
            });
        }
    }

    /**
     * Holds two sprites, of which only one is visible at a time. The group takes the lit sprite's
     * size, centres the unlit sprite within it, and starts unlit.
     */
    private static class Bulb extends DisplayGroup {

        private RaffleScene mScene;
        private Sprite mOn;
        private Sprite mOff;

        private Bulb(RaffleScene scene) {
            mScene = scene;
            mOn = mScene.createSprite(R.drawable.probability_sale_bulb_2);
            mOn.setVisible(false);
            setSize(mOn.getSize());
            addChild(mOn);
            mOff = mScene.createSprite(R.drawable.probability_sale_bulb_1);
            mOff.setPosition(getSize().x * 0.5f - mOff.getSize().x * 0.5f, getSize().y * 0.5f
                    - mOff.getSize().y * 0.5f);
            mOff.setVisible(true);
            addChild(mOff);
        }

        private void on() {
            mOff.setVisible(false);
            mOn.setVisible(true);
        }

        private void off() {
            mOn.setVisible(false);
            mOff.setVisible(true);
        }

    }
}

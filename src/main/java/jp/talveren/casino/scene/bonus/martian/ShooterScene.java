/*
 * Base bonus scene: it builds a player and one target per entry in the chosen win bucket, turns
 * touches into queued player actions, hit-tests bullets against live targets and ends the game
 * after NUM_TARGETS_TO_WIN hits. Targets move from mLiveTargets to mDeadTargets as they are hit.
 * The final result is sent only when the floatie animation from the last hit ends. Touch handling
 * never changes the player directly; each action is wrapped in a Runnable passed to queueEvent.
 */
package jp.talveren.casino.scene.bonus.martian;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.text.TextOptions;
import com.funzio.pure2D.utils.ObjectPool;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.scene.bonus.TextFloatie;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

/**
 * The {@link ShooterScene} subclass from {@link BonusGameScene} and displays the player and the targets it shoots at.
 */
public abstract class ShooterScene extends BonusGameScene {

    /**
     * The pools are static, so every ShooterScene instance shares their bullets and particles.
     */
    public static final ObjectPool<ShooterBullet>   BULLET_POOL          = new ObjectPool<ShooterBullet>(8);

    public static final ObjectPool<ShooterParticle> PARTICLE_POOL        = new ObjectPool<ShooterParticle>(32);

    /**
     * Five hits end the game however many targets there are.
     */
    public static final int                         NUM_TARGETS_TO_WIN   = 5;

    public int                                      mBucketSize;

    protected AssetsVO                              mAssetsVO;

    protected BonusGameConfig                       mConfig;

    private ShooterPlayer                           mPlayer;

    private List<ShooterTarget>                     mLiveTargets;

    private List<ShooterTarget>                     mDeadTargets;

    private TextFloatie                             mLastFloatie;

    protected boolean                               mDragging;

    private OnShooterTargetExplodeListener          mExplodeListener;

    private TouchType                               mTouchType;

    public static enum TouchType {
        FIRE, MOVE_AND_FIRE
    };

    public abstract float getBulletSpeed();

    public ShooterScene(BonusGameVO bonusGameVO, BonusGameParamsVO bonusGameResultVO, BonusGameScene.Listener containerListener) {
        super(bonusGameVO, bonusGameResultVO, containerListener);
        // The chosen bucket's length is both the target count and the number of win indices that
        // targets read.
        mBucketSize = bonusGameVO.win_buckets.get(bonusGameResultVO.bucket_id).size();
        // The listener is optional; hit counts go out only if the container listener implements
        // this interface.
        if (containerListener instanceof OnShooterTargetExplodeListener) {
            mExplodeListener = (OnShooterTargetExplodeListener) containerListener;
        }
        mAssetsVO = bonusGameVO.getPayload().getAssets();
        // createConfig runs inside this constructor, before any subclass field is set, so
        // overrides can rely only on their argument.
        mConfig = createConfig(bonusGameVO);
        mLiveTargets = new ArrayList<ShooterTarget>(getNumTargets());
        mDeadTargets = new ArrayList<ShooterTarget>();
        setWinBucket(bonusGameResultVO.bucket_id, getNumTargets());
        mDragging = false;
        setTouchType(TouchType.FIRE);
    }

    // checks to see if the point is within the bounds of the screen
    public boolean isWithinBounds(PointF point) {
        // Only x is checked, against a band that keeps half the player's width on camera: a camera
        // 800 wide and a player 100 wide allow x from 50 to 750.
        PointF newPoint = new PointF(point.x, point.y);
        return !(newPoint.x > getCamera().getSize().x - mPlayer.getWidth() / 2.0f
                || newPoint.x < mPlayer.getWidth() / 2.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (!isGameOver()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                PointF global = getGlobalPoint(event.getX(), event.getY());
                // Pressing on the player starts a drag. Elsewhere, FIRE mode fires at once, and
                // the event also goes to the base scene.
                if (mPlayer.getBounds().contains(global.x, global.y)) {
                    mDragging = true;
                } else {
                    if (mTouchType == TouchType.FIRE) {
                        queueEvent(new Runnable() {
                            public void run() {
                                mPlayer.fire();
                            }
                        });
                    }
                    handled = super.onTouchEvent(event);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                PointF global = getGlobalPoint(event.getX(), event.getY());
                if (!isWithinBounds(global)) {
                    // Moves outside the band are consumed without moving the player.
                    handled = true;
                } else if (mDragging) {
                    // getGlobalPoint reuses one shared point, so x is copied for the queued move.
                    final float globalX = global.x;
                    queueEvent(new Runnable() {
                        public void run() {
                            // Uses the x captured when the event was received.
                            mPlayer.moveTo(globalX - mPlayer.getWidth() / 2.0f, mPlayer.getY());
                        }
                    });
                } else {
                    handled = super.onTouchEvent(event);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Releasing a drag fires from wherever the player was dragged.
                if (mDragging) {
                    mDragging = false;
                    queueEvent(new Runnable() {
                        public void run() {
                            mPlayer.fire();
                        }
                    });
                } else if (mTouchType == TouchType.MOVE_AND_FIRE && !mPlayer.isMoving()) {
                    final PointF global = getGlobalPoint(event.getX(), event.getY());
                    queueEvent(new Runnable() {
                        public void run() {
                            mPlayer.moveToAndFire(global);
                        }
                    });
                } else {
                    handled = super.onTouchEvent(event);
                }
                break;
            }
            default:
                if (!isWithinBounds(getGlobalPoint(event.getX(), event.getY()))) {
                    handled = true;
                } else {
                    handled = super.onTouchEvent(event);
                }
                break;
            }
        }
        return handled;
    }

    protected abstract ShooterPlayer createPlayer();

    protected abstract ShooterTarget createTargetInRow(int row);

    protected abstract BonusGameConfig createConfig(BonusGameVO bonusGameVO);

    /**
     * Creates the targets and the player
     */
    protected void createChildren() {
        super.createChildren();
        createTargets();
        mPlayer = createPlayer();
        mPlayer.setOriginAtCenter();
        addChild(mPlayer);
    }

    /**
     * Creates the targets, spread over four rows
     */
    protected void createTargets() {
        // Targets are split into four rows from 3 down to 0. With 10 targets, each = 2: indices
        // 0–2 go to row 3, 3–4 to row 2, 5–6 to row 1 and 7–9 to row 0. With fewer than four
        // targets only index 0 goes to row 3 and the rest to row 0.
        int eachTargetRowCount = getNumTargets() / 4;

        for (int i = 0; i < getNumTargets(); i++) {
            ShooterTarget target;
            if (i <= eachTargetRowCount) {
                target = createTargetInRow(3);
            } else if (i <= eachTargetRowCount * 2) {
                target = createTargetInRow(2);
            } else if (i <= eachTargetRowCount * 3) {
                target = createTargetInRow(1);
            } else {
                target = createTargetInRow(0);
            }

            mLiveTargets.add(target);
            // Target i carries the i-th win index, so its payout is fixed when it is created.
            target.setResultIndex(mWinIndices[i]);
            addChild(target);
            target.startAnimating();
        }
    }

    public boolean isTargetHit(PointF bulletPosition) {
        // After game over, bullets pass through all targets.
        if (isGameOver())
            return false;
        // Only the first target whose bounds contain the point is hit. The removal from
        // mLiveTargets happens just before returning, so the loop never continues over the changed
        // list.
        for (ShooterTarget target : mLiveTargets) {
            if (target.getBounds().contains(bulletPosition.x, bulletPosition.y)) {
                target.explode();

                float amount = getWinValue(target.getResultIndex());

                shootCoins(amount, target.getPosition());

                mDeadTargets.add(target);
                // The listener gets the hits still needed: after the third hit it is told 2. Once
                // the fifth hit flags game over, no further hits register.
                if (mExplodeListener != null)
                    mExplodeListener.onExplode(NUM_TARGETS_TO_WIN - mDeadTargets.size());

                if (mDeadTargets.size() >= NUM_TARGETS_TO_WIN) {
                    flagGameOver();
                }

                mLiveTargets.remove(target);

                mLastFloatie = createFloatie(Config.formatforBonusGame(amount), getFloatieOptions());
                // The floatie sits 30 px left of the target and half a target height above its y.
                mLastFloatie.setPosition(target.getX() - 30, target.getY() + target.getSize().y / 2.0f);
                mLastFloatie.start(mTextureManager.mBackgroundTexture.getSize().y);

                return true;
            }
        }
        return false;
    }

    protected abstract void shootCoins(float amount, PointF globalPosition);

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Only the end of the last hit's floatie animation finishes the game. Untouched targets
        // get result index -1, and the hit targets are appended, so the array passed on holds
        // every target.
        if (isGameOver() && mLastFloatie.getAnimator() == animator) {
            for (ShooterTarget target : mLiveTargets) {
                target.setResultIndex(-1);
            }
            mLiveTargets.addAll(mDeadTargets);
            doGameOver(mLiveTargets.toArray(new ResultItem[getNumTargets()]));
        }
    }

    protected void setTouchType(TouchType type) {
        mTouchType = type;
    }

    protected abstract TextOptions getFloatieOptions();

    public abstract int getNumberOffset();

    protected int getNumTargets() {
        return mBucketSize;
    }

    public interface OnShooterTargetExplodeListener {
        public void onExplode(int targetsLeft);
    }
}

/*
 * An abstract bonus-game scene that builds a spin wheel, a spin button and a dialog from sprites
 * its subclass supplies, and turns touches into wheel spins. A touch-down on the wheel starts a
 * drag that rotates the wheel directly. On release, the last two touch angles give an angular
 * velocity for spinWheel, which queues SpinWheelPlayer.spin on the GL thread. A tap on the button
 * spins instead with a tiny velocity. The player calls back spinFinished or spinFinishedWithError,
 * and the spin count decides whether the activity gets another turn or the game ends with the
 * winning bucket marked.
 */
package jp.talveren.casino.bonus.generic.spinwheel;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.gl.gl10.textures.TextureOptions;
import com.funzio.pure2D.shapes.Sprite;

import java.lang.ref.WeakReference;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.casino.scene.bonus.BonusGameScene;
import jp.talveren.casino.scene.bonus.ResultItem;
import jp.talveren.casino.vo.BonusGameParamsVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public abstract class SpinScene extends BonusGameScene {
    /**
     * Cleared by spinWheel and set again only through setSpinnable; while false, a touch-down on
     * the wheel starts no drag and a release does nothing.
     */
    private boolean                       mSpinnable             = true;
    /**
     * Counts spins started; spinFinishedWithError takes one back, and the count drives
     * getSpinsRemainning and the game-over check in spinFinished.
     */
    private int                           mNumSpins              = 0;
    protected Sprite                      mSpinButton;
    protected boolean                     mDragging              = false;
    protected long                        mLastTouchTime;
    protected double                      mLastAngle;
    /**
     * The release velocity is measured from this penultimate sample to the release point, so it
     * spans the last move interval plus the release.
     */
    protected long                        mPenultimateTouchTime;
    protected double                      mPenultimateAngle;
    /**
     * The callbacks below call get() with no null check, so the activity must still be alive when
     * they run.
     */
    protected WeakReference<SpinActivity> mSpinActivity;
    protected SpinWheelPlayer             mSpinWheelPlayer;
    public final SpinConfig               mConfig;
    public AssetsVO                       mAssetsVO;

    public abstract Sprite createSpinButton();

    public abstract Sprite createSpinDialog();

    public abstract Sprite createSpinWheel();

    public abstract Sprite createSpinClicker();

    public abstract Sprite createSpinClickerHolder();

    /**
     * Called from the constructor, so an override runs before its own subclass's field
     * initialisers and must not depend on them.
     */
    public SpinConfig getSpinConfig(boolean isTablet) {
        return new SpinConfig(isTablet);
    }

    /**
     * Created lazily; the SpinWheelPlayer constructor calls back into createSpinWheel,
     * createSpinClicker and createSpinClickerHolder on this scene.
     */
    public SpinWheelPlayer getSpinWheelPlayer() {
        if (mSpinWheelPlayer == null) {
            mSpinWheelPlayer = new SpinWheelPlayer(this);
        }
        return mSpinWheelPlayer;
    }

    public SpinScene(BonusGameVO bonusGameVO, BonusGameParamsVO params, Listener listener, SpinActivity spinActivity) {
        super(bonusGameVO, params, listener);
        mAssetsVO = bonusGameVO.getPayload().getAssets();
        mConfig = getSpinConfig(bonusGameVO.getMachineVO().isTablet());
        setWinBucket(params.bucket_id, SpinConfig.BUCKET_SIZE);
        mSpinActivity = new WeakReference<SpinActivity>(spinActivity);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // set mip-mapping
        TextureOptions.getDefault().inMipmaps = 1;
    }

    @Override
    protected void createChildren() {
        super.createChildren();
        // Makes sure mSpinWheelPlayer is set, because the next line reads the field directly.
        getSpinWheelPlayer();
        addChild(mSpinWheelPlayer);
        mSpinButton = createSpinButton();
        // Auto-updated bounds keep the getBounds hit test in onTouchEvent in line with the
        // button's placement over the wheel centre.
        mSpinButton.setAutoUpdateBounds(true);
        mSpinButton.setPosition(SpinConfig.WHEEL_CENTER_POS);
        mSpinButton.setOriginAtCenter();
        addChild(mSpinButton);
        final Sprite spinDialog = createSpinDialog();
        spinDialog.setAutoUpdateBounds(true);
        spinDialog.setOriginAtCenter();
        spinDialog.setPosition(SpinConfig.DIALOG_BOX_POS);
        addChild(spinDialog);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Once the game is over, touches are not consumed.
        if (isGameOver())
            return false;
        // Get the event so we know what to do
        final int action = event.getAction();
        // Get our point from the event, then convert it to a point on the wheel
        // matrix
        final PointF p = getGlobalPoint(event.getX(), event.getY());
        // Do the processing on the event
        if (action == MotionEvent.ACTION_DOWN) {
            // A press on the button only tints it; the spin happens on release, where a non-null
            // colour marks that the press began on the button.
            if (mSpinButton.getBounds().contains(p.x, p.y)) {
                mSpinButton.setColor(SpinConfig.SPIN_BUTTON_PRESSED_COLOR);
            } else if (mSpinWheelPlayer.contains(p) && mSpinnable) {
                // Angle in radians of the touch around the wheel centre, in (-pi, pi].
                mLastAngle = Math.atan2(p.y - SpinConfig.WHEEL_CENTER_POS.y, p.x - SpinConfig.WHEEL_CENTER_POS.x);
                mLastTouchTime = System.nanoTime();
                mDragging = true;
            }
        } else if (mDragging && 2 == action) {
            final double touchAngle = Math.atan2(p.y - SpinConfig.WHEEL_CENTER_POS.y, p.x
                    - SpinConfig.WHEEL_CENTER_POS.x);
            mPenultimateTouchTime = mLastTouchTime;
            mLastTouchTime = System.nanoTime();
            // The drag turns the wheel by the raw change in degrees and advances the clicker by
            // the same amount, so it ticks while the wheel is dragged.
            final float diffAngle = (float) Math.toDegrees(touchAngle - mLastAngle);
            mSpinWheelPlayer.setWheelRotation(mSpinWheelPlayer.getWheelRotation() + diffAngle);
            mSpinWheelPlayer.addClickerPhase(diffAngle);
            mPenultimateAngle = mLastAngle;
            mLastAngle = touchAngle;
        } else if (1 == action) {
            if (mSpinnable == false) {
            } else if (mDragging) {
                final double touchAngle = Math.atan2(p.y - SpinConfig.WHEEL_CENTER_POS.y, p.x
                        - SpinConfig.WHEEL_CENTER_POS.x);
                // Seconds since the penultimate sample; for example, angleStep(3.0, -3.0) ≈ 0.283
                // rad over 0.02 s gives about 14.2, which spin later caps at 1.5.
                final float timeDiff = (System.nanoTime() - mPenultimateTouchTime) / 1000000000f;
                final float wheelAngularVelocity = (float) angleStep(mPenultimateAngle, touchAngle) / (timeDiff);
                // When the two samples share an angle, the drag ends without a spin and mSpinnable
                // stays true.
                if (wheelAngularVelocity == 0) {
                    // Never spin the wheel at zero speed
                    mDragging = false;
                    return true;
                }
                mSpinButton.setColor(SpinConfig.SPIN_BUTTON_PRESSED_COLOR);
                spinWheel(wheelAngularVelocity);
                mDragging = false;
            } else {
                // The release counts only if the press started on the button (colour set) and ends
                // inside it; any other release clears the pressed tint.
                if (mSpinButton.getBounds().contains(p.x, p.y) && mSpinButton.getColor() != null) {
                    // A non-zero value, so spinWheel takes the scaling path and spin takes its
                    // accelerating branch, since the value is below 1.5.
                    spinWheel(0.0001f);
                } else {
                    mSpinButton.setColor(null);
                }
            }
        }
        return true;
    }

    protected void spinWheel(final float initSpinVelocity) {
        // Counting and locking happen before the queued runnable runs, so further touches cannot
        // start a second spin in between.
        mNumSpins++;
        mSpinnable = false;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Make the wheel spin
                final Random randomGen = new Random();
                final float limit = randomGen.nextFloat() * .003f;
                // Scales the release velocity by a random 0.8 to 1.2; for example, 2.0 becomes 1.6
                // to 2.4.
                final float startVel = randomGen.nextFloat() * .4f + .8f;
                mSpinWheelPlayer.spin(initSpinVelocity == 0 ? .001f * limit : initSpinVelocity * startVel);
            }
        });
    }

    public boolean isSpinnable() {
        return mSpinnable;
    }

    /**
     * Re-enabling also clears the button tint on the GL thread; disabling leaves the tint as it
     * is.
     */
    public void setSpinnable(final boolean spinnable) {
        mSpinnable = spinnable;
        if (spinnable)
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mSpinButton != null)
                        mSpinButton.setColor(null);
                }
            });
    }

    public int getSpinsRemainning() {
        return SpinConfig.SPIN_MAX_TRIES - mNumSpins;
    }

    public void doGameOver() {
        int winBucketIndex = mSpinWheelPlayer.getWinIndex();
        // For example, if BUCKET_OFFSET were 2 and BUCKET_SIZE 8, a player index of 7 maps to (2 +
        // 7) % 8 = 1.
        winBucketIndex = (SpinConfig.BUCKET_OFFSET + winBucketIndex) % SpinConfig.BUCKET_SIZE;
        ResultItem[] resultItems = new SpinResultItem[SpinConfig.BUCKET_SIZE];
        for (int i = 0; i < resultItems.length; i++) {
            resultItems[i] = new SpinResultItem();
            // Only the winning slot carries its own index; every other slot gets -1.
            if (i == winBucketIndex) {
                resultItems[i].setResultIndex(winBucketIndex);
            } else {
                resultItems[i].setResultIndex(-1);
            }
        }
        doGameOver(resultItems);
    }

    /**
     * Reached through the player's runOnUiThread post; after fewer than three spins the activity
     * takes over, and from the third spin on the game ends.
     */
    public void spinFinished() {
        // In thread callback called as wheel stops
        if (mNumSpins < 3)
            mSpinActivity.get().spinFinished();
        else
            doGameOver();
    }

    public void spinFinishedWithError() {
        // A failed spin is handed back, so it does not use up a try; this runs from the player's
        // force-stop runnable.
        --mNumSpins;
        mSpinActivity.get().spinFinishedWithError();
    }

    /**
     * The turn from one touch angle to the next, wrapped into (-pi, pi], so a drag across the
     * atan2 seam keeps its sign and size.
     */
    protected static double angleStep(double from, double to) {
        // For example, from 3.0 to -3.0 the raw step of -6.0 is below -pi, so 2π is added and the
        // result is about 0.283.
        double step = to - from;
        if (step > Math.PI) {
            step -= 2 * Math.PI;
        } else if (step < -Math.PI) {
            step += 2 * Math.PI;
        }
        return step;
    }
}

/*
 * Runs the slot machine scene: once the texture manager finishes loading, it calls onLoadTextures,
 * which sizes the camera from the front texture, sets anchor points, builds the coin fountain and
 * the slot machine, and then tells the listener the scene is ready. Each touch is converted to
 * scene coordinates. When the machine is ready and in tap-spin mode, touches drag the reels;
 * otherwise a down touch fast-forwards the reels and any big win and shows a star burst. Effects
 * such as balloons, boost text and frenzy dismissal are queued with queueEvent, some with a delay,
 * instead of being built inline. The listener passed to the constructor is cast both to
 * SlotMachine.SlotMachineListener and to SlotActivity, so it must implement both.
 */
package jp.talveren.casino.scene;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.frenzy.scene.FrenzyOverlay;
import jp.talveren.casino.scene.animations.Balloon;
import jp.talveren.casino.scene.animations.GravityCoin;
import jp.talveren.casino.scene.animations.GravityCoinFountain;
import jp.talveren.casino.scene.animations.TouchStar;
import jp.talveren.casino.scene.machine.SlotMachine;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.MajorSymbolVO;
import jp.talveren.jackpot.CasinoApplication;

public class MainScene extends MachineScene implements GravityCoin.Listener {
    // game objects

    public SlotMachine mSlotMachine;
    public FrenzyOverlay mFrenzyOverlay;

    /**
     * Reused for every touch: screenToGlobal writes into it, and the queued fast-forward and
     * touch-star runnables read it later.
     */
    protected PointF mTouchPoint; // to avoid recreating

    private PointF mSceneCenterLeft;
    private PointF mSceneCenterRight;
    private PointF mSceneTopCenter;

    private GravityCoinFountain mCoinFountain;
    /**
     * The camera fields and mScale are set only in onLoadTextures, so until then the getters
     * return null or 0.
     */
    private volatile PointF mCameraPosition;
    private volatile PointF mCameraSize;
    private volatile float mScale;

    /**
     * The Y in scene coordinates where a drag began; -1 means no drag is in progress, and
     * ACTION_MOVE is ignored unless this value is above 0.
     */
    private float mDragStartY = -1;
    private float mDragDelta = 0;
    /**
     * Becomes true once a drag moves more than 10 units from its start, and decides whether
     * ACTION_UP reports the touch as handled.
     */
    private boolean mDragActivated = false;

    public MainScene(MachineSceneListener listener) {
        super();
        setListener(listener);

        setAxisSystem(1);
        setRenderContinueously(true);

        setUIEnabled(true);
    }

    /**
     * Creates the synchronous MainTextureManager; start and createMajorAtlas cast mTextureManager
     * to that type, and onLoadTextures reads its front texture.
     */
    protected TextureManager createDefaultTextureManager() {
        mTextureManager = new MainTextureManager(this, mStage.getResources());
        return mTextureManager;
    }

    /**
     * Called by the texture manager when loading completes; everything here depends on the front
     * texture size, so it must run only after that texture exists.
     */
    protected void onLoadTextures() {
        final PointF backSize = ((MainTextureManager) mTextureManager).mFrontTexture.getSize();

        float cameraHeight = backSize.y;
        // The camera keeps the texture's full height and the display's aspect ratio. Example: a
        // 1536-tall texture on a 1136x640 display gives mScale 2.4 and a camera of 2726.4x1536.
        mScale = cameraHeight / Config.DISPLAY_SIZE.y;
        float cameraWidth = Config.DISPLAY_SIZE.x * mScale;
        mCameraSize = new PointF(cameraWidth, cameraHeight);
        Camera camera = new Camera(mCameraSize);
        // Centring on the texture's midpoint keeps the whole texture height in view.
        camera.moveTo(backSize.x / 2, backSize.y / 2);
        mCameraPosition = new PointF(camera.getPosition().x, camera.getPosition().y);
        setCamera(camera);

        // calculate some relative positions
        mSceneCenter = new PointF(backSize.x / 2, backSize.y / 2);
        mSceneCenterRight = new PointF(backSize.x, backSize.y / 2);
        mSceneCenterLeft = new PointF(0, backSize.y / 2);
        mSceneTopCenter = new PointF(backSize.x / 2, 0);
        mSceneBottomRight = new PointF(backSize.x, backSize.y);

        // The coin start sits at 95% of the texture width with y equal to the texture height; the
        // end sits at half the width with y at 100 scaled scene units.
        mCoinStart = new PointF(backSize.x * 0.95f, backSize.y);
        mCoinEnd = new PointF(backSize.x * 0.5f, 100 * Config.SCENE_SCALE.y);

        // The fountain spans the camera width (display width times mScale) and is scaled by mScale
        // on the y axis only.
        mCoinFountain = new GravityCoinFountain(this, this, 0, 0, (int) (Config.DISPLAY_SIZE.x * mScale));
        mCoinFountain.setAxisSystem(1);
        mCoinFountain.setAngleRange(60);
        mCoinFountain.setCoinDelay(15);
        mCoinFountain.setGravity(-4);
        mCoinFountain.setScale(new PointF(1, mScale));
        mCoinFountain.setCoinAutoDeath(false);
        mCoinFountain.setVelocityModifier(20.0f);

        // Runs after the camera and anchor points are set, and before the listener receives
        // onSceneReady.
        createChildren();

        // we'll add it only when used
        mFrenzyOverlay = new FrenzyOverlay(this);

        if (getListener() != null) {
            getListener().onSceneReady();
        }
    }

    /**
     * Starts texture loading; MainTextureManager calls onLoadTextures back when it finishes.
     */
    public void start() {
      ((SceneTextureManager) mTextureManager).loadTextures();
    }

    /**
     * Loads one major symbol's atlas on demand; the manager skips any name it has already loaded.
     */
    public void createMajorAtlas(MajorSymbolVO symbol) {
      ((MainTextureManager) mTextureManager).loadMajorAtlas(symbol);
    }

    protected void createChildren() {
        mSlotMachine = new SlotMachine(this, Model.getInstance().mMachineVO, (SlotMachine.SlotMachineListener) getListener());
        addChild(mSlotMachine);
    }

    /**
     * Splits the amount into at most 50 big coins (whole hundreds) and at most 50 small coins (the
     * remainder below 100). Example: 1234 gives 12 big and 34 small, and 7550 gives 50 and 50. No
     * coins are shot before onLoadTextures creates the fountain.
     */
    public void dropIAPCoins(float amount, int groundY) {
        int big = (int) Math.min(50, amount / 100);
        int small = (int) Math.min(50, amount % 100);

        if (mCoinFountain != null) {
            mCoinFountain.setGround(groundY);
            mCoinFountain.shootSmallCoins(small, 0, mSceneTopCenter.y, 50, 335);
            mCoinFountain.shootBigCoins(big, 0, mSceneTopCenter.y, 50, 335);
        }
    }

    public int getLastCoinDuration()
    {
        return mLastCoinDuration;
    }

    public void createBalloons() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // No balloons are made when there is no texture manager.
                if (mTextureManager != null) {
                    Balloon balloon;
                    for (int i = 0; i < 30; i++) {
                        balloon = new Balloon(MainScene.this);
                        // Each balloon starts at a random x within the display width, with y set
                        // one balloon height beyond the display height.
                        balloon.setPosition(Config.RANDOM.nextInt(Config.DISPLAY_SIZE.x), Config.DISPLAY_SIZE.y + balloon.getSize().y);
                        balloon.startAnimation();
                        addChild(balloon);
                    }
                }
            }
        });
    }

    public void showBoostMultiplier(final int boostID) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                final PointF backSize = ((MainTextureManager) mTextureManager).mFrontTexture.getSize();
                // The same ratio as mScale, recomputed here from the front texture.
                final float scale = backSize.y / Config.DISPLAY_SIZE.y;
                final PulsatingBoostText boostText = new PulsatingBoostText(MainScene.this, CasinoApplication.getInstance(), scale);
                boostText.setZ(0.3f);
                boostText.setAlphaTestEnabled(true);
                addChild(boostText);
                boostText.setPosition(mSceneCenterRight);
                // The start call is queued with a delay of 200 after the text is added; the text
                // travels from the right-centre anchor, through the centre, to the left-centre
                // anchor.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        boostText.start(boostID, mSceneCenterRight.x, mSceneCenterRight.y, mSceneCenter.x,
                                mSceneCenter.y, mSceneCenterLeft.x, mSceneCenterLeft.y);
                    }
                }, 200);
            }
        });
    }

    /**
     * Bursts 20 stars at the given point and adds each one as a scene child.
     */
    private void createTouchStars(PointF point) {
        TouchStar star;
        for (int i = 0; i < 20; i++) {
            star = TouchStar.newInstance(this);
            star.startAnimation(point);
            addChild(star);
        }
    }

    /**
     * UI touches go through the same handling as scene touches.
     */
    public boolean onUITouchEvent(MotionEvent event) {
      return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // super runs first, but its result is ignored; only this method's own handled flag is
        // returned.
        super.onTouchEvent(event);

        boolean handled = false;

        final int action = event.getAction();

        {
            if (mTouchPoint == null) {
                mTouchPoint = new PointF();
            }

            // The touch is converted to scene coordinates before choosing between drag-spin and
            // tap handling.
            screenToGlobal(event.getX(), event.getY(), mTouchPoint);
            // Handle drag spin when the machine is ready for tap spins
            if (mSlotMachine.isReady() && mSlotMachine.isTapSpin()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    mDragStartY = mTouchPoint.y;
                    mDragDelta = 0;
                    mDragActivated = false;
                } else if (action == MotionEvent.ACTION_MOVE && mDragStartY > 0) {
                    // The delta is measured from the ACTION_DOWN point, not from the previous
                    // move.
                    mDragDelta = mTouchPoint.y - mDragStartY;
                    if (!mDragActivated && Math.abs(mDragDelta) > 10) {
                        mDragActivated = true;
                    }
                    // The runnable reads mDragDelta when it runs, so it applies the latest delta
                    // even if several moves were queued.
                    queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            mSlotMachine.dragReels(mDragDelta);
                        }
                    });
                } else if (action == MotionEvent.ACTION_UP) {
                    // A touch that never passed the 10-unit threshold returns false.
                    handled = mDragActivated;
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                // Outside drag-spin mode, a down touch clears the drag state, so a later move
                // without a fresh down does nothing.
                mDragStartY = -1;
                mDragActivated = false;
                // Fast-forwards the reels and any big win, then bursts stars at the touch point.
                queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        mSlotMachine.fastForward(mTouchPoint);

                        if (mSlotMachine.getBigWin() != null) {
                            mSlotMachine.getBigWin().fastForward();
                        }


                        createTouchStars(mTouchPoint);
                    }
                });

                // The sound plays on every such down touch, whether or not anything was
                // fast-forwarded.
                CasinoSoundManager.getInstance().play(0);
            }
        }
        return handled;
    }

    @Override
    public void onGravityCoinStopped(GravityCoin coin, float velocity) {
        // Instead of letting the coin rest, this sends it along a curve: through a random point
        // within 150 units of the centre, past a control point at 1.5 times the right edge with y
        // 0, ending at the top-centre anchor over 700. Example: a centre of (568, 320) gives a
        // first point with x in 418..717 and y in 170..469.
        coin.stopShootAnimation();

        PointF c1 = new PointF();
        PointF c2 = new PointF();

        c1.x = mSceneCenter.x - 150 + Config.RANDOM.nextInt(300);
        c1.y = mSceneCenter.y - 150 + Config.RANDOM.nextInt(300);
        c2.x = mSceneBottomRight.x * 1.5f;
        c2.y = 0;

        coin.smoothMoveTo(c1.x, c1.y, c2.x, c2.y, mSceneTopCenter.x, mSceneTopCenter.y, 700);
    }

    public float getScale() {
        return mScale;
    }

    public PointF getCameraSize() {
        return mCameraSize;
    }

    public PointF getCameraPosition() {
        return mCameraPosition;
    }

    public void showFrenzyOverlay() {
        // The overlay is a scene child only while it is shown; hideFrenzyOverlay removes it again.
        addChild(mFrenzyOverlay);
        mFrenzyOverlay.setVisible(true);
    }

    public void hideFrenzyOverlay() {
        removeChild(mFrenzyOverlay);
        mFrenzyOverlay.setVisible(false);
    }

    public void dismissFrenzy(boolean delay) {
        // Hides the piggy bank after 2500 when delay is true, otherwise on the next queued run;
        // the frenzy event manager is told at once, before the piggy bank hides.
        queueEvent(new Runnable() {
            public void run() {
                mFrenzyOverlay.hidePiggyBank();
            }
        }, delay ? 2500 : 0);
        getPlayActivity().getFrenzyEventManager().dismissFrenzy();
    }


    /**
     * Requires the listener to be a SlotActivity; any other listener type causes a
     * ClassCastException here.
     */
    public SlotActivity getPlayActivity() {
        return (SlotActivity) getListener();
    }

}

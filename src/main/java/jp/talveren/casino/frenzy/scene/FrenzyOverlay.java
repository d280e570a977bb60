/*
 * Runs the full-screen frenzy presentation: a spinning title over a fading disco background and
 * starburst, a countdown, a progress bar with a piggy bank, rotating announcement texts, and coin
 * showers. The constructor builds every sprite hidden and wires its animators once. Public methods
 * then start `Timeline`s or animators rather than building new objects. `showTitle` plays a 3000
 * ms timeline that ends in `OnFrenzyTitleShown`. `startCountDown` plays a 4500 ms timeline that
 * fades the title, runs the countdown, slides in the progress bar and piggy bank, and ends in
 * `OnFrenzyCountDownComplete`. Announcements go through an auto-starting `ActionQueue` and reuse
 * three text slots in turn.
 */
package jp.talveren.casino.frenzy.scene;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.funzio.pure2D.animators.ActionQueue;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.SequenceAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.effects.sparks.SparkGroup;
import com.funzio.pure2D.effects.sparks.TriangleSpark;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.shapes.Sprite;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.frenzy.FrenzyEventManager;
import jp.talveren.casino.frenzy.FrenzyPayload;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.casino.scene.animations.ShootingCoin;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.R;

/**
 * Displays frenzy-related background textures, the title of the frenzy mode, and a visual countdown
 * before the frenzy mode begins.
 *
 */
public class FrenzyOverlay extends DisplayGroup {



    /**
     * Number of triangle sparks in the light ring that rotates behind the activated piggy bank.
     */
    public static final int PIGGY_BANK_SPARK_NUM = 20;
    public static final GLColor PIGGY_BANK_SPARK_COLOR1 = new GLColor(1.0f, 1.0f, 0.0f, 1.0f);
    /**
     * Has alpha 0, so it is fully transparent; it is passed twice to the spark group next to the
     * opaque first colour.
     */
    public static final GLColor PIGGY_BANK_SPARK_COLOR2 = new GLColor(1.0f, 0.8f, 0.0f, 0.0f);

    /**
     * Called when the title timeline reaches its 3000 ms end, after the title has spun in and
     * settled.
     */
    public interface OnFrenzyTitleShown {
        public void onFrenzyTitleShown();
    }

    /**
     * Called when the 4500 ms countdown timeline ends, which is one second after the progress bar
     * and piggy bank start sliding in.
     */
    public interface OnFrenzyCountDownComplete {
        public void onFrenzyCountDownComplete();
    }

    /**
     * Fetched from the scene once in the constructor. Sprites with a centered origin are placed at
     * this point, so it acts as the view center for layout.
     */
    private final PointF mCameraPos;
    private final PointF mCameraSize;

    private FrenzyTextureHelper mTextureHelper;

    private Sprite mDiscoBlur;

    private Sprite mStarburst;

    private Sprite mFrenzyModeText;

    private FrenzyProgressBar mFrenzyProgressBar;
    // Reused to avoid allocating a new point on every query
    private PointF mFrenzyProgressFillTop;

    private FrenzyPiggyBank mPiggyBank;
    private SparkGroup mPiggyBankLights;
    private FrenzyPiggyBankText mPiggyBankTextTop;
    private FrenzyPiggyBankText mPiggyBankTextBottom;

    private FrenzyCountdown mCountDown;

    /**
     * Three slots of each kind are reused round-robin through `mAnnounceTextIndex`, so at most
     * three announcements of a kind are on screen at once.
     */
    private FrenzyAnnouncementText[] mSlideInAnnounements;
    private FrenzyText[] mCenterAnnounements;

    private OnFrenzyTitleShown mOnFrenzyTitleShownListener;
    private OnFrenzyCountDownComplete mOnFrenzyCountDownCompleteListener;

    private Timeline mFrenzyTitleTimeline;
    private Timeline mFrenzyCountDownTimeline;
    private Timeline mPiggyBankShakeTimeline;

    private MoveAnimator mProgressMoveAnimator;
    private AlphaAnimator mProgressFadeAnimator;
    private MoveAnimator mPiggyBankMoveAnimator;
    private AlphaAnimator mPiggyBankAlphaAnimator;
    private AlphaAnimator mPiggyBankTopTextFadeAnimator;
    private AlphaAnimator mPiggyBankBottomTextFadeAnimator;
    private RotateAnimator mPiggyBankLightsRotateAnimator;
    private AlphaAnimator mPiggyBankFadeAnimator;
    private RotateAnimator mPiggyBankShakeAnimator;
    private AlphaAnimator mBackgroundAlphaAnimator;
    private AlphaAnimator mStarBurstAlphaAnimator;
    private RotateAnimator mTitleRotater;
    private ScaleAnimator mTitleScaleUpAnimator;
    private ScaleAnimator mTitleScaleDownAnimator;
    private AlphaAnimator mTitleFadeAnimator;

    private SequenceAnimator mSequenceAnimator;

    private ActionQueue mAnnouncementQueue;

    /**
     * Next slot `getAnnounceIndex` hands out; it stays in the range 0 to 2.
     */
    private int mAnnounceTextIndex = 0;

    /**
     * Builds every child hidden, then wires all animators. The order of `addChild` calls sets
     * drawing order: the disco blur is first, and the lights go in before the piggy bank they
     * surround.
     */
    public FrenzyOverlay(MainScene scene) {
        mScene = scene;
        setZ(0.3f);

        // Textures must be loaded before any `getTexture` call below can supply the sprites.
        mTextureHelper = new FrenzyTextureHelper(mScene.getTextureManager());
        mTextureHelper.loadTextures();

        // The casts rely on the scene passed in being a `MainScene`, which the constructor
        // parameter already guarantees.
        mCameraSize = ((MainScene) mScene).getCameraSize();
        mCameraPos = ((MainScene) mScene).getCameraPosition();

        mDiscoBlur = new Sprite();
        mDiscoBlur.setTexture(mTextureHelper.getTexture("frenzy/frenzy_discoblur_bg.png"));
        mDiscoBlur.setSize(mCameraSize);
        mDiscoBlur.setPosition(0, 0);
        mDiscoBlur.setBlendFunc(BlendFunc.getPremultipliedAlpha());
        mDiscoBlur.setVisible(false);
        addChild(mDiscoBlur);

        mStarburst = new Sprite();
        mStarburst.setTexture(mTextureHelper.getTexture("frenzy/frenzy_starburst.png"));
        mStarburst.setOriginAtCenter();
        mStarburst.setPosition(mCameraPos);
        mStarburst.setVisible(false);
        addChild(mStarburst);

        mFrenzyModeText = new Sprite();
        mFrenzyModeText.setTexture(mTextureHelper.getTexture("frenzy/frenzy_title_text.png"));
        mFrenzyModeText.setOriginAtCenter();
        mFrenzyModeText.setPosition(mCameraPos);
        mFrenzyModeText.setVisible(false);
        addChild(mFrenzyModeText);

        // The bar's multiplier layout comes from the current machine's frenzy multiplier map in
        // the shared model.
        mFrenzyProgressBar = new FrenzyProgressBar(mTextureHelper, ((SlotMachineVO) Model
                .getInstance().mMachineVO).frenzy_multipliers_map);
        // Place the progress bar against the right edge of the camera, vertically centered.
        mFrenzyProgressBar.setPosition(mCameraPos.x + mCameraSize.x / 2
                - mFrenzyProgressBar.getWidth(), mCameraPos.y - mFrenzyProgressBar.getHeight()
                / 2);
        addChild(mFrenzyProgressBar);
        mFrenzyProgressBar.setVisible(false);
        mFrenzyProgressFillTop = new PointF();

        mPiggyBank = new FrenzyPiggyBank(mTextureHelper);
        mPiggyBank.setVisible(false);
        mPiggyBank.setAnchorPosition(mCameraPos.x, mCameraPos.y);
        
        // Spark sizes are derived from the piggy bank width: for a width of 100 the four values
        // are 200, 250, 100 and 120.
        mPiggyBankLights = new SparkGroup(TriangleSpark.class, PIGGY_BANK_SPARK_NUM,
                (int)mPiggyBank.getWidth()*2, (int)mPiggyBank.getWidth()*2+50, (int)mPiggyBank.getWidth()*2/2, (int)mPiggyBank.getWidth()*2/2+20,
                PIGGY_BANK_SPARK_COLOR1, PIGGY_BANK_SPARK_COLOR2,PIGGY_BANK_SPARK_COLOR2);
        mPiggyBankLights.setVisible(false);
        mPiggyBankLights.setOriginAtCenter();
        mPiggyBankLights.setPosition(mCameraPos);
        addChild(mPiggyBankLights);
        
        // Added after the lights, so the piggy bank is drawn over them.
        addChild(mPiggyBank);
        mPiggyBankTextTop = new FrenzyPiggyBankText();
        mPiggyBankTextTop.setVisible(false);
        addChild(mPiggyBankTextTop);
        mPiggyBankTextTop.setText(Config.RESOURCES.getString(R.string.frenzy_piggy_bank_1));
        // The origin sits at the text's horizontal center and its full height. Placed half a
        // piggy-bank height from the center on one side, the text lines up against the bank's
        // edge.
        mPiggyBankTextTop.setOrigin(0.5f * mPiggyBankTextTop.getWidth(), mPiggyBankTextTop.getHeight());
        mPiggyBankTextTop.setPosition(mCameraPos.x, mCameraPos.y - 0.5f * mPiggyBank.getHeight());
        
        mPiggyBankTextBottom = new FrenzyPiggyBankText();
        mPiggyBankTextBottom.setVisible(false);
        addChild(mPiggyBankTextBottom);
        mPiggyBankTextBottom.setText(Config.RESOURCES.getString(R.string.frenzy_piggy_bank_2));
        // This origin is at y 0, mirroring the top text, so the two labels sit on opposite sides
        // of the piggy bank.
        mPiggyBankTextBottom.setOrigin(0.5f * mPiggyBankTextBottom.getWidth(), 0f);
        mPiggyBankTextBottom.setPosition(mCameraPos.x, mCameraPos.y + 0.5f * mPiggyBank.getHeight());

        mCountDown = new FrenzyCountdown(mScene, 3, mTextureHelper);
        mCountDown.setOriginAtCenter();
        mCountDown.setPosition(mCameraPos);
        mCountDown.setVisible(false);
        addChild(mCountDown);

        mSlideInAnnounements = new FrenzyAnnouncementText[3];
        mCenterAnnounements = new FrenzyText[3];
        for (int i = 0; i < mSlideInAnnounements.length; i++) {
            mSlideInAnnounements[i] = new FrenzyAnnouncementText(mScene, mTextureHelper);
            mSlideInAnnounements[i]
                    .setFrenzyTextAnimator(new FrenzyAnnounceAnimator(mSlideInAnnounements[i]
                            .getTextObject(), this, mCameraSize, mCameraPos));
            // Copied to a final local so each anonymous listener captures its own slot; the loop
            // variable cannot be captured.
            final FrenzyAnnouncementText slideInAnnouncement = mSlideInAnnounements[i];
            mSlideInAnnounements[i].setListener(new Timeline.Listener() {

                @Override
                public void onTimelineComplete(Timeline timeline) {
                    // When a slot's animation ends, the slot is taken out of the display list.
                    // `showAnnouncement` adds it back before reusing it.
                    timeline.stop();
                    removeChild(slideInAnnouncement);

                }

            });
            mCenterAnnounements[i] = new FrenzyText(mScene, mTextureHelper);
            mCenterAnnounements[i]
                    .setFrenzyTextAnimator(new FrenzyAnnounceCenterAnimator(mCenterAnnounements[i]
                            .getTextObject(), this, 1200));
            mCenterAnnounements[i].setPosition(mCameraPos);
            final FrenzyText centerAnnounement = mCenterAnnounements[i];
            mCenterAnnounements[i].setListener(new Timeline.Listener() {

                @Override
                public void onTimelineComplete(Timeline timeline) {
                    // Same detach-on-complete as the slide-in slots, so finished center texts stop
                    // being drawn until reused.
                    removeChild(centerAnnounement);
                    timeline.stop();

                }

            });
            addChild(mSlideInAnnounements[i]);
            addChild(mCenterAnnounements[i]);
        }
        mAnnouncementQueue = new ActionQueue();
        // Attached as a manipulator so the queue advances with this group's frame updates;
        // auto-start makes each added action begin without an explicit start call.
        addManipulator(mAnnouncementQueue);
        mAnnouncementQueue.setAutoStart(true);
        initAnimators();
    }

    /**
     * All four groups are built in the constructor. They must exist before any public method runs,
     * because those methods start these animators directly.
     */
    private void initAnimators() {
        initTitleAnimators();
        initProgressAnimators();
        initCountDownAnimators();
        initPiggyBankAnimators();
    }

    private void initProgressAnimators() {
        // Slides the bar in from off screen in `showProgress`; the fade animator below is used
        // only by `hideProgress`.
        mProgressMoveAnimator = new MoveAnimator(Config.ACC_INTER);
        mProgressMoveAnimator.setDuration(1000);
        mFrenzyProgressBar.addManipulator(mProgressMoveAnimator);
        
        mProgressFadeAnimator = new AlphaAnimator(Config.LIN_INTER);
        mProgressFadeAnimator.setDuration(1500);
        mFrenzyProgressBar.addManipulator(mProgressFadeAnimator);
    }

    private void initTitleAnimators() {
        mFrenzyTitleTimeline =
                new Timeline(3000,
                        null);
        // `frenzyShoutAction` is a field initializer, and field initializers run before the
        // constructor body, so it is already set here. It plays its sound at 2000 ms, as the spin
        // and scale-up finish.
        mFrenzyTitleTimeline.addAction(frenzyShoutAction);

        addManipulator(mFrenzyTitleTimeline);

        mTitleScaleUpAnimator = new ScaleAnimator(Config.ACC_INTER);
        mTitleScaleUpAnimator.setDuration(2000);
        // grow from almost nothing to slightly larger than full size
        mTitleScaleUpAnimator.setValues(0.01f, 0.01f, 1.4f, 1.4f);

        mTitleScaleDownAnimator = new ScaleAnimator(Config.BOUNCE_INTER);
        mTitleScaleDownAnimator.setDuration(300);
        mTitleScaleDownAnimator.setValues(1.4f, 1.4f, 1.0f, 1.0f);

        mTitleRotater = new RotateAnimator(Config.ACC_INTER);
        mTitleRotater.setDuration(2000);
        // 2160 degrees is six full turns, finishing at the same moment as the 2000 ms scale-up.
        mTitleRotater.setValues(0.0f, 2160.0f);

        // Plays scale-up then scale-down back to back. Both this sequence and the rotator sit on
        // the same sprite and run at the same time.
        mSequenceAnimator = new SequenceAnimator(mTitleScaleUpAnimator, mTitleScaleDownAnimator);

        mFrenzyModeText.addManipulator(mSequenceAnimator);
        mFrenzyModeText.addManipulator(mTitleRotater);

        mBackgroundAlphaAnimator = new AlphaAnimator(new LinearInterpolator());
        mBackgroundAlphaAnimator.setDuration(1500);
        // These default values are overridden, because every `start` call on this animator passes
        // its own from and to alphas.
        mBackgroundAlphaAnimator.setValues(0f, 1.0f);
        mDiscoBlur.addManipulator(mBackgroundAlphaAnimator);

        mStarBurstAlphaAnimator = new AlphaAnimator(new LinearInterpolator());
        // No default values are set; every call site passes explicit alphas to `start`.
        mStarBurstAlphaAnimator.setDuration(2000);

        mStarburst.addManipulator(mStarBurstAlphaAnimator);

        // The listener field is initialized before the constructor body runs, so it is non-null
        // here.
        mFrenzyTitleTimeline.setListener(mTitleAnimationListener);

        // Setup an action to kick off all the animations, that way we don't have to worry about
        // resetting everything
        mFrenzyTitleTimeline.addAction(new Timeline.Action(0, 0) {

            @Override
            public void run() {
                mFrenzyModeText.setVisible(true);
                // in case the title fade animator hid it
                mFrenzyModeText.setAlpha(1.0f);
                mDiscoBlur.setVisible(true);
                mStarburst.setVisible(true);
                // Both sequence and rotator restart from their start values on each run, so
                // replaying the title needs no manual reset of scale or rotation.
                mSequenceAnimator.start();
                mTitleRotater.start();
                mStarBurstAlphaAnimator.start(0f, 1.0f);
                mBackgroundAlphaAnimator.start(0f, 1.0f);

            }
        });

    }

    private void initCountDownAnimators() {
        // The 4500 ms length leaves 1000 ms after the 3500 ms action for the progress slide-in to
        // finish before the listener fires.
        mFrenzyCountDownTimeline = new Timeline(4500, mCountDownAnimationListener);

        mTitleFadeAnimator = new AlphaAnimator(Config.LIN_INTER);
        mTitleFadeAnimator.setDuration(500);
        // A third manipulator on the title sprite. It changes only alpha, so it can run alongside
        // the scale and rotation animators.
        mFrenzyModeText.addManipulator(mTitleFadeAnimator);

        // This goal of this animation will be to:
        // fade out the Frenzy Title
        // Fade in the countdown text
        // shrink out the countdown word one by one
        addManipulator(mFrenzyCountDownTimeline);
        mFrenzyCountDownTimeline.addAction(new Timeline.Action(0, 0) {

            @Override
            public void run() {
                // fade out the title
                mTitleFadeAnimator.start(1.0f, 0.0f);

            }
        });
        // Starts at 500 ms, exactly when the 500 ms title fade ends, so the countdown never
        // overlaps a visible title.
        mFrenzyCountDownTimeline.addAction(new Timeline.Action(
                500, 0) {

            @Override
            public void run() {
                mCountDown.setVisible(true);
                mCountDown.animate();
            }
        });
        // fade out the background elements and show the progress bar.
        mFrenzyCountDownTimeline.addAction(new Timeline.Action(3500, 0) {

            @Override
            public void run() {
                mBackgroundAlphaAnimator.start(1.0f, 0.0f);
                mStarBurstAlphaAnimator.start(1.0f, 0.0f);

                // Starts the 1000 ms slide-in at 3500 ms; it completes as the timeline ends at
                // 4500 ms.
                showProgress();

            }
        });

    }

    private void initPiggyBankAnimators() {
        // Used both to slide the bank in with the progress bar and to move it to the camera center
        // in `activatePiggyBank`.
        mPiggyBankMoveAnimator = new MoveAnimator(Config.ACC_INTER);
        mPiggyBankMoveAnimator.setDuration(1000);
        mPiggyBank.addManipulator(mPiggyBankMoveAnimator);
        
        mPiggyBankAlphaAnimator = new AlphaAnimator(Config.LIN_INTER);
        mPiggyBankAlphaAnimator.setDuration(1000);
        mPiggyBank.addManipulator(mPiggyBankAlphaAnimator);
        
        // Its duration and target are set again in every shake action, so one animator serves all
        // four swings.
        mPiggyBankShakeAnimator = new RotateAnimator(Config.ACC_DEC_INTER);
        // loops forever until stopped
        mPiggyBankShakeTimeline = new Timeline(2500, new Timeline.Listener() {
            @Override
            public void onTimelineComplete(Timeline timeline) {
                timeline.reset();
                timeline.start();
            }
        });
        
        // One cycle: rest until 1000 ms, swing to 30 degrees in 400 ms, swing back to 0 at 1500
        // ms, give a smaller 10-degree swing at 2000 ms, return to 0 at 2250 ms, then rest until
        // the loop restarts.
        mPiggyBankShakeTimeline.addAction(new Timeline.Action(1000, 0) {
            @Override
            public void run() {
                mPiggyBankShakeAnimator.setDuration(400);
                mPiggyBankShakeAnimator.start(30.0f);
            }
        });
        mPiggyBankShakeTimeline.addAction(new Timeline.Action(1500, 0) {
            @Override
            public void run() {
                mPiggyBankShakeAnimator.setDuration(400);
                mPiggyBankShakeAnimator.start(0.0f);
            }
        });
        mPiggyBankShakeTimeline.addAction(new Timeline.Action(2000, 0) {
            @Override
            public void run() {
                mPiggyBankShakeAnimator.setDuration(200);
                mPiggyBankShakeAnimator.start(10.0f);
            }
        });
        mPiggyBankShakeTimeline.addAction(new Timeline.Action(2250, 0) {
            @Override
            public void run() {
                mPiggyBankShakeAnimator.setDuration(200);
                mPiggyBankShakeAnimator.start(0.0f);
            }
        });

        mPiggyBank.addManipulator(mPiggyBankShakeAnimator);
        mPiggyBank.addManipulator(mPiggyBankShakeTimeline);
        
        // A separate alpha animator on the piggy bank, used by `hidePiggyBank`;
        // `throwPiggyBankCoins` fades with `mPiggyBankAlphaAnimator` instead.
        mPiggyBankFadeAnimator = new AlphaAnimator(Config.LIN_INTER);
        mPiggyBankFadeAnimator.setDuration(1500);
        mPiggyBank.addManipulator(mPiggyBankFadeAnimator);
        
        mPiggyBankLightsRotateAnimator = new RotateAnimator(Config.LIN_INTER);
        // One full 0 to 360 degree turn of the light ring takes 10 seconds.
        mPiggyBankLightsRotateAnimator.setDuration(10000);
        mPiggyBankLightsRotateAnimator.setLoop(1);
        mPiggyBankLights.addManipulator(mPiggyBankLightsRotateAnimator);
        
        mPiggyBankTopTextFadeAnimator = new AlphaAnimator(Config.LIN_INTER);
        mPiggyBankTopTextFadeAnimator.setDuration(1500);
        mPiggyBankTextTop.addManipulator(mPiggyBankTopTextFadeAnimator);
        
        mPiggyBankBottomTextFadeAnimator = new AlphaAnimator(Config.LIN_INTER);
        mPiggyBankBottomTextFadeAnimator.setDuration(1500);
        mPiggyBankTextBottom.addManipulator(mPiggyBankBottomTextFadeAnimator);
    }

    /** Show the Frenzy title. */
    public void showTitle() {
        // `reset` before `start` rewinds the timeline to 0, so the zero-time action fires again
        // and every animation replays from scratch.
        mFrenzyTitleTimeline.reset();
        mFrenzyTitleTimeline.start();

    }

    /** Fade out the title, the background and the starburst. */
    public void hideTitle() {
        mBackgroundAlphaAnimator.start(1.0f, 0.0f);
        mStarBurstAlphaAnimator.start(1.0f, 0.0f);
        mTitleFadeAnimator.start(1.0f, 0.0f);
    }

    /** Start the countDownAnimation */
    public void startCountDown() {
        // Rewinding lets the countdown be replayed; each of its three actions fires again at 0,
        // 500 and 3500 ms.
        mFrenzyCountDownTimeline.reset();
        mFrenzyCountDownTimeline.start();
    }

    /** Show the disco lights. Currently does nothing. */
    public void showDiscoLights() {
    }

    /** Hide the disco lights. Currently does nothing. */
    public void hideDiscoLights() {
    }

    /**
     * @param onFrenzyTitleShownListener
     *            the onFrenzyTitleShownListener to set
     */
    public void setOnFrenzyTitleShownListener(OnFrenzyTitleShown onFrenzyTitleShownListener) {
        mOnFrenzyTitleShownListener = onFrenzyTitleShownListener;
    }

    /**
     * @param onFrenzyCountDownCompleteListener
     *            the onFrenzyCountDownCompleteListener to set
     */
    public void setOnFrenzyCountDownCompleteListener(
            OnFrenzyCountDownComplete onFrenzyCountDownCompleteListener) {
        mOnFrenzyCountDownCompleteListener = onFrenzyCountDownCompleteListener;
    }

    /** Progressbar stuff **/
    public void setProgress(int progress) {
        mFrenzyProgressBar.setProgress(progress);
    }

    public int getProgress() {
        return mFrenzyProgressBar.getProgress();
    }

    /**
     * Restores alpha and rotation, because `hideProgress`, `hidePiggyBank` or the shake loop may
     * have left them changed. It then slides the bar and piggy bank in from the right.
     */
    public void showProgress() {
        mFrenzyProgressBar.setVisible(true);
        mFrenzyProgressBar.setAlpha(1.0f);
        mPiggyBank.setVisible(true);
        mPiggyBank.setAlpha(1.0f);
        mPiggyBank.setTouchable(false);
        // Puts the piggy bank at the bar's x and at the bar's far vertical end minus half the
        // bank's height, so the bank overlaps that end of the bar.
        mPiggyBank.setAnchorPosition(mFrenzyProgressBar.getX(), mFrenzyProgressBar.getY() +
            mFrenzyProgressBar.getHeight() - 0.5f * mPiggyBank.getHeight());
        mPiggyBank.setRotation(0f);
        // Example: with a 100-wide bar and an 80-wide bank, both start 180 units right of their
        // resting x and move left over 1000 ms.
        float offsetX = mFrenzyProgressBar.getWidth() + mPiggyBank.getWidth();
        // Animate the progress bar and piggy bank from off the screen to their set positions
        mProgressMoveAnimator.start(mFrenzyProgressBar.getX() + offsetX, mFrenzyProgressBar.getY(),
                mFrenzyProgressBar.getX(), mFrenzyProgressBar.getY());
        mPiggyBankMoveAnimator.start(mPiggyBank.getX() + offsetX, mPiggyBank.getY(),
            mPiggyBank.getX(), mPiggyBank.getY());
    }

    public void hideProgress() {
        // Fades from the current alpha to 0 over 1500 ms; visibility is left on, and
        // `showProgress` sets alpha back to 1.
        mProgressFadeAnimator.start(0.0f);
    }

    public void hideDiscoBlur() {
        mBackgroundAlphaAnimator.start(1.0f, 0.0f);
    }
    
    public void hidePiggyBank() {
        // Turned off first so the bank cannot be touched while it fades out.
        mPiggyBank.setTouchable(false);
        mPiggyBankFadeAnimator.start(0.0f);
        mPiggyBankTopTextFadeAnimator.start(0.0f);
        mPiggyBankBottomTextFadeAnimator.start(0.0f);
        mPiggyBankShakeTimeline.stop();
    }

    /**
     * The three `showAnnouncement` overloads lay out text the same way and differ only in where
     * the text and sound key come from. Each one queues a 500 ms action on the shared announcement
     * queue.
     */
    public void showAnnouncement(final FrenzyPayload.FrenzyReward reward, final boolean slideIn) {
        mAnnouncementQueue.add(new ActionQueue.Action(500) {

            @Override
            public void run() {
                int index = getAnnounceIndex();
                if (slideIn) {
                    // Removing and re-adding puts the slot last among the children, so it draws on
                    // top. It also reattaches a slot that its completion listener detached.
                    removeChild(mSlideInAnnounements[index]);
                    addChild(mSlideInAnnounements[index]);
                    mSlideInAnnounements[index].setText(reward.label);
                    mSlideInAnnounements[index].animate();
                } else {
                    removeChild(mCenterAnnounements[index]);
                    addChild(mCenterAnnounements[index]);
                    mCenterAnnounements[index].setText(reward.label);
                    mCenterAnnounements[index].animate();
                }

                // The sound is chosen by the reward through `FrenzyPayload.FrenzyReward`.
                CasinoSoundManager.getInstance().play(FrenzyPayload.FrenzyReward.getSoundKeyForReward(reward));
            }
        });
    }

    /**
     * Same as the reward overload, but text and sound both come from the event manager's
     * announcement.
     */
    public void showAnnouncement(final FrenzyEventManager.Announcement announcement, final boolean slideIn) {
        mAnnouncementQueue.add(new ActionQueue.Action(500) {

            @Override
            public void run() {
                int index = getAnnounceIndex();
                if (slideIn) {
                    removeChild(mSlideInAnnounements[index]);
                    addChild(mSlideInAnnounements[index]);
                    mSlideInAnnounements[index].setText(announcement.getAnnounementText());
                    mSlideInAnnounements[index].animate();
                } else {
                    removeChild(mCenterAnnounements[index]);
                    addChild(mCenterAnnounements[index]);
                    mCenterAnnounements[index].setText(announcement.getAnnounementText());
                    mCenterAnnounements[index].animate();
                }
                CasinoSoundManager.getInstance().play(announcement.getSoundKeyForAnnouncement());
            }
        });
    }

    /**
     * Overload for plain strings; it always plays the same fixed sound key.
     */
    public void showAnnouncement(final String text, final boolean slideIn) {
        mAnnouncementQueue.add(new ActionQueue.Action(500) {

            @Override
            public void run() {
                int index = getAnnounceIndex();
                if (slideIn) {
                    removeChild(mSlideInAnnounements[index]);
                    addChild(mSlideInAnnounements[index]);
                    mSlideInAnnounements[index].setText(text);
                    mSlideInAnnounements[index].animate();
                } else {
                    removeChild(mCenterAnnounements[index]);
                    addChild(mCenterAnnounements[index]);
                    mCenterAnnounements[index].setText(text);
                    mCenterAnnounements[index].animate();
                }
                CasinoSoundManager.getInstance().play(19);
            }
        });
    }

    /**
     * Returns the current slot and advances with wraparound: successive calls give 0, 1, 2, 0,
     * 1... Both slot arrays have length 3, so the index is valid for either kind.
     */
    protected int getAnnounceIndex() {
        int returnIndex = mAnnounceTextIndex;
        mAnnounceTextIndex++;
        if (mAnnounceTextIndex >= mSlideInAnnounements.length) {
            mAnnounceTextIndex = 0;
        }
        return returnIndex;
    }

    /**
     * Moves the bank from its current place to the camera center over 1000 ms, shows its labels
     * and light ring, and restarts the looping shake. It also makes the bank touchable.
     */
    public void activatePiggyBank() {
        mPiggyBank.cancelCoinDropShake();
        mPiggyBankTextTop.setVisible(true);
        mPiggyBankTextBottom.setVisible(true);
        mPiggyBankLightsRotateAnimator.start(0f, 360f);
        mPiggyBankTopTextFadeAnimator.start(0f, 1f);
        mPiggyBankBottomTextFadeAnimator.start(0f, 1f);
        mPiggyBankMoveAnimator.start(mPiggyBank.getX(), mPiggyBank.getY(),
            mCameraPos.x, mCameraPos.y);
        // The anchor is set to the move target, so the bank's resting position matches where the
        // move animation ends.
        mPiggyBank.setAnchorPosition(mCameraPos.x, mCameraPos.y);
        mPiggyBank.setAlpha(1.0f);
        mPiggyBank.setVisible(true);
        mPiggyBank.setTouchable(true);
        mPiggyBankShakeTimeline.reset();
        mPiggyBankShakeTimeline.start();
        // The lights appear after 1000 ms, when the move to center has finished.
        getScene().queueEvent(new Runnable() {
            @Override
            public void run() {
                mPiggyBankLights.setVisible(true);
            }
        }, 1000);
    }

    /**
     * Stops the shake and hides the labels at once, shoots coins from the bank, then fades the
     * bank and hides the lights 1000 ms later.
     */
    public void throwPiggyBankCoins(float coins, final int ground) {
        mPiggyBankShakeTimeline.stop();
        mPiggyBankTextTop.setVisible(false);
        mPiggyBankTextBottom.setVisible(false);
        // `Float.MIN_VALUE` is the smallest positive float, so zero or negative amounts skip the
        // coin shower; the delayed fade still runs.
        if (coins > Float.MIN_VALUE) {
            // A quarter of the amount, clamped to 10..50 coins. Example: 100 gives 25, 20 gives 5
            // and is raised to 10, 400 gives 100 and is capped at 50.
            final int shotCoins = Math.min(50,
                    Math.max(10, Math.round(0.25f * coins)));
            ShootingCoin.shootCoinsAt((MainScene) getScene(), shotCoins, mPiggyBank.getPosition(),
                ground, -10f, 75, 0.4f, true, false);
        }
        getScene().queueEvent(new Runnable() {
            @Override
            public void run() {
                mPiggyBankAlphaAnimator.start(1f, 0);
                mPiggyBankTopTextFadeAnimator.start(1f, 0f);
                mPiggyBankBottomTextFadeAnimator.start(1f, 0f);
                mPiggyBankLights.setVisible(false);
            }
        }, 1000);
    }
    
    /**
     * Shoots coins from the top of the progress fill. Two seconds later it drops the same number
     * of coins onto the piggy bank.
     */
    public void throwFrenzyFillCoins(float coins, final int ground) {
        // The maximum amount thrown at any spin is 50.
        final int shotCoins = Math.round(Math.min(50f, coins));
        ShootingCoin.shootCoinsAt((MainScene) getScene(), shotCoins, getFrenzyProgressFillTop(),
            ground, -10f, 75, 0.4f, false, false);
        // After the grounding coins are moved to the top of the piggy bank to make the shots
        // look like they go inside the piggy bank.
        getScene().queueEvent(new Runnable() {
            @Override
            public void run() {
                // The drop starts at the bank's global x with y 0 and ends at the bank's global
                // position.
                PointF src = new PointF(mPiggyBank.getGlobalPosition().x, 0f);
                FrenzyPiggyBankCoin.dropCoins((MainScene) getScene(), mPiggyBank,
                    shotCoins, src, mPiggyBank.getGlobalPosition());
            }
        }, 2000);
    }

    public void resetPiggyBank() {
        mPiggyBank.setVisible(false);
    }

    /**
     * The same `PointF` is filled in and returned on every call, so a caller that keeps it will
     * see it change on the next call.
     */
    public PointF getFrenzyProgressFillTop() {
        mFrenzyProgressBar.getProgressFillTop(mFrenzyProgressFillTop);
        return mFrenzyProgressFillTop;
    }

    /**
     * Fires the countdown callback if one is set, then stops the timeline so it stays idle until
     * `startCountDown` rewinds it.
     */
    private Timeline.Listener mCountDownAnimationListener = new Timeline.Listener() {

        @Override
        public void onTimelineComplete(Timeline timeline) {
            if (mOnFrenzyCountDownCompleteListener != null) {
                mOnFrenzyCountDownCompleteListener.onFrenzyCountDownComplete();
            }
            timeline.stop();
        }
    };

    /**
     * Fires the title callback if one is set, then stops the timeline until `showTitle` rewinds
     * it.
     */
    private Timeline.Listener mTitleAnimationListener = new Timeline.Listener() {

        @Override
        public void onTimelineComplete(Timeline timeline) {

            if (mOnFrenzyTitleShownListener != null) {
                mOnFrenzyTitleShownListener.onFrenzyTitleShown();
            }
            timeline.stop();
        }
    };
    
    /**
     * Plays scene sound 21 at 2000 ms into the title timeline.
     */
    private Timeline.Action frenzyShoutAction = new Timeline.Action(2000, 0) {
        
        @Override
        public void run() {
            CasinoSoundManager.getInstance().play(
                    CasinoSoundManager.getInstance().getSound(21));
        }
    }; 
}

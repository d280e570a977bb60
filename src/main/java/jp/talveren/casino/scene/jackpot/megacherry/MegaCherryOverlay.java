/*
 * Builds and animates the Mega Cherry jackpot overlay. set creates the background, dialog, logo,
 * action button, basket, 50 cherries, a separate falling cherry, a label and the meter text, and
 * addIntro schedules timed Timeline actions that reveal them. Many animators are created once in
 * the constructor and reused across actions. Several actions fetch rotators by manipulator index,
 * so the order in which animators are attached to each sprite matters. set must run before
 * addIntro or addOuttro, because their actions dereference the sprites it builds. The
 * machine-intro flag picks the textures and label, and decides whether the background grows in.
 */
package jp.talveren.casino.scene.jackpot.megacherry;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.SinWaveAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.animators.TrajectoryAnimator;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.scene.jackpot.JackpotTextureManager;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.SlotMachineVO;

/**
 * <p>
 * Description: Mega Cherry Jackpot win<br/>
 * Holds references to UI elements and their animations
 * </p>
 */
public class MegaCherryOverlay extends BaseJackpotWin{
    /**
     * Number of cherry sprites built in set; the intro launches them in 10 batches of 5, which
     * together cover exactly these 50.
     */
    private static final int NUM_CHERRIES = 50;

    /**
     * All are created in set, and only when the layout config has a jackpot section.
     */
    private Sprite mBackground, mDialog, mBucket, mLogo, mActionButton, mSpecialCherry;
    /**
     * Each cherry carries a RotateAnimator at manipulator index 0 and a TrajectoryAnimator at
     * index 1, and the intro casts by those indices.
     */
    private Sprite[] mCherries;

    /**
     * Kept from set so the cherry listener and later intro actions can read the camera size and
     * position.
     */
    private Camera mCamera;
    private TextOptions mIntroTextOptions;
    private TextObject mProgressiveText;
    private MegaCherryMeterText mMeterText;

    // these animators rotate/scale/fade the intro
    private ScaleAnimator mBackgroundIntroAnimator;
    /**
     * Each rotator is attached in an intro action after the matching fader, so it sits at
     * manipulator index 1 on its sprite.
     */
    private RotateAnimator mLogoRotator, mDialogRotator, mActionButtonRotator, mProgressiveTextRotator;
    private AlphaAnimator mLogoFader, mDialogFader, mActionButtonFader, mProgressiveTextFader;

        // these animators move the special cherry
    private MoveAnimator mSpecialCherryDropper;
    /**
     * Reused for both the swing onto the dialog and the later bounce; each use restarts it with a
     * new radius, duration and target.
     */
    private SinWaveAnimator mSpecialCherryTrajectory;

    /**
     * Shared by every cherry's TrajectoryAnimator.
     */
    private Animator.AnimatorListener mCherryListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationUpdate(Animator animator, float value) {
            Sprite sprite = (Sprite) animator.getTarget();
            // Reflects the y the trajectory produced across the line at camera height, y' = 2H -
            // y; with H = 800, a y of 900 becomes 700.
            sprite.setPosition(sprite.getX(), mCamera.getSize().y * 2 - sprite.getY());
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Detaches the cherry from the overlay once its flight ends; the sprite stays in
            // mCherries.
            removeChild((Sprite) animator.getTarget());
        }
    };

    /**
     * Creates the overlay.
     * @param amount the jackpot amount to display
     * @param isMachineIntro whether this is shown as the machine intro instead of a win
     */
    public MegaCherryOverlay(double amount, boolean isMachineIntro) {
        // The superclass holds the machine-intro flag that this class reads as mIsMachineIntro.
        super(amount, isMachineIntro);

        // Hidden until the intro action at 3550 positions it, shows it and calls play.
        mMeterText = new MegaCherryMeterText(amount);
        mMeterText.setVisible(false);

        // Label style at the smaller size, 50 × TEXT_SCALE, used for the PROGRESSIVE:/WIN AMOUNT:
        // label.
        mIntroTextOptions = getDefaultTextOption(false);
        // One ScaleAnimator serves both the background grow-in of the intro and the shrink of the
        // outro; each use resets its values and duration.
        mBackgroundIntroAnimator = new ScaleAnimator(Config.LIN_INTER);

        mLogoRotator = new RotateAnimator(Config.ACC_INTER);
        mDialogRotator = new RotateAnimator(Config.OVER_INTER);
        mActionButtonRotator = new RotateAnimator(Config.OVER_INTER);
        mProgressiveTextRotator = new RotateAnimator(Config.OVER_INTER);

        mLogoFader = new AlphaAnimator(Config.LIN_INTER);
        mDialogFader = new AlphaAnimator(Config.LIN_INTER);
        mActionButtonFader = new AlphaAnimator(Config.LIN_INTER);
        mProgressiveTextFader = new AlphaAnimator(Config.LIN_INTER);

        // Both use an accelerate-decelerate interpolator for the special cherry's drop and swing.
        mSpecialCherryDropper = new MoveAnimator(Config.ACC_DEC_INTER);
        mSpecialCherryTrajectory = new SinWaveAnimator(Config.ACC_DEC_INTER);
    }

    /**
     * Builds a fresh option set on each call, with text sized at 100 or 50 times TEXT_SCALE
     * depending on isJackpot.
     */
    private TextOptions getDefaultTextOption(boolean isJackpot) {
        TextOptions.getDefault();
        TextOptions mIntroTextOptions = TextOptions.getDefault();
        mIntroTextOptions.inPaddingX = 6.0f * BonusGameConfig.TEXT_SCALE;
        mIntroTextOptions.inPaddingY = 6.0f * BonusGameConfig.TEXT_SCALE;
        mIntroTextOptions.inTextPaint.setTypeface(FontManager.getInstance().getFont("GROBOLD"));
        mIntroTextOptions.inTextPaint.setTextSize(isJackpot?100 * BonusGameConfig.TEXT_SCALE:50 * BonusGameConfig.TEXT_SCALE);

        // The stroke paint is copied from the text paint before the shader is set below, so the
        // outline keeps its flat colour and only the fill gets the gradient.
        mIntroTextOptions.inStrokePaint = new Paint(mIntroTextOptions.inTextPaint);
        // The outline is a tenth of the text size: with TEXT_SCALE 1 and size 50, the stroke is 5
        // wide.
        mIntroTextOptions.inStrokePaint.setStrokeWidth(mIntroTextOptions.inTextPaint.getTextSize() / 10.0f);
        mIntroTextOptions.inStrokePaint.setStyle(Paint.Style.STROKE);
        mIntroTextOptions.inStrokePaint.setColor(Color.parseColor("#DD4000"));

        // Vertical gradient over the first 45 units, repeated beyond that by TileMode.REPEAT; it
        // ramps from the first to the second colour over 0–0.96 and back to the first in the last
        // 4%.
        Shader textShader = new LinearGradient(0.0f, 0.0f, 0.0f, 45.0f, new int[] {0xFFFFBB06, 0xFFFF9503, 0xFFFFBB06}, new float[] {0.0f, 0.96f, 1.0f}, Shader.TileMode.REPEAT);
        mIntroTextOptions.inTextPaint.setShader(textShader);
        return mIntroTextOptions;
    }

    /* (non-Javadoc)
     * @see jp.talveren.casino.scene.jackpot.BaseJackpotWin#set(jp.talveren.casino.scene.jackpot.JackpotTextureManager, com.funzio.pure2D.Camera)
     */
    @Override
    public void set(JackpotTextureManager jtm, Camera cam) {
        mCamera = cam;
        // The layout config is looked up by a fixed machine id; if it or its jackpot section is
        // null, nothing is built and the sprite fields stay null.
        LayoutConfigVO config = ((SlotMachineVO) SlotMachineVO.get(10041)).getLayoutConfig();

        if (config != null && config.jackpot != null) {
            mBackground = new Sprite();
            mBackground.setTexture(jtm.getFileTexture(config.jackpot.assets.get("background")));
            // Stretched to the camera size and centred on the camera position, so it covers the
            // whole view.
            mBackground.setSize(cam.getSize());
            mBackground.setOriginAtCenter();
            mBackground.setPosition(cam.getPosition());
            addChild(mBackground);

            mDialog = new Sprite();
            mDialog.setTexture(jtm.getFileTexture(config.jackpot.assets.get("dialog")));
            mDialog.setOriginAtCenter();
            // The dialog sits a fifth of the camera height from centre, and the logo sits the same
            // distance on the other side.
            mDialog.setPosition(cam.getPosition().x, cam.getPosition().y + (cam.getSize().y / 5.0f));
            mDialog.setVisible(false);
            addChild(mDialog);

            mLogo = new Sprite();
            // A machine intro shows the "logo" asset, and a win shows the "jackpot" asset.
            if(mIsMachineIntro){
                mLogo.setTexture(jtm.getFileTexture(config.jackpot.assets.get("logo")));
            } else{
                mLogo.setTexture(jtm.getFileTexture(config.jackpot.assets.get("jackpot")));
            }
            mLogo.setOriginAtCenter();
            mLogo.setPosition(cam.getPosition().x, cam.getPosition().y - (cam.getSize().y / 5.0f));
            // Auto-updating bounds keep the logo's bounds in step with its transforms while it
            // rotates.
            mLogo.setAutoUpdateBounds(true);
            mLogo.setVisible(false);
            addChild(mLogo);

            // A machine intro gets the play-now button and a win gets the claim button; either
            // way, getClaimButtonBounds reports it.
            if(mIsMachineIntro){
                mActionButton = new Sprite();
                mActionButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_playnow")));
            } else{
                mActionButton = new Sprite();
                mActionButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_claim")));
            }
            mActionButton.setOriginAtCenter();
            // Placed a third of the camera height from centre, plus 30 scene-scaled units.
            mActionButton.setPosition(cam.getPosition().x, cam.getPosition().y + (cam.getSize().y / 3.0f) + (30 * Config.SCENE_SCALE.y));
            mActionButton.setVisible(false);
            mActionButton.setAutoUpdateBounds(true);
            addChild(mActionButton);

            // One texture is shared by all the cherries and the special cherry.
            Texture cherryTexture = jtm.getFileTexture(config.jackpot.assets.get("cherry"));
            mCherries = new Sprite[NUM_CHERRIES];

            for (int i = 0; i < NUM_CHERRIES; i++) {
                mCherries[i] = new Sprite();
                mCherries[i].setTexture(cherryTexture);
                mCherries[i].setOriginAtCenter();
                // All cherries start together half the camera height from centre, the same edge
                // the basket is placed against.
                mCherries[i].setPosition(cam.getPosition().x, cam.getPosition().y + (cam.getSize().y / 2.0f));

                RotateAnimator rotater = new RotateAnimator(Config.ACC_INTER);
                rotater.setLoop(1);
                // Spin durations are random in 200–499, since nextInt(300) yields 0–299.
                rotater.setDuration(Config.RANDOM.nextInt(300) + 200);
                // Added before the trajectory animator so it lands at index 0; the intro relies on
                // that order.
                mCherries[i].addManipulator(rotater);

                TrajectoryAnimator trajectoryAnimator = new TrajectoryAnimator();
                trajectoryAnimator.setListener(mCherryListener);
                mCherries[i].addManipulator(trajectoryAnimator);

                addChild(mCherries[i]);
            }

            mBucket = new Sprite();
            mBucket.setTexture(jtm.getFileTexture(config.jackpot.assets.get("basket")));
            // The origin isn't centred, so x subtracts half the width to centre the basket
            // horizontally, and y subtracts its height from the camera's half-height line.
            mBucket.setPosition(cam.getPosition().x - (mBucket.getSize().x / 2.0f), cam.getPosition().y + (cam.getSize().y / 2.0f) - mBucket.getSize().y);
            addChild(mBucket);

            mSpecialCherry = new Sprite();
            mSpecialCherry.setTexture(cherryTexture);
            // Starts a full camera height from centre, out of view, a quarter logo width right of
            // the logo centre; the drop action later moves it at that same x.
            mSpecialCherry.setPosition(mLogo.getPosition().x + mLogo.getWidth() / 4, mCamera.getPosition().y - mCamera.getSize().y);
            mSpecialCherry.setOriginAtCenter();
            mSpecialCherry.setVisible(false);
            addChild(mSpecialCherry);

            mProgressiveText = new TextObject();
            if(mIsMachineIntro){
                mProgressiveText.setText("PROGRESSIVE:", mIntroTextOptions, true);
            } else{
                mProgressiveText.setText("WIN AMOUNT:", mIntroTextOptions, true);
            }

            mProgressiveText.setVisible(false);
            addChild(mProgressiveText);
            // The origin is set after setText so it comes from the measured text size; the label
            // then sits on the dialog's edge, half the dialog's height from its centre.
            mProgressiveText.setOriginAtCenter();
            mProgressiveText.setPosition(mDialog.getPosition().x, mDialog.getPosition().y - mDialog.getHeight() / 2);

            // Added while still hidden; the intro positions and shows it.
            addChild(mMeterText);
        }
    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.casino.scene.jackpot.BaseJackpotWin#displayAmount()
     */
    @Override
    protected void displayAmount(double myAmount) {
       // Forwards the amount straight to the meter text, which renders it.
       mMeterText.setAmount(myAmount);
    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.casino.scene.jackpot.BaseJackpotWin#addIntro(com.funzio.pure2D.animators.Timeline)
     */
    @Override
    protected void addIntro(Timeline myTimeline) {
        // Background scale-in: for a machine intro it scales from 1 to 1, so only a win grows it
        // from zero.
        myTimeline.addAction(new Timeline.Action(100, 0, 600) {
            @Override
            public void run() {
                mBackgroundIntroAnimator.setDuration(600);
                if (!mIsMachineIntro) {
                    mBackgroundIntroAnimator.setValues(0, 0, 1, 1);
                } else{
                    mBackgroundIntroAnimator.setValues(1, 1, 1, 1);
                }

                mBackground.addManipulator(mBackgroundIntroAnimator);
                mBackgroundIntroAnimator.start();
            }
        });

        // Launch timing: batch t starts at t·500/5 + 700 = 100t + 700 and runs for 100t + 500, so
        // batch 3 (cherries 15–19) starts at 1000 with a window of 800.
        final int increment = 5;
        final int movementSpeed = 500; // the higher this is, the further apart the cherry launches are
        final int initialTime = 700;
        final int baseDuration = 500;

        // set up for loop for cherry rotation and transition
        for (int time = 0; time < 10; time++) {
            final int startIndex = time * increment;
            // The cap matters only for the last batch or a smaller NUM_CHERRIES; if startIndex
            // passes the array length the loop body doesn't run, while cherries beyond index 49
            // would never launch.
            final int endIndex = startIndex + increment < mCherries.length ? startIndex + increment : mCherries.length;
            myTimeline.addAction(new Timeline.Action(time * movementSpeed / 5 + initialTime, 0, time * movementSpeed / 5 + baseDuration) {
                @Override
                public void run() {
                    // Spins each cherry a full 360 and launches it at speed 150 with a random
                    // angle of 45–134 degrees, converted to radians.
                    for (int i = startIndex; i < endIndex; i++) {
                        ((RotateAnimator)mCherries[i].getManipulator(0)).start(360);
                        ((TrajectoryAnimator)mCherries[i].getManipulator(1)).start(150, (45 + Config.RANDOM.nextInt(90)) * (float) Math.PI / 180.0f);
                    }
                }
            });
        }

        // The basket fades from opaque to transparent over 800, after the last batch has launched
        // at 1600.
        myTimeline.addAction(new Timeline.Action(1700, 0, 800) {
            @Override
            public void run() {
                // Fade out the bucket
                AlphaAnimator fadeAnimator = new AlphaAnimator(Config.LIN_INTER);
                fadeAnimator.setDuration(800);
                mBucket.addManipulator(fadeAnimator);
                fadeAnimator.setLoop(0);
                fadeAnimator.start(1, 0);
            }
        });

        // The logo fader runs for 800, even though this action's window is 500.
        myTimeline.addAction(new Timeline.Action(2200, 0, 500) {
            @Override
            public void run() {
                mLogo.setVisible(true);
                mLogoFader.setDuration(800);
                mLogo.addManipulator(mLogoFader);
                mLogoFader.start(0, 1);
            }
        });

        myTimeline.addAction(new Timeline.Action(2700, 0, 800) {
            @Override
            public void run() {
                // rotate the logo
                mLogoRotator.setInterpolator(Config.OVER_INTER);
                mLogoRotator.setDuration(200);
                mLogo.addManipulator(mLogoRotator);
                mLogoRotator.start(2.0f);

                mDialog.setVisible(true);
                // The dialog, button and label each get their fader first, at index 0, which the
                // rotator lookups at 3200 depend on.
                mDialogFader.setDuration(800);
                mDialog.addManipulator(mDialogFader);
                mDialogFader.start(0, 1);

                mActionButton.setVisible(true);
                mActionButtonFader.setDuration(800);
                mActionButton.addManipulator(mActionButtonFader);
                mActionButtonFader.start(0, 1);

                mProgressiveText.setVisible(true);
                mProgressiveTextFader.setDuration(800);
                mProgressiveText.addManipulator(mProgressiveTextFader);
                mProgressiveTextFader.start(0, 1);
            }
        });

        // Fifty after the tilt to 2 begins, index 1 (mLogoRotator) is retargeted to -7 over 500.
        myTimeline.addAction(new Timeline.Action(2750, 0, 150) {
            @Override
            public void run() {
                // tilt the logo the other way
                RotateAnimator rotator = (RotateAnimator) mLogo.getManipulator(1);
                rotator.setDuration(500);
                rotator.start(-7.0f);
            }
        });

        myTimeline.addAction(new Timeline.Action(3200, 0, 50) {
            @Override
            public void run() {
                // The rotators are attached now, each after its fader, so getManipulator(1) below
                // returns them.
                mDialog.addManipulator(mDialogRotator);
                mActionButton.addManipulator(mActionButtonRotator);
                mProgressiveText.addManipulator(mProgressiveTextRotator);

                RotateAnimator rotator = (RotateAnimator) mDialog.getManipulator(1);
                rotator.setInterpolator(Config.OVER_INTER);
                rotator.setDuration(500);
                rotator.start(7f);

                rotator = (RotateAnimator) mActionButton.getManipulator(1);
                rotator.setInterpolator(Config.OVER_INTER);
                rotator.setDuration(500);
                rotator.start(7f);

                rotator = (RotateAnimator) mProgressiveText.getManipulator(1);
                rotator.setInterpolator(Config.OVER_INTER);
                rotator.setDuration(500);
                rotator.start(7f);
            }
        });

        // Reveals the special cherry and drops it over 200 to the logo's edge, a quarter logo
        // width right of centre.
        myTimeline.addAction(new Timeline.Action(3250, 0, 200) {
            @Override
            public void run() {
                // "drop" the special cherry onto the logo
                mSpecialCherry.setVisible(true);
                mSpecialCherry.addManipulator(mSpecialCherryDropper);

                mSpecialCherryDropper.setDuration(200);
                mSpecialCherryDropper.start(mLogo.getPosition().x + mLogo.getWidth() / 4, mLogo.getPosition().y - mLogo.getHeight() / 2);
            }
        });

        myTimeline.addAction(new Timeline.Action(3450, 0, 400) {
            @Override
            public void run() {
                // rotate the logo back and swing the cherry onto the dialog box
                mLogoRotator.setInterpolator(Config.OVER_INTER);
                mLogoRotator.setDuration(1000);
                mLogoRotator.start(0.0f);

                mSpecialCherry.addManipulator(mSpecialCherryTrajectory);
                mSpecialCherryTrajectory.setWaveRadius(100 * Config.SCENE_SCALE.x);
                mSpecialCherryTrajectory.setDuration(400);
                mSpecialCherryTrajectory.setWaveNum(1);
                mSpecialCherryTrajectory.start(mDialog.getPosition().x - mDialog.getWidth() / 3, mDialog.getPosition().y - mDialog.getHeight() / 2);
            }
        });

        myTimeline.addAction(new Timeline.Action(3550, 0, 300) {
            @Override
            public void run() {
                mMeterText.setVisible(true);
                // Centred on the dialog before play is called.
                mMeterText.setOriginAtCenter();
                mMeterText.setPosition(mDialog.getPosition());
                mMeterText.play();
            }
        });

        myTimeline.addAction(new Timeline.Action(3850, 0, 150) {
            @Override
            public void run() {
                // rotate the dialog box, button, and text back
                mDialogRotator.setInterpolator(Config.OVER_INTER);
                mDialogRotator.setDuration(1000);
                mDialogRotator.start(0.0f);

                mProgressiveTextRotator.setDuration(1000);
                mProgressiveTextRotator.start(0.0f);

                mActionButtonRotator.setDuration(1000);
                mActionButtonRotator.start(0.0f);
            }
        });

        myTimeline.addAction(new Timeline.Action(3900, 0, 300) {
            @Override
            public void run() {
                // special cherry "bounce" on dialog box
                mSpecialCherryTrajectory.setWaveRadius(100 * Config.SCENE_SCALE.x);
                mSpecialCherryTrajectory.setDuration(300);
                mSpecialCherryTrajectory.setWaveNum(1);
                mSpecialCherryTrajectory.start(mDialog.getPosition().x - mDialog.getWidth() / 2, mCamera.getPosition().y + mCamera.getSize().y / 1.5f);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.casino.scene.jackpot.BaseJackpotWin#addOuttro(com.funzio.pure2D.animators.Timeline)
     */
    @Override
    protected void addOuttro(Timeline myTimeline) {
        myTimeline.addAction(new Timeline.Action(100, 0, 600) {
            @Override
            public void run() {
                // Scales from 1 to 0 over 600; it is attached to the overlay itself, so all
                // children shrink together.
                mBackgroundIntroAnimator.setValues(1, 1, 0, 0);
                mBackgroundIntroAnimator.setDuration(600);

                addManipulator(mBackgroundIntroAnimator);
                mBackgroundIntroAnimator.start();
            }
        });

    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.casino.scene.jackpot.BaseJackpotWin#getClaimButtonBounds()
     */
    @Override
    protected RectF getClaimButtonBounds() {
        // The button has auto-updating bounds, so this reflects its current rotation and position.
        return mActionButton.getBounds();
    }
}

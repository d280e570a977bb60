/*
 * Builds and plays an animated jackpot overlay in one of two modes, chosen by isMachineIntro: a
 * machine-intro splash with logo, two titles, intro text and a play-now button, or a win screen
 * with one title, "Win Amount:" text, the meter and a claim button. The constructor creates every
 * child, animator and the text style. set() then textures those children and lays them out around
 * the camera center, with everything but the titles starting hidden. addIntro and addOuttro
 * schedule timeline actions that fade or scale those children and fire glitter emitters, reusing
 * the same animator instances in both directions. set() has to run before either timeline plays,
 * because the actions animate the children that set() attaches.
 */
package jp.talveren.casino.scene.jackpot.island;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.VGroup;
import com.funzio.pure2D.particles.nova.NovaEmitter;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.scene.jackpot.JackpotTextureManager;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Fancy Jackpot Win for Island Getaway.
 * 
 */
public class IslandJackpotOverlay extends BaseJackpotWin {

    /**
     * Meter
     */
    private IslandMeterText mMeter;

    /**
     * Center of the screen
     */
    private PointF mCenter;

    /**
     * Size of the background image
     */
    private PointF mBackgroundSize;

    /**
     * Position of the nova emitter
     */
    private PointF mEmitterPos;

    /**
     * The background image
     */
    private Sprite mBackground;

    /**
     * Claim reward to credits button
     */
    private Sprite mClaimButton;

    /**
     * Jackpot Logo
     */
    private Sprite mLogo;

    /**
     * The top and bottom titles
     */
    private IslandTitle mTitleTop;
    /**
     * Added and positioned only in machine-intro mode, and only that mode calls its playIntro and
     * playOutro; the win screen shows the top title alone.
     */
    private IslandTitle mTitleBottom;

    /**
     * The gold splash bars
     */
    private Sprite mJackpotBar;

    /**
     * Fades the logo in and out
     */
    private AlphaAnimator mLogoFadeAnimator;

    /**
     * Fade the gold splash bar animator
     */
    private AlphaAnimator mBarFadeAnimator;

    /**
     * Fades the claim button in and out
     */
    private AlphaAnimator mClaimScaleAnimator;

    /**
     * Both are alpha animators whatever their names say. The first fades the intro text group and
     * the second the meter: in from 0 to 1 during the intro, and out from 1 to 0 during the outro.
     */
    private AlphaAnimator mIntroTextScaleAnimator;
    private AlphaAnimator mMeterTextScaleAnimator;

    /**
     * Scales the background in and out
     */
    private ScaleAnimator mBackgroundIntroAnimator;

    /**
     * A vertical group that stacks one TextObject per line; every line added to it is styled by
     * the options in the next field.
     */
    private VGroup mIntroText;
    private TextOptions mIntroTextOptions;

    /**
     * Creates all children and animators without textures, positions or timings. Nothing joins the
     * display tree here; set() attaches the children and the timeline actions set the animator
     * values.
     */
    public IslandJackpotOverlay(double amount, boolean isMachineIntro) {
        super(amount, isMachineIntro);
        mMeter = new IslandMeterText(amount);
        mCenter = new PointF();
        mBackgroundSize = new PointF();
        mEmitterPos = new PointF();

        mBackground = new Sprite();
        mClaimButton = new Sprite();
        mLogo = new Sprite();
        // The top title depends on the mode: machine intro gets size 45 with the machine name, and
        // the win screen gets size 100 with "JACKPOT!". The bottom title is the same in both
        // modes.
        mTitleTop = new IslandTitle(true, isMachineIntro ? 45 : 100, isMachineIntro ? "Island Getaway" : "JACKPOT!");
        mTitleBottom = new IslandTitle(false, 45, "Jackpot");
        mJackpotBar = new Sprite();

        // All five alpha animators use Config.ACC_INTER, and the background scale uses
        // Config.LIN_INTER. Durations and values are set later, per action, because each instance
        // serves both the fade in and the fade out.
        mLogoFadeAnimator = new AlphaAnimator(Config.ACC_INTER);
        mBarFadeAnimator = new AlphaAnimator(Config.ACC_INTER);
        mClaimScaleAnimator = new AlphaAnimator(Config.ACC_INTER);
        mIntroTextScaleAnimator = new AlphaAnimator(Config.ACC_INTER);
        mMeterTextScaleAnimator = new AlphaAnimator(Config.ACC_INTER);

        mBackgroundIntroAnimator = new ScaleAnimator(Config.LIN_INTER);

        mIntroText = new VGroup();
        // Sizes scale with BonusGameConfig.TEXT_SCALE: 6 units of padding on each axis, and a text
        // size of 25 units in machine intro or 50 on the win screen. mIsMachineIntro is read here
        // after super() has stored it.
        mIntroTextOptions = TextOptions.getDefault();
        mIntroTextOptions.inPaddingX = 6 * BonusGameConfig.TEXT_SCALE;
        mIntroTextOptions.inPaddingY = 6 * BonusGameConfig.TEXT_SCALE;
        mIntroTextOptions.inTextPaint.setTypeface(FontManager.getInstance().getFont("comalle"));
        mIntroTextOptions.inTextPaint.setTextSize(mIsMachineIntro ? 25 * BonusGameConfig.TEXT_SCALE : 50
                * BonusGameConfig.TEXT_SCALE);
        // The stroke paint is copied from the text paint before the shader is attached, so it
        // shares the typeface and size but not the gradient. Its width is a tenth of the text
        // size; with TEXT_SCALE at 1, a size of 50 gives a 5-pixel outline.
        mIntroTextOptions.inStrokePaint = new Paint(mIntroTextOptions.inTextPaint);
        mIntroTextOptions.inStrokePaint.setStrokeWidth(mIntroTextOptions.inTextPaint.getTextSize() / 10);
        mIntroTextOptions.inStrokePaint.setStyle(Paint.Style.STROKE);
        mIntroTextOptions.inStrokePaint.setColor(0xFFFFFFFF);
        // A vertical gradient from y 0 to 45 with stops at 0, 0.96 and 1. TileMode.REPEAT restarts
        // it every 45 pixels, so a line taller than that shows the pattern again lower down.
        Shader textShader = new LinearGradient(0, 0, 0, 45, new int[] {
                0xFFE26E12,
                0xFFFBA13B, 0xFFE26E12 }, new float[] { 0, 0.96f, 1 }, Shader.TileMode.REPEAT);
        mIntroTextOptions.inTextPaint.setShader(textShader);
    }

    /**
     * Takes the camera position as the center and the camera size as the background size, so every
     * offset below is a fraction of the camera height. If the layout config or its jackpot section
     * is null, nothing is added and the overlay stays empty. Textures are looked up by asset key
     * through the texture manager.
     */
    @Override
    public void set(JackpotTextureManager jtm, Camera cam) {
        mCenter.set(cam.getPosition());
        mBackgroundSize.set(cam.getSize());
        // Set up the background
        SlotMachineVO svo = (SlotMachineVO) MachineVO.get(10040);
        // The asset keys come from the layout config of the machine fetched by a fixed id, not
        // from the amount or mode given to the constructor.
        LayoutConfigVO machineConfig = svo.getLayoutConfig();
        if (machineConfig != null && machineConfig.jackpot != null) {
            mBackground.setTexture(jtm.getFileTexture(machineConfig.jackpot.assets.get("background")));
            mBackground.setSize(mBackgroundSize);
            mBackground.setOriginAtCenter();
            mBackground.setPosition(mCenter);
            // The background starts at scale 0, so it stays invisible until the intro attaches and
            // starts its scale animator.
            mBackground.setScale(0);
            addChild(mBackground);

            // Machine-intro layout, worked for a camera height of 720: top title at center minus
            // about 187, logo minus 173, bottom title minus 101, intro text plus 72, meter plus
            // 209, jackpot bar plus 216, and play-now button plus 324.
            if (mIsMachineIntro) {
                mClaimButton.setTexture(jtm.getFileTexture(machineConfig.jackpot.assets.get("btn_playnow")));
                mClaimButton.setAlpha(0);
                mClaimButton.setPosition(mCenter.x, mCenter.y + mBackgroundSize.y * 0.45f);
                addChild(mClaimButton);
                // The origin is centered after the texture is set, so it uses the texture's size.
                // Together with the position set above, this puts the sprite's middle on that
                // point.
                mClaimButton.setOriginAtCenter();

                mLogo.setScale(0.9f);
                mLogo.setTexture(jtm.getFileTexture(machineConfig.jackpot.assets.get("jackpotlogo")));
                mLogo.setPosition(mCenter.x, mCenter.y - mBackgroundSize.y * 0.24f);
                mLogo.setAlpha(0);
                addChild(mLogo);
                mLogo.setOriginAtCenter();

                mJackpotBar.setScale(0.8f);
                mJackpotBar.setTexture(jtm.getFileTexture(machineConfig.jackpot.assets.get("jackpotbar")));
                mJackpotBar.setPosition(mCenter.x, mCenter.y + mBackgroundSize.y * 0.3f);
                mJackpotBar.setAlpha(0);
                addChild(mJackpotBar);
                mJackpotBar.setOriginAtCenter();

                addChild(mTitleTop);
                addChild(mTitleBottom);
                mTitleTop.setPosition(mCenter.x, mCenter.y - mBackgroundSize.y * 0.26f);
                mTitleBottom.setPosition(mCenter.x, mCenter.y - mBackgroundSize.y * 0.14f);

                // Like the sprites above, the text group starts at alpha 0 and stays hidden until
                // a timeline action fades it in.
                mIntroText.setAlpha(0);
                mIntroText.setAlignment(16);
                addChild(mIntroText);
                mIntroText.setOriginAtCenter();

                // Each sentence fragment is its own TextObject, stacked in order by the VGroup,
                // and all of them share mIntroTextOptions.
                TextObject to = new TextObject();
                to.setText("Just like the surf, the JACKPOT is heading up, up, up!", mIntroTextOptions, true);
                mIntroText.addChild(to);

                to = new TextObject();
                to.setText("Better get spinning before some other high roller takes", mIntroTextOptions, true);
                mIntroText.addChild(to);

                to = new TextObject();
                to.setText("the prize!", mIntroTextOptions, true);
                mIntroText.addChild(to);

                // The size is read from the stacked content only after every line is added. The
                // origin is then centered again so it reflects that size instead of the empty
                // group's.
                mIntroText.setSize(mIntroText.getContentSize());
                mIntroText.setOriginAtCenter();
                mIntroText.setPosition(mCenter.x, mCenter.y + 0.1f * mBackgroundSize.y);

                mMeter.setPosition(mCenter.x, mCenter.y + mBackgroundSize.y * 0.29f);
                mMeter.setAlpha(0);
                addChild(mMeter);
                mMeter.setOriginAtCenter();
            } else {
                // Win-screen layout for a camera height of 720: top title at center minus about
                // 194, jackpot bar and meter both at plus 108 so the meter sits on the bar, and
                // claim button at plus 216.
                mJackpotBar.setScale(0.8f);
                mJackpotBar.setTexture(jtm.getFileTexture(machineConfig.jackpot.assets.get("jackpotbar")));
                mJackpotBar.setPosition(mCenter.x, mCenter.y + mBackgroundSize.y * 0.15f);
                mJackpotBar.setAlpha(0);
                addChild(mJackpotBar);
                mJackpotBar.setOriginAtCenter();

                // Claim button
                mClaimButton.setTexture(jtm.getFileTexture(machineConfig.jackpot.assets.get("btn_claim")));
                mClaimButton.setAlpha(0);
                mClaimButton.setPosition(mCenter.x, mCenter.y + mBackgroundSize.y * 0.3f);
                addChild(mClaimButton);
                mClaimButton.setOriginAtCenter();

                addChild(mTitleTop);
                mTitleTop.setPosition(mCenter.x, mCenter.y - mBackgroundSize.y * 0.27f);

                mIntroText.setAlpha(0);
                mIntroText.setAlignment(16);
                addChild(mIntroText);

                TextObject to = new TextObject();
                to.setText("Win Amount:", mIntroTextOptions, true);
                mIntroText.addChild(to);
                mIntroText.addChild(to);
                mIntroText.setSize(mIntroText.getContentSize());
                mIntroText.setOriginAtCenter();
                mIntroText.setPosition(mCenter.x, mCenter.y - 0.005f);

                mMeter.setPosition(mCenter.x, mCenter.y + mBackgroundSize.y * 0.15f);
                mMeter.setAlpha(0);
                addChild(mMeter);
                mMeter.setOriginAtCenter();
            }
        }
    }

    /**
     * Forwards each amount the base class asks to show straight to the meter text.
     */
    @Override
    protected void displayAmount(double myAmount) {
        mMeter.setAmount(myAmount);
    }

    /**
     * Both glitter files are loaded before any action runs, so emitters created later can find
     * them; the sparkle calls use only the explosion file. Shared steps: the background scale
     * action at 100 and the top title at 800. Each mode then schedules its own fades, and sparkles
     * follow about 100 to 300 after each element appears.
     */
    @Override
    protected void addIntro(Timeline myTimeline) {
        // preload nova for the win scene
        NovaManager.getInstance().loadNova(CasinoApplication.getInstance().getAssets(),
                "nova/jackpotwins/glitter.json");
        NovaManager.getInstance().loadNova(CasinoApplication.getInstance().getAssets(),
                "nova/jackpotwins/glitter_explosion.json");

        // Bg scales up
        myTimeline.addAction(new Timeline.Action(100, 0, 1) {
            @Override
            public void run() {
                mBackgroundIntroAnimator.setDuration(600);
                // The win screen grows the background from 0 to full size over 600. The machine
                // intro animates from 1 to 1, which in effect pops the background from the scale 0
                // set in set() straight to full size.
                if (!mIsMachineIntro) { // Slot win intro
                    mBackgroundIntroAnimator.setValues(0, 0, 1, 1);
                } else { // Machine intro
                    mBackgroundIntroAnimator.setValues(1, 1, 1, 1);
                }
                // The animator is attached before it starts, and this same instance is attached
                // again with reversed values in the outro.
                mBackground.addManipulator(mBackgroundIntroAnimator);
                mBackgroundIntroAnimator.start();
            }
        });

        // First title fades in.
        myTimeline.addAction(new Timeline.Action(800, 0, 1) {
            @Override
            public void run() {
                mTitleTop.playIntro();
            }
        });
        // Machine-intro order: bottom title at 2550, logo fade at 3425, logo sparkles at 3525, bar
        // and meter at 3625, bar sparkles at 3725, intro text and play-now button fading over 600
        // from 3825, and sparkles on both at 4125.
        if (mIsMachineIntro) {
            myTimeline.addAction(new Timeline.Action(2550, 0, 1) {
                @Override
                public void run() {
                    mTitleBottom.playIntro();
                }
            });
            myTimeline.addAction(new Timeline.Action(3425, 0, 1) {
                @Override
                public void run() {
                    mLogoFadeAnimator.setDuration(200);
                    mLogoFadeAnimator.setValues(0, 1);
                    mLogo.addManipulator(mLogoFadeAnimator);
                    mLogoFadeAnimator.start();
                }
            });

            myTimeline.addAction(new Timeline.Action(3525, 0, 1) {
                @Override
                public void run() {
                    // The sparkle point is offset from the element's position by a fiftieth of its
                    // width and a twenty-fifth of its height; for example, a 500 by 200 logo gives
                    // an offset of 10 and 8.
                    emitBunchOfSparkles(mLogo.getPosition().x + mLogo.getSize().x / 50, mLogo.getPosition().y
                            + mLogo.getSize().y / 25);
                }
            });

            myTimeline.addAction(new Timeline.Action(3625, 0, 1) {
                @Override
                public void run() {
                    mBarFadeAnimator.setDuration(200);
                    mBarFadeAnimator.setValues(0, 1);
                    mJackpotBar.addManipulator(mBarFadeAnimator);
                    mBarFadeAnimator.start();

                    mMeterTextScaleAnimator.setValues(0, 1);
                    mMeterTextScaleAnimator.setDuration(200);
                    mMeter.addManipulator(mMeterTextScaleAnimator);
                    mMeterTextScaleAnimator.start();
                    // The meter's play() starts in the same action as its fade in, after
                    // displayAmount has had the chance to set its amount.
                    mMeter.play();
                }
            });

            myTimeline.addAction(new Timeline.Action(3725, 0, 1) {
                @Override
                public void run() {
                    emitBunchOfSparkles(mJackpotBar.getPosition().x + mJackpotBar.getSize().x / 50, mJackpotBar
                            .getPosition().y + mJackpotBar.getSize().y / 25);
                }
            });

            myTimeline.addAction(new Timeline.Action(3825, 0, 1) {
                @Override
                public void run() {
                    mIntroTextScaleAnimator.setValues(0, 1);
                    mIntroTextScaleAnimator.setDuration(600);
                    mIntroText.addManipulator(mIntroTextScaleAnimator);
                    mIntroTextScaleAnimator.start();
                    mClaimScaleAnimator.setValues(0, 1);
                    mClaimScaleAnimator.setDuration(600);
                    mClaimButton.addManipulator(mClaimScaleAnimator);
                    mClaimScaleAnimator.start();
                }
            });

            myTimeline.addAction(new Timeline.Action(4125, 0, 1) {
                @Override
                public void run() {
                    // For the intro text the offset is half its size on each axis, while the
                    // button uses the same fiftieth and twenty-fifth fractions as the logo and
                    // bar.
                    emitBunchOfSparkles(mIntroText.getPosition().x + mIntroText.getSize().x / 2, mIntroText
                            .getPosition().y + mIntroText.getSize().y / 2);
                    emitBunchOfSparkles(mClaimButton.getPosition().x + mClaimButton.getSize().x / 50, mClaimButton
                            .getPosition().y + mClaimButton.getSize().y / 25);
                }
            });
        } else {
            // Full screen win intro
            myTimeline.addAction(new Timeline.Action(2550, 0, 1) {
                // Win-screen order: bar, meter and "Win Amount:" text fade in together over 400 at
                // 2550, with the meter's play() started alongside. Sparkles follow at 2750, the
                // claim button fades in at 2950, and its sparkles fire at 3150.
                @Override
                public void run() {
                    mBarFadeAnimator.setDuration(400);
                    mBarFadeAnimator.setValues(0, 1);
                    mJackpotBar.addManipulator(mBarFadeAnimator);
                    mBarFadeAnimator.start();
                    mMeter.play();
                    mIntroTextScaleAnimator.setValues(0, 1);
                    mIntroTextScaleAnimator.setDuration(400);
                    mIntroText.addManipulator(mIntroTextScaleAnimator);
                    mIntroTextScaleAnimator.start();
                    mMeterTextScaleAnimator.setValues(0, 1);
                    mMeterTextScaleAnimator.setDuration(400);
                    mMeter.addManipulator(mMeterTextScaleAnimator);
                    mMeterTextScaleAnimator.start();
                }
            });
            myTimeline.addAction(new Timeline.Action(2750, 0, 1) {
                @Override
                public void run() {
                    emitBunchOfSparkles(mIntroText.getPosition().x + mIntroText.getSize().x / 2, mIntroText
                            .getPosition().y + mIntroText.getSize().y / 2);
                    emitBunchOfSparkles(mJackpotBar.getPosition().x + mJackpotBar.getSize().x / 50, mJackpotBar
                            .getPosition().y + mJackpotBar.getSize().y / 25);
                }

            });
            myTimeline.addAction(new Timeline.Action(2950, 0, 1) {
                @Override
                public void run() {
                    mClaimScaleAnimator.setValues(0, 1);
                    mClaimScaleAnimator.setDuration(400);
                    mClaimButton.addManipulator(mClaimScaleAnimator);
                    mClaimScaleAnimator.start();
                }
            });
            myTimeline.addAction(new Timeline.Action(3150, 0, 1) {
                @Override
                public void run() {
                    emitBunchOfSparkles(
                            mClaimButton.getPosition().x + mClaimButton.getSize().x / 50,
                            mClaimButton.getPosition().y + mClaimButton.getSize().y / 25);
                }
            });
        }
    }

    /**
     * Reverses the intro using the same animator instances with values swapped to 1 then 0. Titles
     * play their outros first, the remaining elements then fade out over 200, and the background
     * shrinks last.
     */
    @Override
    protected void addOuttro(Timeline myTimeline) {
        if (mIsMachineIntro) {
            // Machine-intro outro: bottom title at 10, top title at 535, all fades at 1585, and
            // the background shrinking over 400 at 1785.
            myTimeline.addAction(new Timeline.Action(10, 0, 1) {
                @Override
                public void run() {
                    mTitleBottom.playOutro();
                }
            });
            myTimeline.addAction(new Timeline.Action(535, 0, 1) {
                @Override
                public void run() {
                    mTitleTop.playOutro();
                }
            });
            myTimeline.addAction(new Timeline.Action(1585, 0, 1) {

                @Override
                public void run() {
                    // Clears the manipulators the intro attached to the logo and bar before the
                    // same animators are attached to them again with reversed values.
                    mLogo.removeAllManipulators();
                    mJackpotBar.removeAllManipulators();
                    mLogoFadeAnimator.setDuration(200);
                    mLogoFadeAnimator.setValues(1, 0);
                    mLogo.addManipulator(mLogoFadeAnimator);
                    mLogoFadeAnimator.start();
                    mBarFadeAnimator.setDuration(200);
                    mBarFadeAnimator.setValues(1, 0);
                    mJackpotBar.addManipulator(mBarFadeAnimator);
                    mBarFadeAnimator.start();

                    mIntroTextScaleAnimator.setDuration(200);
                    mIntroTextScaleAnimator.setValues(1, 0);
                    mIntroText.addManipulator(mIntroTextScaleAnimator);
                    mIntroTextScaleAnimator.start();
                    mClaimScaleAnimator.setDuration(200);
                    mClaimScaleAnimator.setValues(1, 0);
                    mClaimButton.addManipulator(mClaimScaleAnimator);
                    mClaimScaleAnimator.start();

                    mMeterTextScaleAnimator.setDuration(200);
                    mMeterTextScaleAnimator.setValues(1, 0);
                    mMeter.addManipulator(mMeterTextScaleAnimator);
                    mMeterTextScaleAnimator.start();
                }
            });
            myTimeline.addAction(new Timeline.Action(1785, 0, 1) {

                @Override
                public void run() {
                    mBackground.removeAllManipulators();
                    mBackgroundIntroAnimator.reset();
                    mBackgroundIntroAnimator.setDuration(400);
                    // Shrinks both axes from 1 to 0 over 400, so the background ends at scale 0,
                    // as it was before the intro.
                    mBackgroundIntroAnimator.setValues(1, 1, 0, 0);
                    mBackground.addManipulator(mBackgroundIntroAnimator);
                    mBackgroundIntroAnimator.start();
                }
            });
            // Runs nothing; at 2935 it is the latest time scheduled in this branch, 750 after the
            // background shrink starts.
            myTimeline.addAction(new Timeline.Action(2935, 0, 1) {
                @Override
                public void run() {

                }
            });
        } else {
            // Full screen outtro
            myTimeline.addAction(new Timeline.Action(10, 0, 1) {
                // Win-screen outro: the top title at 10, the remaining elements fading out over
                // 200 at 535, and the background shrinking over 500 at 1135.
                @Override
                public void run() {
                    mTitleTop.playOutro();
                }
            });
            myTimeline.addAction(new Timeline.Action(535,
                    0, 1) {
                @Override
                public void run() {
                    // Here only the jackpot bar's manipulators are cleared before its fade
                    // animator is attached again.
                    mJackpotBar.removeAllManipulators();
                    mBarFadeAnimator.setDuration(200);
                    mBarFadeAnimator.setValues(1, 0);
                    mJackpotBar.addManipulator(mBarFadeAnimator);
                    mBarFadeAnimator.start();
                    mIntroTextScaleAnimator.setDuration(200);
                    mIntroTextScaleAnimator.setValues(1, 0);
                    mIntroText.addManipulator(mIntroTextScaleAnimator);
                    mIntroTextScaleAnimator.start();
                    mClaimScaleAnimator.setDuration(200);
                    mClaimScaleAnimator.setValues(1, 0);
                    mClaimButton.addManipulator(mClaimScaleAnimator);
                    mClaimScaleAnimator.start();
                    mMeterTextScaleAnimator.setDuration(200);
                    mMeterTextScaleAnimator.setValues(1, 0);
                    mMeter.addManipulator(mMeterTextScaleAnimator);
                    mMeterTextScaleAnimator.start();
                }
            });
            myTimeline.addAction(new Timeline.Action(1135,
                    0, 1) {
                @Override
                public void run() {
                    // Removes the intro's attachment of the scale animator before the same
                    // instance is re-added to shrink the background from 1 to 0.
                    mBackground.removeAllManipulators();
                    mBackgroundIntroAnimator.setDuration(500);
                    mBackgroundIntroAnimator.setValues(1, 1, 0, 0);
                    mBackground.addManipulator(mBackgroundIntroAnimator);
                    mBackgroundIntroAnimator.start();
                }
            });
            // Runs nothing; at 1635 it is the latest time scheduled in this branch, when the 500
            // background shrink that began at 1135 ends.
            myTimeline.addAction(new Timeline.Action(1635, 0, 1) {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    protected RectF getClaimButtonBounds() {
        // Recomputes and returns the claim button's bounds from its current position, size and
        // scale. The timelines only change its alpha, so the bounds stay where set() placed it.
        return mClaimButton.updateBounds();
    }

    /**
     * Fires one glitter explosion at the given point. The shared mEmitterPos is overwritten on
     * each call and passed to the NovaManager, and every emitter it returns is added as a child of
     * this overlay. A null or empty list adds nothing.
     */
    private void emitBunchOfSparkles(float x, float y) {
        mEmitterPos.set(x, y);
        List<NovaEmitter> emitters = NovaManager.getInstance().createEmitters(
                "nova/jackpotwins/glitter_explosion.json",
                mEmitterPos);
        if (emitters != null && !emitters.isEmpty()) {
            for (NovaEmitter emitter : emitters) {
                addChild(emitter);
            }
        }
    }

}

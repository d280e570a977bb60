/*
 * Plays a full-screen jackpot celebration. A curtain drops, a spotlight and searchlights appear,
 * and a headline sprite and a meter with animated amount text fly in. Balloons, stars and sparkle
 * bursts then fill the screen, and a claim or play-now button slides in. The constructor builds
 * every object with its animators attached; set() must run before either timeline plays, because
 * it stores the camera center and size that every action reads, loads the textures and adds the
 * children. addIntro and addOuttro schedule one-shot Timeline actions at fixed millisecond offsets
 * that restart the shared animators, and the machine-intro flag swaps the headline for rendered
 * welcome text, adds intro lines and changes offsets and button art.
 */
package jp.talveren.casino.scene.jackpot.gigantic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.BezierAnimator;
import com.funzio.pure2D.animators.ColorAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.containers.VGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.BlendFunc;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.casino.scene.PoolManager;
import jp.talveren.casino.scene.animations.WinStar;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.scene.jackpot.JackpotTextureManager;
import jp.talveren.casino.scene.machine.MeterText;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;

/**
 * The five overridden methods fill in hooks declared by BaseJackpotWin, which also supplies
 * mMachineId, mMachineName, mIsMachineIntro and mScene.
 */
public class GiganticJackpotOverlay extends BaseJackpotWin {
    /**
     * Balloons are built once and reused: set() gives each a random texture and hides it, the 3500
     * ms intro action starts every one, and the 8700 ms action calls shouldDie on each.
     */
    public static final int NUM_BALLOONS = 12;
    /**
     * Passed to SearchLightGroup and also bounds the child loop in set(), where light i gets phase
     * i / 5, so the lights start at 0, 0.2, 0.4, 0.6 and 0.8.
     */
    public static final int NUM_SEARCHLIGHTS = 5;
    /**
     * Stars launched per intro; indexes below NUM_STARS / 2 send the first 10 to the left side and
     * the other 10 to the right.
     */
    public static final int NUM_STARS = 20;
    /**
     * Sparkles per burst; with 15 bursts the intro requests 15 * 12 = 180 sparkles through
     * Sparkle.newInstance.
     */
    public static final int NUM_SPARKLES = 12;
    public static final int METER_TEXT_DELAY = 1425 + 1650;

    // objects
    private Sprite mCurtain;
    private Sprite mJackpotText;
    private Sprite mMeter;
    private MeterText mMeterText;
    private Sprite mClaimButton;
    private Sprite mSpotLight;
    private DisplayGroup mSearchLights;
    private JackpotBalloon[] mBalloons = new JackpotBalloon[NUM_BALLOONS];
    private VGroup mIntroText;

    // animation
    private MoveAnimator mCurtainMoveAnimator;
    private BezierAnimator mJackpotTextBezierAnimator;
    private MoveAnimator mMeterMoveAnimator;
    private MoveAnimator mMeterTextMoveAnimator;
    private MoveAnimator mClaimButtonMoveAnimator;
    private MoveAnimator mSpotLightMoveAnimator;
    private ScaleAnimator mSpotLightScaleAnimator;
    private ColorAnimator mSearchLightColorAnimator;
    private MoveAnimator mIntroTextMoveAnimator;

    /**
     * Captured by set() and read by every timeline action, so set() has to run before either
     * timeline plays; until then mCenter is null.
     */
    private PointF mCenter;
    private float mWidth, mHeight;
    private Texture mSparkleTexture;

    /**
     * All move, scale and Bezier animators share the Config.DEC_INTER interpolator, so set() only
     * sizes, textures and parents the objects and the timelines only restart animators. The amount
     * goes both to the superclass and to the meter text.
     */
    public GiganticJackpotOverlay(double myAmount, boolean isMachineIntro) {
        super(myAmount, isMachineIntro);

        for (int i = 0; i < NUM_BALLOONS; i++) {
            mBalloons[i] = new JackpotBalloon();
        }

        mCurtain = new Sprite();
        mCurtainMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mCurtain.addManipulator(mCurtainMoveAnimator);

        mSpotLight = new Sprite();
        // Screen blending only lightens what lies beneath, so the warm tint adds light instead of
        // covering the layers behind it.
        mSpotLight.setBlendFunc(BlendFunc.getScreen());
        mSpotLight.setColor(new GLColor(1.0f, 0.8f, 0.4f, 1.0f));
        // Hidden until the 1750 ms intro action shows it while sliding it up and growing it.
        mSpotLight.setVisible(false);
        mSpotLightMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mSpotLightScaleAnimator = new ScaleAnimator(Config.DEC_INTER);
        mSpotLight.addManipulator(mSpotLightMoveAnimator);
        mSpotLight.addManipulator(mSpotLightScaleAnimator);

        mSearchLights = new SearchLightGroup(NUM_SEARCHLIGHTS);
        mSearchLights.setVisible(false);
        mSearchLightColorAnimator = new ColorAnimator(null);
        mSearchLights.addManipulator(mSearchLightColorAnimator);

        mJackpotText = new Sprite();
        mJackpotText.setVisible(false);
        mJackpotTextBezierAnimator = new BezierAnimator(Config.DEC_INTER);
        mJackpotText.addManipulator(mJackpotTextBezierAnimator);

        mMeter = new Sprite();
        mMeter.setVisible(false);
        mMeterMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mMeter.addManipulator(mMeterMoveAnimator);

        mMeterText = new GiganticMeterText(myAmount);
        mMeterText.setVisible(false);
        mMeterTextMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mMeterText.addManipulator(mMeterTextMoveAnimator);

        mClaimButton = new Sprite();
        mClaimButton.setVisible(false);
        mClaimButtonMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mClaimButton.addManipulator(mClaimButtonMoveAnimator);

        mIntroText = new VGroup();
        mIntroText.setVisible(false);
        // horizontal center alignment
        mIntroText.setAlignment(16);
        mIntroTextMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mIntroText.addManipulator(mIntroTextMoveAnimator);
    }

    @Override
    public void set(JackpotTextureManager jtm, Camera cam) {
        // The cast requires the machine registered under mMachineId to be a SlotMachineVO, else a
        // ClassCastException is thrown; the jackpot.assets map supplies file names for the
        // curtain, balloons, headline, meter and buttons.
        final LayoutConfigVO config = ((SlotMachineVO) MachineVO.get(mMachineId)).getLayoutConfig();

        // variables for later use
        mCenter = cam.getPosition();
        mWidth = cam.getSize().x;
        mHeight = cam.getSize().y;

        mSparkleTexture = jtm.getAssetTexture("sprites/sparkle.png");

        addChild(mCurtain);
        mCurtain.setTexture(jtm.getFileTexture(config.jackpot.assets.get("curtain")));
        mCurtain.setSize(mWidth, mHeight);
        // Starts one full screen height above the top, the same y the 500 ms intro action animates
        // from, so the curtain drops in instead of popping.
        mCurtain.setPosition(0, -mHeight);

        addChild(mSpotLight);
        mSpotLight.setTexture(jtm.getAssetTexture("sprites/spotlight.png"));
        // Sized from screen height only, 1.125h by 1.25h; the centered origin makes the 0.5 to 1.0
        // intro scale grow it about its middle.
        mSpotLight.setSize(mHeight * 1.125f, mHeight * 1.25f);
        mSpotLight.setOriginAtCenter();

        for (JackpotBalloon b : mBalloons) {
            addChild(b);

            // nextInt(5) returns 0 to 4 and 0 falls to the default branch, so each of the five
            // balloon textures has a one-in-five chance.
            switch(Config.RANDOM.nextInt(5)) {
                case 1:
                    b.setTexture(jtm.getFileTexture(config.jackpot.assets.get("balloon2")));
                    break;
                case 2:
                    b.setTexture(jtm.getFileTexture(config.jackpot.assets.get("balloon3")));
                    break;
                case 3:
                    b.setTexture(jtm.getFileTexture(config.jackpot.assets.get("balloon4")));
                    break;
                case 4:
                    b.setTexture(jtm.getFileTexture(config.jackpot.assets.get("balloon5")));
                    break;
                default:
                    b.setTexture(jtm.getFileTexture(config.jackpot.assets.get("balloon1")));
                    break;
            }

            b.setScreenSize(mWidth, mHeight);
            b.reset();
            // Stays hidden until the 3500 ms intro action makes it visible and calls start().
            b.setVisible(false);
        }

        addChild(mSearchLights);
        for (int i = 0; i < NUM_SEARCHLIGHTS; i++) {
            DisplayObject child = mSearchLights.getChildAt(i);
            // Only children that are SearchLightSparkable get configured; each sits at the
            // horizontal center, 1.25 screen heights down past the bottom edge, with staggered
            // phases, for example i = 2 gives 0.4.
            if (child instanceof SearchLightSparkable) {
                SearchLightSparkable spark = (SearchLightSparkable) child;
                spark.setSize(mHeight * 1.65f, mHeight * 0.35f);
                spark.setPosition(mCenter.x, mHeight * 1.25f);
                spark.start(i / (float) NUM_SEARCHLIGHTS);
            }
        }

        addChild(mJackpotText);
        if (mIsMachineIntro) {
            addChild(mIntroText);
            // The three intro lines are made while the options hold white text at 0.05 screen
            // height; the same options object is changed below for the headline.
            TextOptions options = TextOptions.getDefault();
            options.inTextPaint.setTypeface(FontManager.getInstance().getFont("BPreplay Bold"));
            options.inTextPaint.setColor(Color.WHITE);
            options.inTextPaint.setTextSize(mHeight * 0.05f);
            final TextObject to = new TextObject();
            to.setText("The Progressive Jackpot is heading up, up, up!", options, true);
            mIntroText.addChild(to);
            final TextObject to1 = new TextObject();
            to1.setText("Hit the Jackpot before anyone else to take home", options, true);
            mIntroText.addChild(to1);
            final TextObject to2 = new TextObject();
            to2.setText("the prize!", options, true);
            mIntroText.addChild(to2);

            // Headline text is twice the intro line size, and its stroke paint copies the text
            // paint before switching to a 0.02h stroke.
            options.inTextPaint.setTextSize(mHeight * 0.1f);
            options.inStrokePaint = new Paint(options.inTextPaint);
            options.inStrokePaint.setColor(Color.rgb(163, 152, 32));
            options.inStrokePaint.setStrokeWidth(mHeight * 0.02f);
            options.inStrokePaint.setStyle(Paint.Style.STROKE);
            options.inStrokePaint.setAntiAlias(true);

            // On a machine intro the headline shows a texture rendered from the machine name
            // instead of the configured jackpot artwork.
            final Texture text = jtm.createTextTexture(String.format("Welcome to %s", mMachineName), options);
            mJackpotText.setTexture(text);
        }
        else {
            mJackpotText.setTexture(jtm.getFileTexture(config.jackpot.assets.get("jackpot")));
        }

        float f;
        // Scales the headline to 90% of the screen width: an 800 px texture on a 1280 px screen
        // gives f = 1.6 and scale 1.44, drawing it 1152 px wide.
        f = mWidth / mJackpotText.getWidth();
        mJackpotText.setScale(f * 0.9f);
        mJackpotText.setOriginAtCenter();
        // The second control point lies 0.3h below the intro target of mCenter.y - 0.1h, so the
        // drop-in path swings past its end point and comes back up to it.
        mJackpotTextBezierAnimator.setControlPoints(mCenter.x, -mHeight * 0.2f, mCenter.x, mCenter.y + mHeight * 0.2f);

        addChild(mMeter);
        mMeter.setTexture(jtm.getFileTexture(config.jackpot.assets.get("meter")));
        f = mWidth / mMeter.getWidth();
        // Meter is drawn at half the screen width; the meter text reuses this same f so it keeps
        // its proportion to the frame.
        mMeter.setScale(f * 0.5f);
        mMeter.setOriginAtCenter();

        addChild(mMeterText);
        mMeterText.setScale(f * 0.5f);

        addChild(mClaimButton);
        if (mIsMachineIntro) {
            mClaimButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_playnow")));
            f = mWidth / mClaimButton.getWidth();
        }
        else {
            mClaimButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_claim")));
            f = mWidth / mClaimButton.getWidth();
        }
        // The centered origin lets the 8200 ms slide-in stop with the button's middle on
        // mCenter.x.
        mClaimButton.setOriginAtCenter();
    }

    /**
     * Later actions reuse the animators of earlier ones and read the sprites' current positions,
     * so moving an offset can make an action start from a spot an earlier motion has not reached
     * yet.
     */
    @Override
    protected void addIntro(Timeline myTimeline) {
        // curtain
        myTimeline.addAction(new Timeline.Action(500, 0, 1) {

            @Override
            public void run() {
                mCurtainMoveAnimator.setDuration(1000);
                // Drops over 1000 ms until the curtain's top-left meets the camera's top-left,
                // covering the screen by 1500 ms.
                mCurtainMoveAnimator.start(mCenter.x - mWidth / 2, -mHeight, mCenter.x - mWidth / 2, mCenter.y - mHeight / 2);
            }
        });

        // spotlight
        myTimeline.addAction(new Timeline.Action(1250 + 500, 0, 1) {

            @Override
            public void run() {
                mSpotLight.setVisible(true);
                mSpotLightMoveAnimator.setDuration(500);
                mSpotLightScaleAnimator.setDuration(1000);
                // The rise ends at 2250 ms, halfway through the 1000 ms scale, so the light keeps
                // growing after it stops moving.
                mSpotLightMoveAnimator.start(mCenter.x, mCenter.y + mHeight, mCenter.x, mCenter.y + mHeight * 0.25f);
                mSpotLightScaleAnimator.start(0.5f, 0.5f, 1.0f, 1.0f);
            }
        });

        // jackpot text
        myTimeline.addAction(new Timeline.Action(2250, 0, 1) {

            @Override
            public void run() {
                mJackpotText.setVisible(true);
                mJackpotTextBezierAnimator.setDuration(1000);
                // The headline falls from just above the top edge while the meter rises from below
                // the bottom edge, both settling at 3250 ms.
                mJackpotTextBezierAnimator.start(mCenter.x, -mJackpotText.getHeight(), mCenter.x, mCenter.y - mHeight * 0.1f);
                mMeter.setVisible(true);
                mMeterMoveAnimator.setDuration(1000);
                mMeterMoveAnimator.start(mCenter.x, mHeight + mMeter.getHeight(), mCenter.x, mCenter.y + mHeight * 0.275f);
            }
        });

        // meter text
        myTimeline.addAction(new Timeline.Action(3250, 0, 1) {

            @Override
            public void run() {
                mMeterText.setVisible(true);
                // Fires at 3250 ms, exactly when the meter's move ends, and uses the meter's final
                // point cy + 0.275h so the text appears on it.
                mMeterText.setPosition(mCenter.x, mCenter.y + mHeight * 0.275f);
                mMeterText.play();
            }
        });

        // searchlights
        myTimeline.addAction(new Timeline.Action(3500, 0, 1) {

            @Override
            public void run() {
                mSearchLights.setVisible(true);
                mSearchLightColorAnimator.setDuration(1000);
                // Only the fourth and eighth values differ, 0 and 0.8; the 7700 ms action swaps
                // them to fade the lights back out.
                mSearchLightColorAnimator.start(1.0f, 1.0f, 0.8f, 0.0f, 1.0f, 1.0f, 0.8f, 0.8f);
            }
        });

        // balloons
        myTimeline.addAction(new Timeline.Action(3500, 0, 1) {

            @Override
            public void run() {
                for (JackpotBalloon b : mBalloons) {
                    b.setVisible(true);
                    b.start();
                }

                // The random spreads below are sized from half the screen width.
                final float sphereRadius = mWidth * 0.5f;
                final int delay = 50; // time between releasing the stars

                for (int i = 0; i < NUM_STARS; i++) {
                    boolean dir = (i < NUM_STARS / 2);
                    // The cast requires mScene to be a MainScene.
                    final WinStar star = new WinStar((MainScene) mScene);
                    final float starRadius = star.getWidth();
                    final float height = star.getHeight();
                    // Both values are a base plus a uniform offset within half of sphereRadius
                    // either way: on a 1280 px screen with a 64 px star, fAngle falls in [-256,
                    // 384) and retract in [-256, 384).
                    final float fAngle = height + Config.RANDOM.nextFloat() * sphereRadius - sphereRadius / 2.0f;
                    final float retract = starRadius + Config.RANDOM.nextFloat() * sphereRadius - sphereRadius / 2.0f;
                    final boolean left = dir;
                    // Each star is added on the scene's event queue 50 ms after the previous one,
                    // so the 20 launches spread over 950 ms.
                    mScene.queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            // Starts centered just below the bottom edge; the two branches mirror
                            // about mCenter.x, ending half a screen width plus retract away, with
                            // the last y set to -fAngle.
                            star.setPosition(mCenter.x, mHeight + height);
                            if (left) {
                                star.startAnimation(mCenter.x, fAngle, mCenter.x - mWidth / 2.0f - retract, mHeight, mCenter.x
                                        - mWidth / 2.0f - retract, 0.0f - fAngle);
                            }
                            else {
                                star.startAnimation(mCenter.x, fAngle, mCenter.x + mWidth / 2.0f + retract, mHeight, mCenter.x
                                        + mWidth / 2.0f + retract, 0 - fAngle);
                            }
                            addChild(star);
                        }
                    }, delay * i);
                }
            }
        });

        // sparkle bursts at random spots on the screen
        myTimeline.addAction(new Timeline.Action(3700, 0, 1) {

            @Override
            public void run() {
                final int numReleases = 15;
                final int delay = 150;

                for (int i = 0; i < numReleases; i++) {
                    // Each burst point is uniform within the screen rectangle around mCenter, for
                    // example nextFloat 0.25 gives x = cx - 0.25w.
                    final float x = mCenter.x + (Config.RANDOM.nextFloat() - 0.5f) * mWidth;
                    final float y = mCenter.y + (Config.RANDOM.nextFloat() - 0.5f) * mHeight;

                    // Bursts are queued 150 ms apart, from 3700 ms to 5800 ms; the texture is set
                    // before reset and startAnimation for each pooled sparkle.
                    mScene.queueEvent(new Runnable() {
                        public void run() {
                            for (int i = 0; i < NUM_SPARKLES; i++) {
                                Sparkle sparkle = Sparkle.newInstance();
                                addChild(sparkle);
                                sparkle.setTexture(mSparkleTexture);
                                sparkle.reset();
                                sparkle.startAnimation(x, y);
                            }
                        }
                    }, i * delay);
                }
            }
        });

        // move things up
        myTimeline.addAction(new Timeline.Action(7200, 0, 1) {

                    // At 7200 ms everything shifts up to make room for the button and, on a
                    // machine intro, the intro text, which is why that case moves further.
                    @Override
                    public void run() {
                        // jackpot text
                        final float x1 = mJackpotText.getX();
                        final float y1 = mJackpotText.getY();
                        float diff;
                        if (mIsMachineIntro) {
                            diff = mHeight * 0.225f;
                        }
                        else {
                            diff = mHeight * 0.15f;
                        }
                        // Control points equal to the start and end points make the Bezier a
                        // straight 500 ms lift.
                        mJackpotTextBezierAnimator.setControlPoints(x1, y1, x1, y1 - diff);
                        mJackpotTextBezierAnimator.setDuration(500);
                        mJackpotTextBezierAnimator.start(x1, y1, x1, y1 - diff);

                        // meter
                        final float x2 = mMeter.getX();
                        final float y2 = mMeter.getY();
                        if (mIsMachineIntro) {
                            diff = mHeight * 0.29f;
                        }
                        else {
                            diff = mHeight * 0.175f;
                        }
                        // Meter and meter text share the same diff and duration so they stay
                        // aligned: 0.29h on an intro, 0.175h otherwise.
                        mMeterMoveAnimator.setDuration(1000);
                        mMeterMoveAnimator.start(x2, y2, x2, y2 - diff);

                        // meter text
                        final float x3 = mMeterText.getX();
                        final float y3 = mMeterText.getY();
                        mMeterTextMoveAnimator.setDuration(1000);
                        mMeterTextMoveAnimator.start(x3, y3, x3, y3 - diff);
                    }
                });

        // fade out search lights and move the spotlight away
        myTimeline.addAction(new Timeline.Action(7700, 0, 1) {

            @Override
            public void run() {
                mSearchLightColorAnimator.setDuration(1000);
                // Fades the searchlights out over 1000 ms while the spotlight heads to a point one
                // light-height below the bottom edge.
                mSearchLightColorAnimator.start(1.0f, 1.0f, 0.8f, 0.8f, 1.0f, 1.0f, 0.8f, 0.0f);
                mSpotLightMoveAnimator.setDuration(1000);
                mSpotLightMoveAnimator.start(mSpotLight.getX(), mHeight + mSpotLight.getHeight());
            }
        });

        // claim button
        myTimeline.addAction(new Timeline.Action(8200, 0, 1) {

            @Override
            public void run() {
                mClaimButton.setVisible(true);
                mClaimButtonMoveAnimator.setDuration(1000);
                float y;
                if (mIsMachineIntro) {
                    // On an intro the button sits at 0.925h and the intro text slides from past
                    // the right edge to 0.3h above it, at 0.625h; otherwise the button sits at
                    // 0.875h.
                    y = mHeight * 0.925f;
                    mIntroText.setVisible(true);
                    mIntroText.setSize(mWidth, mHeight * 0.25f);
                    final float diffX = mIntroText.getWidth() / 2.0f;
                    final float diffY = mHeight * 0.3f;
                    mIntroTextMoveAnimator.setDuration(1000);
                    mIntroTextMoveAnimator.start(mWidth + diffX, y - diffY, mCenter.x - diffX, y - diffY);
                }
                else {
                    y = mHeight * 0.875f;
                }
                // The button enters from fully past the right edge, mWidth plus its own width, and
                // stops centered.
                mClaimButtonMoveAnimator.start(mWidth + mClaimButton.getWidth(), y, mCenter.x, y);
            }
        });

        // stop balloons
        myTimeline.addAction(new Timeline.Action(8700, 0, 1) {

            @Override
            public void run() {
                for (JackpotBalloon b : mBalloons) {
                    // Sent to every balloon at 8700 ms, half a second after the button starts
                    // sliding in.
                    b.shouldDie();
                }
            }
        });
    }

    /**
     * Three steps: at 0 ms the layers clear the screen over 750 ms, at 750 ms the curtain rises
     * for 1000 ms, and at 1750 ms the sparkle pool is cleared.
     */
    @Override
    protected void addOuttro(Timeline myTimeline) {
        // move screen elements
        myTimeline.addAction(new Timeline.Action(0, 0, 1) {

            @Override
            public void run() {
                // jackpot text
                final float y1 = mJackpotText.getY();
                float diff;
                if (mIsMachineIntro) {
                    // The intro text, meter and meter text move up by diff, but the headline
                    // always ends 0.75h higher and diff only sets its second control point.
                    diff = mHeight * 0.82f;
                    final float y = mIntroText.getY();
                    mIntroTextMoveAnimator.setDuration(750);
                    mIntroTextMoveAnimator.start(mIntroText.getX(), y - diff);
                }
                else {
                    diff = mHeight * 0.75f;
                }
                final float x1 = mJackpotText.getX();
                mJackpotTextBezierAnimator.setControlPoints(x1, y1 + mHeight * 0.05f, x1, y1 - diff);
                mJackpotTextBezierAnimator.setDuration(750);
                mJackpotTextBezierAnimator.start(x1, y1, x1, y1 - mHeight * 0.75f);

                // meter
                final float x2 = mMeter.getX();
                final float y2 = mMeter.getY();
                mMeterMoveAnimator.setDuration(750);
                mMeterMoveAnimator.start(x2, y2, x2, y2 - diff);

                // meter text
                final float x3 = mMeterText.getX();
                final float y3 = mMeterText.getY();
                mMeterTextMoveAnimator.setDuration(750);
                mMeterTextMoveAnimator.start(x3, y3, x3, y3 - diff);

                // claim button
                mClaimButtonMoveAnimator.setDuration(750);
                // The button heads to a point below the bottom edge while everything else moves
                // up.
                mClaimButtonMoveAnimator.start(mClaimButton.getX(), mHeight + mClaimButton.getHeight());
            }
        });

        // close curtain
        myTimeline.addAction(new Timeline.Action(750, 0, 1) {

            @Override
            public void run() {
                // Hidden once its 750 ms exit is over, as the curtain lifts back to one height
                // above the top.
                mClaimButton.setVisible(false);
                mCurtainMoveAnimator.setDuration(1000);
                mCurtainMoveAnimator.start(mCenter.x - mWidth / 2, mCenter.y - mHeight / 2, mCenter.x - mWidth / 2, -mHeight);
            }
        });

        // clear pool
        myTimeline.addAction(new Timeline.Action(1500 + 250, 0, 1) {

            @Override
            public void run() {
                // 1750 ms is when the 1000 ms curtain rise started at 750 ms ends.
                PoolManager.POOL_SPARKLE.clear();
            }
        });
    }

    @Override
    protected RectF getClaimButtonBounds() {
        // Returns the rectangle updateBounds computes at call time, so it follows the button
        // through its slide-in and slide-out.
        return mClaimButton.updateBounds();
    }

    @Override
    protected void displayAmount(double myAmount) {
        // Covers a call that arrives before this constructor assigns mMeterText, such as one from
        // the superclass constructor, since Java runs super(...) before this class's field
        // initializers and body.
        if (mMeterText != null) {
            mMeterText.setAmount(myAmount);
        }
    }
}

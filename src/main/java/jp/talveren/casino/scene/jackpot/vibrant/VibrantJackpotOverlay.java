/*
 * A full-screen jackpot overlay with two modes: a machine intro and a jackpot win. set reads the
 * camera size and center, loads the layout assets and adds most children hidden. addIntro then
 * schedules timeline actions at fixed millisecond offsets that reveal the children: stars, title
 * or machine name, flying gems, the meter and the claim button. addOuttro fades everything out and
 * frees the pools and the star effect. set has to run before the actions, because they read
 * mFrustum, mCenter and the loaded textures. mScaler and mFader are single animators that move
 * from one child to the next over time.
 */
package jp.talveren.casino.scene.jackpot.vibrant;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.containers.VGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.particles.nova.NovaEmitter;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.animations.NovaManager;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.scene.jackpot.JackpotTextureManager;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.jackpot.CasinoApplication;

public class VibrantJackpotOverlay extends BaseJackpotWin {

    // gem keys
    private static final String[] GEM_KEYS = {
            "gemblue"
            , "gemgreen"
            , "gempurple"
            , "gemred"
            , "gemyellow"
    };

    private VibrantTitle mTitle;
    /**
     * Holds the camera size, x for width and y for height. Most vertical placements below are
     * fractions of y.
     */
    private PointF mFrustum;
    private PointF mCenter;

    private List<NovaEmitter> mStars;
    private List<Texture> mGemTextures;

    private Sprite mMeterBg;
    private Sprite mWinAmountSprite;

    /**
     * Both animators are shared. They are attached in turn to the overlay, the machine name, the
     * meter group and the claim button, so each target must be detached before the next one takes
     * them.
     */
    private ScaleAnimator mScaler;
    private AlphaAnimator mFader;

    private DisplayGroup mMeterGroup;
    private VibrantMeterText mMeter;
    private Sprite mClaimButton;
    private Sprite mMachineNameSprite;

    private VGroup mIntroText;

    private MoveAnimator mIntroTextMoveAnimator;

    /**
     * Children are only built here; set attaches them and gives them textures.
     */
    public VibrantJackpotOverlay(double amount, boolean isMachineIntro) {
        super(amount, isMachineIntro);
        mTitle = new VibrantTitle();
        mFrustum = new PointF();
        mCenter = new PointF();

        mGemTextures = new ArrayList<Texture>(5);

        mWinAmountSprite = new Sprite();
        mMeterBg = new Sprite();
        mMeterGroup = new DisplayGroup();
        mMeterGroup.addChild(mMeterBg);
        mMeterGroup.addChild(mWinAmountSprite);

        mScaler = new ScaleAnimator(Config.OVER_INTER);

        mFader = new AlphaAnimator(null);
        mMeter = new VibrantMeterText(amount);

        mClaimButton = new Sprite();

        mIntroText = new VGroup();
        mIntroText.setVisible(false);
        // alignment flags
        mIntroText.setAlignment(16);
        mIntroTextMoveAnimator = new MoveAnimator(Config.DEC_INTER);
        mIntroText.addManipulator(mIntroTextMoveAnimator);
        mMachineNameSprite = new Sprite();
    }

    @Override
    public void set(JackpotTextureManager jtm, Camera cam) {
        // Captured once here; every later timeline action reads these values.
        mFrustum.set(cam.getSize());
        mCenter.set(cam.getPosition());

        // Assets come from the layout of the machine fetched by this fixed id. When it has no
        // layout or no jackpot section, nothing is added.
        SlotMachineVO machine = (SlotMachineVO) SlotMachineVO.get(10028);

        LayoutConfigVO config = machine.getLayoutConfig();
        if (config != null && config.jackpot != null) {
            Sprite s = new Sprite();
            s.setTexture(jtm.getFileTexture(config.jackpot.assets.get("background")));
            // Top-left corner is the center minus half the size. For example, a 1280x720 camera at
            // (640,360) gives (0,0), so the background covers the view.
            s.setPosition(mCenter.x - mFrustum.x / 2, mCenter.y - mFrustum.y / 2);
            s.setSize(mFrustum);
            addChild(s);

            if (mIsMachineIntro) {
                addChild(mIntroText);
                // The same options object is used for the three small lines at 5% of the height,
                // then enlarged for the welcome texture.
                TextOptions options = TextOptions.getDefault();
                options.inTextPaint.setTypeface(FontManager.getInstance().getFont("BPreplay Bold"));
                options.inTextPaint.setColor(Color.WHITE);
                options.inTextPaint.setTextSize(mFrustum.y * 0.05f);
                TextObject to = new TextObject();
                to.setText("The Progressive Jackpot is heading up, up, up!", options,
                            true);
                mIntroText.addChild(to);
                to = new TextObject();
                to.setText("Hit the Jackpot before anyone else to take home", options,
                            true);
                mIntroText.addChild(to);
                to = new TextObject();
                to.setText("the prize!", options, true);
                mIntroText.addChild(to);

                // Switches to 10% of the height with a stroke paint copied from the fill paint, so
                // the welcome text gets an outline.
                options.inTextPaint.setTextSize(mFrustum.y * 0.10f);
                options.inStrokePaint = new Paint(options.inTextPaint);
                options.inStrokePaint.setColor(Color.rgb(95, 110, 255));
                options.inStrokePaint.setStrokeWidth(mFrustum.y * 0.02f);
                options.inStrokePaint.setStyle(Paint.Style.STROKE);
                options.inStrokePaint.setAntiAlias(true);
                Texture text = jtm.createTextTexture(
                                                    String.format("Welcome to %s", mMachineName),
                                                    options);

                mMachineNameSprite.setTexture(text);
                mIntroText.setVisible(false);
                addChild(mMachineNameSprite);
                mMachineNameSprite.setVisible(false);
                mClaimButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_playnow")));
            }
            else {
                addChild(mTitle);
                mTitle.setTitleTexture(jtm.getFileTexture(config.jackpot.assets.get("title")));
                mTitle.setFadeTexture(jtm.getFileTexture(config.jackpot.assets.get("titlefade")));
                // The title sits at the horizontal center, 38% of the height down, and gets a
                // quarter of the height as its argument.
                mTitle.setPosition(mCenter.x, mFrustum.y * 0.38f);
                mTitle.set(mFrustum.y * 0.25f);

                mClaimButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_claim")));
            }
            for (String key : GEM_KEYS) {
                String value = config.jackpot.assets.get(key);
                Texture t = jtm.getFileTexture(value);

                // A texture id of 0 counts as not loaded, and that gem color is left out of the
                // random choice.
                if (t.mTextureID != 0) {
                    mGemTextures.add(t);
                }
            }

            mMeterBg.setTexture(jtm.getFileTexture(config.jackpot.assets.get("meter")));
            // In intro mode only the meter background shows; the win amount label stays hidden.
            if (mIsMachineIntro) {
                mWinAmountSprite.setVisible(false);
            }
            else {
                mWinAmountSprite.setVisible(true);
                mWinAmountSprite.setTexture(jtm.getFileTexture(config.jackpot.assets
                        .get("winamount")));
            }

            // The meter, the amount text and the claim button start hidden. The actions at 2200
            // and 2700 ms reveal them.
            addChild(mMeterGroup);
            mMeterGroup.setVisible(false);

            addChild(mMeter);
            mMeter.setVisible(false);

            addChild(mClaimButton);
            mClaimButton.setVisible(false);
        }
    }

    @Override
    protected void displayAmount(double myAmount) {
        mMeter.setAmount(myAmount);
    }

    @Override
    protected void addIntro(Timeline myTimeline) {
        // The star definition is loaded before any action runs, so the 500 ms action can create
        // emitters from it. The outtro unloads it.
        NovaManager.getInstance().loadNova(
                                            CasinoApplication.getInstance().getAssets(),
                                            "nova/jackpotwins/stars.json");
        myTimeline.addAction(new Timeline.Action(0, 0, 1) {
            @Override
            public void run() {
                addManipulator(mFader);
                mFader.setDuration(500);
                if (!mIsMachineIntro) {
                    // A win fades the overlay in from 0 to 1. The intro starts the fader at full
                    // opacity, so nothing visibly changes, but the fader stays in use for the same
                    // 500 ms.
                    mFader.start(0, 1);
                }
                else {
                    mFader.start(1, 1);
                }
            }
        });
        myTimeline.addAction(new Timeline.Action(500, 0, 1) {
            @Override
            public void run() {
                // Forces full opacity and detaches the fader. The next 500 ms action then
                // reattaches it to the machine name.
                setAlpha(1.0f);
                removeManipulator(mFader);
                mStars = NovaManager.getInstance().createEmitters(
                                                    "nova/jackpotwins/stars.json",
                                                    mCenter);
                // createEmitters may return null. In that case no stars appear and the outtro
                // skips them.
                if (mStars != null) {
                    for (NovaEmitter e : mStars) {
                        addChild(e);
                    }
                }
            }
        });
        myTimeline.addAction(new Timeline.Action(500, 0, 1) {
            @Override
            public void run() {
                if (mIsMachineIntro) {
                    mMachineNameSprite.setVisible(true);
                    mMachineNameSprite.setOriginAtCenter();
                    mMachineNameSprite.setPosition(mCenter.x,
                                                    mFrustum.y * 0.14f);
                    mMachineNameSprite.addManipulator(mFader);
                    mFader.start(0, 1);
                }
                else {
                    mTitle.start();
                }
            }
        });
        if (mIsMachineIntro) {
            myTimeline.addAction(new Timeline.Action(750, 0, 1) {
                @Override
                public void run() {
                    mIntroText.setVisible(true);
                    mIntroText.setSize(mFrustum.x, mFrustum.y * 0.25f);
                    // diffX is half the width, which centers the text. diffY is the full height,
                    // which starts the text just below the bottom edge. It then slides up to 24%
                    // of the height over 1000 ms; for a 720 height, that goes from 720 plus the
                    // text height up to 172.8.
                    float diffX = mIntroText.getWidth() / 2;
                    float diffY = mIntroText.getHeight();

                    mIntroTextMoveAnimator.setDuration(1000);
                    mIntroTextMoveAnimator.start(mCenter.x - diffX,
                                                    mFrustum.y + diffY, mCenter.x - diffX,
                                                    mFrustum.y * 0.24f);
                }
            });
        }
        else {
            // The radius is half the width plus half the height. For 1280x720 that is 1000, more
            // than the roughly 734 from center to corner, so gems end off screen.
            final float radius = ((mFrustum.x / 2) + (mFrustum.y / 2));
            myTimeline.addAction(new Timeline.Action(600, 160, 1500) {
                @Override
                public void run() {
                    for (int i = 0; i < 3; ++i) {
                        // Each of the three gems gets a random angle from 0 to 2π.
                        float radian = (float)(Config.RANDOM.nextFloat() * Math.PI * 2);
                        VibrantGem gem = VibrantGem.create(mCenter, radius, radian);
                        addChild(gem);
                        // The texture is set before the origin is centered, so the centering uses
                        // the texture's size.
                        gem.setTexture(getRandomGem());
                        gem.setOriginAtCenter();
                        gem.start();
                    }
                }
            });
        }
        myTimeline.addAction(new Timeline.Action(2200, 0, 1) {
            @Override
            public void run() {
                if (mIsMachineIntro) {
                    // Frees the fader from the machine name so the meter group can take it.
                    mMachineNameSprite.removeAllManipulators();
                }
                mMeterGroup.setPosition(mCenter.x, mFrustum.y * 0.72f);

                // center origin
                mMeterBg.setOriginAtCenter();
                mWinAmountSprite.setOriginAtCenter();
                // The label moves up by half the combined height of the two sprites. For example,
                // a meter of 80 and a label of 40 move it up 60. When both heights are 0, it falls
                // back to a shift of 100 text-scaled units.
                float centerY = (mMeterBg.getHeight() + mWinAmountSprite.getHeight()) / 2;
                mWinAmountSprite.move(0, centerY == 0 ? -100 * BonusGameConfig.TEXT_SCALE
                                                    : -centerY);

                mMeterGroup.setVisible(true);
                mMeterGroup.addManipulator(mScaler);
                mMeterGroup.addManipulator(mFader);
                mScaler.setDuration(500);
                // The meter group grows from 40% to full size while fading in over 500 ms.
                mScaler.start(0.4f, 0.4f, 1, 1);
                mFader.setDuration(500);
                mFader.start(0, 1);
            }
        });
        myTimeline.addAction(new Timeline.Action(2200, 0, 1) {
            @Override
            public void run() {
                // The amount text goes at the same point as the meter group, 72% of the height
                // down.
                mMeter.setPosition(mCenter.x, mFrustum.y * 0.72f);
                mMeter.setVisible(true);
                mMeter.play();
            }
        });
        myTimeline.addAction(new Timeline.Action(2700, 0, 1) {
            @Override
            public void run() {
                // center origin
                mClaimButton.setOriginAtCenter();
                mClaimButton.setPosition(mCenter.x, mFrustum.y * 0.9f);

                mClaimButton.setVisible(true);

                // The meter group gives up the scaler and fader so they can drive the claim
                // button. Both keep the 500 ms duration set at 2200 ms.
                mMeterGroup.removeAllManipulators();
                mClaimButton.addManipulator(mScaler);
                mClaimButton.addManipulator(mFader);
                mScaler.start(0.4f, 0.4f, 1, 1);
                mFader.start(0, 1);
            }
        });
        // empty action that extends the intro to 3200 ms
        myTimeline.addAction(new Timeline.Action(3200, 0, 1) {
            @Override
            public void run() {

            }
        });
    }

    @Override
    protected void addOuttro(Timeline myTimeline) {
        // The stars are removed as soon as the outtro starts.
        myTimeline.addAction(new Timeline.Action(0, 0, 1) {
            @Override
            public void run() {
                // stars
                if (mStars != null) {
                    for (NovaEmitter e : mStars) {
                        e.removeFromParent();
                    }
                    mStars = null;
                }
            }
        });
        myTimeline.addAction(new Timeline.Action(0, 0, 1) {
            @Override
            public void run() {
                // The claim button gives up the shared animators so the fader can fade the whole
                // overlay from 1 to 0 over its 500 ms duration.
                mClaimButton.removeAllManipulators();
                addManipulator(mFader);
                mFader.start(1, 0);
            }
        });
        myTimeline.addAction(new Timeline.Action(500, 0, 1) {
            @Override
            public void run() {
                // Runs at 500 ms, after the fade, so the gem and title pools are emptied and the
                // stars unloaded only once nothing is visible.
                VibrantGem.POOL.clear();
                VibrantTitle.clearPools();
                NovaManager.getInstance()
                        .unloadNova("nova/jackpotwins/stars.json");
            }
        });
    }

    @Override
    protected RectF getClaimButtonBounds() {
        // The result is meaningful only after the 2700 ms action has centered and placed the
        // button.
        return mClaimButton.updateBounds();
    }

    private Texture getRandomGem() {
        // At least one gem texture must have loaded, since nextInt needs a positive bound.
        return mGemTextures.get(Config.RANDOM.nextInt(mGemTextures.size()));
    }
}

/*
 * Builds and plays a full-screen jackpot overlay. set() stores the camera's center and size, reads
 * an asset map from a slot machine's layout config, and adds the background, logo group, dialog
 * group, large figure and action button as children, each driven by its own animator. addIntro
 * queues timed Timeline actions that start those animators, shoot gold coins and fade in the
 * button; addOuttro fades the background. mIsMachineIntro picks textures and label text. set()
 * must finish before addIntro, because addShootCoinsAction reads mDialogGroup and mCamera while it
 * builds the timeline, not when the actions run.
 */
package jp.talveren.casino.scene.jackpot.midas;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.ParallelAnimator;
import com.funzio.pure2D.animators.RotateAnimator;
import com.funzio.pure2D.animators.ScaleAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextOptions;

import java.util.Map;

import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.scene.jackpot.JackpotTextureManager;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.vo.SlotMachineVO;

public class MidasJackpotOverlay extends BaseJackpotWin {

    /**
     * Copies of the camera position and size, taken in set(). The background and the coin targets
     * use these copies, while the other placements read mCamera directly.
     */
    private final PointF mCenter = new PointF();
    private final PointF mFrustum = new PointF();

    private Camera mCamera;

    private Sprite mBackground;
    private Sprite mLogo;

    private DisplayGroup mLogoGroup;
    private DisplayGroup mDialogGroup;
    private Sprite mSmallMidas;

    private Sprite mMidas;

    private Sprite mDialogBg;
    private Sprite mProgressiveLabel;
    private MidasMeterText mProgressiveText;

    private Sprite mActionButton;

    /**
     * The logo is shrunk by this ratio when it is built and scaled back up by 1/ratio during the
     * intro. 0.66 gives a scale of about 1.515, so the logo ends at about its texture size.
     */
    private float mLogoResizeRatio = 0.66f;

    private JackpotTextureManager mJackpotTextureManager;
    private Map<String, String> mAssetMap;

    // animation
    private final AlphaAnimator mBackgroundIntroAnimator = new AlphaAnimator(
            Config.LIN_INTER);

    private final MoveAnimator mLogoGroupMover = new MoveAnimator(
            Config.DEC_INTER);
    private final RotateAnimator mLogoRotateAnimator = new RotateAnimator(null);
    private final ScaleAnimator mLogoScaleAnimator;
    private final ParallelAnimator mLogoAnimator;

    // animator for small midas logo
    private final MoveAnimator mSmallMidasMover;
    private final AlphaAnimator mSmallMidasAlphaAnimator;
    private final ParallelAnimator mSmallMidasAnimator;

    // animator for progressive dialog
    private final AlphaAnimator mDialogAlphaAnimator;

    private final TextOptions mIntroTextOptions;
    private final MoveAnimator mMidasMover;
    private final AlphaAnimator mButtonAnimator;

    /**
     * Builds only the animators that need no textures; the sprites are created later, in set().
     * The amount and the intro flag go to the base class and are read back as mAmount and
     * mIsMachineIntro.
     */
    public MidasJackpotOverlay(double amount, boolean isMachineIntro) {
        super(amount, isMachineIntro);

        // logo rotate and scale
        mLogoRotateAnimator.setValues(-9, 0);
        mLogoScaleAnimator = new ScaleAnimator(null);
        mLogoScaleAnimator.setValues(1, 1, 1 / mLogoResizeRatio, 1 / mLogoResizeRatio);
        mLogoAnimator = new ParallelAnimator(mLogoRotateAnimator, mLogoScaleAnimator);

        // small midas
        mSmallMidasMover = new MoveAnimator(null);
        mSmallMidasAlphaAnimator = new AlphaAnimator(null);
        // The small figure fades out completely while its mover runs.
        mSmallMidasAlphaAnimator.setValues(1, 0);
        mSmallMidasAnimator = new ParallelAnimator(mSmallMidasMover,
                mSmallMidasAlphaAnimator);

        mDialogAlphaAnimator = new AlphaAnimator(null);
        // Fades the dialog in from the alpha 0 set in addDialogGroup.
        mDialogAlphaAnimator.setValues(0, 1);

        // Built once here, so both label texts in addDialogGroup use the same style.
        mIntroTextOptions = getDefaultTextOption(false);

        mMidasMover = new MoveAnimator(null);

        mButtonAnimator = new AlphaAnimator(null);
    }

    @Override
    public void set(JackpotTextureManager jtm, Camera cam) {

        mCamera = cam;
        mCenter.set(cam.getPosition());
        mFrustum.set(cam.getSize());
        // If the machine, its layout config or its jackpot section is missing, nothing is built
        // and every sprite field stays null; later methods assume this branch succeeded.
        SlotMachineVO jackpotMachine = (SlotMachineVO) SlotMachineVO.get(10045);
        if (jackpotMachine != null && jackpotMachine.getLayoutConfig() != null
                && jackpotMachine.getLayoutConfig().jackpot != null) {
            mAssetMap = jackpotMachine.getLayoutConfig().jackpot.assets;

            mJackpotTextureManager = jtm;
            addBackground();
            addLogoGroup();
            addDialogGroup();
            addBigMidas();
            addActionButton();
        } else {
            Logger.logError("There's no jackpot machine with id 10045");
        }
    }

    private void addActionButton() {
        mActionButton = new Sprite();
        if (mIsMachineIntro) {
            mActionButton.setTexture(getTexture(MidasConfig.Assets.btn_playnow));
        } else {
            mActionButton.setTexture(getTexture(MidasConfig.Assets.btn_claim));
        }
        // Centered on x and offset 250 scene-scaled units from the camera center on y.
        mActionButton.setPosition(mCamera.getPosition().x, mCamera.getPosition().y + 250
                * Config.SCENE_SCALE.y);
        mActionButton.setVisible(true);
        mActionButton.setAutoUpdateBounds(true);
        mActionButton.setOriginAtCenter();
        // Added at alpha 0 and faded in only by the move-out action.
        mActionButton.setAlpha(0);

        mActionButton.addManipulator(mButtonAnimator);

        addChild(mActionButton);
    }

    private void addBigMidas() {
        mMidas = new Sprite();
        mMidas.setTexture(getTexture(MidasConfig.Assets.bigmidas));
        // Starts one sprite height beyond the frustum height, outside the view. addBigMidasAction
        // brings it in, and the move-out action returns it to this y.
        mMidas.setPosition(mCamera.getPosition().x, mCamera.getSize().y + mMidas.getSize().y);
        mMidas.setOriginAtCenter();

        mMidas.addManipulator(mMidasMover);

        addChild(mMidas);
    }

    private void addDialogGroup() {
        mDialogBg = new Sprite();
        mDialogBg.setTexture(getTexture(MidasConfig.Assets.dialog));
        mDialogBg.setOriginAtCenter();

        mProgressiveLabel = new Sprite();
        if (mIsMachineIntro) {
            // The label text depends on mIsMachineIntro. Each variant is rendered to a texture
            // with mIntroTextOptions.
            mProgressiveLabel.setTexture(mJackpotTextureManager.createTextTexture("PROGRESSIVE:",
                    mIntroTextOptions));
        } else {
            mProgressiveLabel.setTexture(mJackpotTextureManager.createTextTexture("WIN AMOUNT:",
                    mIntroTextOptions));
        }
        mProgressiveLabel.setOriginAtCenter();
        // Places the label against the dialog edge: for a dialog 200 high and a label 60 high, y =
        // -(200+60)/2 = -130 in group coordinates.
        mProgressiveLabel.setPosition(0, -(mDialogBg.getSize().y + mProgressiveLabel.getSize().y)
                / 2);

        // Seeded with mAmount; displayAmount changes the value later.
        mProgressiveText = new MidasMeterText(mAmount);
        mProgressiveText.setOriginAtCenter();
        mProgressiveText.setVisible(true);

        mDialogGroup = new DisplayGroup();
        mDialogGroup.setPosition(mCamera.getPosition().x, mCamera.getPosition().y + 125
                * Config.SCENE_SCALE.y);
        // Hidden until addDialogGroupAction starts mDialogAlphaAnimator.
        mDialogGroup.setAlpha(0);
        addChild(mDialogGroup);
        mDialogGroup.addManipulator(mDialogAlphaAnimator);

        mDialogGroup.addChild(mDialogBg);
        mDialogGroup.addChild(mProgressiveLabel);

        mDialogGroup.addChild(mProgressiveText);
    }

    private void addLogoGroup() {
        mLogo = new Sprite();
        if (mIsMachineIntro) {
            mLogo.setTexture(getTexture(MidasConfig.Assets.logo));
        } else {
            mLogo.setTexture(getTexture(MidasConfig.Assets.jackpot));
        }
        // Shrinks the logo, for example from 300x200 to 198x132. mLogoScaleAnimator grows it back.
        mLogo.setSize(mLogo.getSize().x * mLogoResizeRatio, mLogo.getSize().y * mLogoResizeRatio);
        mLogo.setOriginAtCenter();
        mLogo.rotate(-9);
        mLogo.addManipulator(mLogoAnimator);

        mSmallMidas = new Sprite();
        mSmallMidas.setTexture(getTexture(MidasConfig.Assets.smallmidas));
        mSmallMidas.setOriginAtCenter();
        // Stacks the small figure next to the logo with a 25-unit scaled overlap: for a logo 132
        // high and a figure 80 high, y = 106 - 25*scale.
        mSmallMidas.setPosition(0, (mLogo.getSize().y + mSmallMidas.getSize().y) / 2 - 25
                * Config.SCENE_SCALE.y);

        mSmallMidas.addManipulator(mSmallMidasAnimator);

        mLogoGroup = new DisplayGroup();
        // Starts one frustum height from the center, outside the view.
        // addBackgroundAndLogoGroupAction slides it to 210 scaled units from the center.
        mLogoGroup.setPosition(mCamera.getPosition().x, mCamera.getPosition().y
                - mCamera.getSize().y);
        // Sized to fit the logo and the small figure stacked.
        mLogoGroup.setSize(mLogo.getSize().x, mLogo.getSize().y + mSmallMidas.getSize().y);

        mLogoGroup.addManipulator(mLogoGroupMover);

        addChild(mLogoGroup);
        // The small figure is added before the logo.
        mLogoGroup.addChild(mSmallMidas);
        mLogoGroup.addChild(mLogo);
    }

    private void addBackground() {
        mBackground = new Sprite();
        mBackground.setTexture(getTexture(MidasConfig.Assets.background));
        // No centered origin here, so the background is placed at center minus half the frustum
        // and sized to the frustum to span the camera view. For example, center (640,360) with
        // frustum (1280,720) gives (0,0).
        mBackground.setPosition(mCenter.x - mFrustum.x / 2, mCenter.y - mFrustum.y / 2);
        mBackground.setSize(mFrustum);

        mBackground.addManipulator(mBackgroundIntroAnimator);

        addChild(mBackground);
    }

    private Texture getTexture(String key) {
        // Returns null until set() has stored both the manager and the map. A key missing from the
        // map passes null to getFileTexture.
        return mJackpotTextureManager != null && mAssetMap != null ? mJackpotTextureManager
                .getFileTexture(mAssetMap.get(key)) : null;
    }

    private void addBigMidasMoveoutAction(Timeline timeline, int startDelay, final int duration) {
        // Positions are read inside run(), so each action uses where the sprites are at that
        // moment, not when it was scheduled.
        timeline.addAction(new Timeline.Action(startDelay, 0, duration) {

            @Override
            public void run() {
                // Sends the figure back to the off-screen y it started from.
                mMidasMover.setValues(mMidas.getPosition().x, mMidas.getPosition().y,
                        mMidas.getPosition().x, mCamera.getSize().y + mMidas.getSize().y);
                mMidasMover.setDuration(duration);
                mMidasMover.start();

                // The button fades in over a fixed 100 ms, whatever duration is passed.
                mButtonAnimator.setDuration(100);
                mButtonAnimator.start(0, 1);
            }
        });
    }

    private void addBigMidasAction(Timeline timeline, int startDelay, final int duration) {
        timeline.addAction(new Timeline.Action(startDelay, 0, duration) {

            @Override
            public void run() {
                // Target y is the dialog y plus half the dialog height, half the figure height and
                // a 40-unit scaled gap, so the figure rests next to the dialog.
                mMidasMover.setValues(mMidas.getPosition().x, mMidas.getPosition().y,
                        mMidas.getPosition().x, mDialogGroup.getPosition().y
                                + (mDialogGroup.getSize().y + mMidas.getSize().y) / 2
                                + 40 * Config.SCENE_SCALE.y);
                mMidasMover.setDuration(duration);
                mMidasMover.start();
            }
        });
    }

    @Override
    protected RectF getClaimButtonBounds() {
        // Uses the action button's bounds, kept current by setAutoUpdateBounds; this needs set()
        // to have built the button.
        return mActionButton.getBounds();
    }

    @Override
    protected void displayAmount(double myAmount) {
        mProgressiveText.setAmount(myAmount);
    }

    private void addDialogGroupAction(Timeline timeline, int startDelay, final int duration) {

        timeline.addAction(new Timeline.Action(startDelay, 0, duration) {

            @Override
            public void run() {
                // The fade-in and the meter count start in the same frame.
                mDialogAlphaAnimator.setDuration(duration);
                mDialogAlphaAnimator.start();

                mProgressiveText.play();
            }
        });
    }

    private void addChangeLogoGroupAction(Timeline timeline, int startDelay, final int duration) {
        timeline.addAction(new Timeline.Action(startDelay, 0, duration) {

            @Override
            public void run() {
                // Both child durations are set before the parallel animator starts them together.
                mLogoRotateAnimator.setDuration(duration);
                mLogoScaleAnimator.setDuration(duration);
                mLogoAnimator.start();

                // small midas
                mSmallMidasMover.setValues(mSmallMidas.getPosition().x,
                        mSmallMidas.getPosition().y, mSmallMidas.getPosition().x, mDialogGroup
                                .getPosition().y - mSmallMidas.getSize().y);
                mSmallMidasMover.setDuration(duration);
                mSmallMidasAlphaAnimator.setDuration(duration);
                mSmallMidasAnimator.start();
            }
        });
    }

    private void addBackgroundAndLogoGroupAction(Timeline timeline, int startDelay,
            final int duration) {
        timeline.addAction(new Timeline.Action(startDelay, 0, duration) {
            @Override
            public void run() {
                mBackgroundIntroAnimator.setDuration(duration);
                // A machine intro keeps the background opaque (1 to 1); a win fades it in from 0
                // to 1.
                if (!mIsMachineIntro) {
                    mBackgroundIntroAnimator.setValues(0, 1);
                } else {
                    mBackgroundIntroAnimator.setValues(1, 1);
                }
                mBackgroundIntroAnimator.start();

                mLogoGroupMover.setDuration(duration);
                // Slides the logo group along y only, keeping its x.
                mLogoGroupMover.start(mLogoGroup.getPosition().x, mCamera.getPosition().y - 210
                        * Config.SCENE_SCALE.y);
            }
        });
    }

    @Override
    protected void addIntro(Timeline timeline) {
        // Schedule in ms: background and logo 100–600; logo change and dialog together 900–1200;
        // figure enters 1200–1700; coins from 1700; figure leaves and button fades in at 2150.
        addBackgroundAndLogoGroupAction(timeline, 100, 500);
        addChangeLogoGroupAction(timeline, 900, 300);
        addDialogGroupAction(timeline, 900, 300);
        addBigMidasAction(timeline, 1200, 500);
        addShootCoinsAction(timeline, 1700, 250);
        addBigMidasMoveoutAction(timeline, 2150, 300);
    }

    @Override
    protected void addOuttro(Timeline myTimeline) {
        // Reuses the background animator as a 1-to-0 fade over 300 ms. It also attaches the
        // animator to the overlay itself, so the fade acts on the overlay as well.
        myTimeline.addAction(new Timeline.Action(10, 0, 300) {

            @Override
            public void run() {
                mBackgroundIntroAnimator.setValues(1, 0);
                mBackgroundIntroAnimator.setDuration(300);
                MidasJackpotOverlay.this.addManipulator(mBackgroundIntroAnimator);
                mBackgroundIntroAnimator.start();
            }
        });
    }

    private void addShootCoinsAction(Timeline timeline, int startDelay, final int duration) {
        // Fraction of the camera width between coin lanes.
        final float PADDING = 0.2f;
        // The start point is computed now, at scheduling time, from the dialog group's current
        // position.
        float dstX = mDialogGroup.getX();
        float dstY = mDialogGroup.getPosition().y + mDialogGroup.getSize().y / 2 + 40
                * Config.SCENE_SCALE.y;

        // Each of the 4 passes makes 4 coins, 16 in all: two on the right lane and two mirrored on
        // the left, each pair firing a second coin later.
        for (int i = 0; i < 4; ++i) {
            final GoldCoin coin1 = newGoldCoin();
            // Coin i starts (i+1) coin widths right of the dialog center.
            coin1.setPosition(dstX + (i + 1) * coin1.getSize().x, dstY);
            // Lane offset i*0.2*width gives 0, 0.2w, 0.4w and 0.6w for i = 0 to 3.
            final float offset = i * PADDING * mCamera.getSize().x;

            // Random jitter of 0–99 ms, so coins don't fire in lockstep.
            int delay = Config.RANDOM.nextInt(100);
            timeline.addAction(new Timeline.Action(startDelay + delay, 0, duration) {
                @Override
                public void run() {
                    addChild(coin1);

                    // Target x = center + 0.1w + offset; for w=1000 and center 500, that is 600,
                    // 800, 1000 and 1200. Target y is minus the coin height, past the y=0 edge.
                    coin1.start(mCenter.x + mCamera.getSize().x * (0 + PADDING / 2) + offset, -coin1.getSize().y, duration);
                }
            });

            final GoldCoin coin2 = newGoldCoin();
            coin2.setPosition(dstX + (i + 1) * coin2.getSize().x, dstY);
            // The second coin in a right lane fires 200–299 ms after the first.
            final int delay2 = 200 + Config.RANDOM.nextInt(100);
            timeline.addAction(new Timeline.Action(startDelay + delay + delay2, 0, duration) {
                @Override
                public void run() {
                    addChild(coin2);
                    coin2.start(mCenter.x + mCamera.getSize().x * (0 + PADDING / 2) + offset, -coin2.getSize().y, duration);
                }
            });

            final GoldCoin coin3 = newGoldCoin();
            // Mirror of coin1 on the left side.
            coin3.setPosition(dstX - (i + 1) * coin3.getSize().x, dstY);

            int delay3 = Config.RANDOM.nextInt(100);
            timeline.addAction(new Timeline.Action(startDelay + delay3, 0, duration) {
                @Override
                public void run() {
                    addChild(coin3);

                    coin3.start(mCenter.x - mCamera.getSize().x * (0 + PADDING / 2) - offset, -coin3.getSize().y, duration);
                }
            });

            final GoldCoin coin4 = newGoldCoin();
            coin4.setPosition(dstX - (i + 1) * coin4.getSize().x, dstY);
            // Fires 200–399 ms after coin3, so the latest coin can start at 1700+99+399 = 2198 ms,
            // after the move-out at 2150.
            final int delay4 = 200 + Config.RANDOM.nextInt(200);
            timeline.addAction(new Timeline.Action(startDelay + delay3 + delay4, 0, duration) {
                @Override
                public void run() {
                    addChild(coin4);
                    coin4.start(mCenter.x - mCamera.getSize().x * (0 + PADDING / 2) - offset, -coin4.getSize().y, duration);
                }
            });

        }
    }

    private GoldCoin newGoldCoin() {
        // Each call makes a new sprite, which removes itself when its move ends.
        GoldCoin coin = new GoldCoin();

        coin.setTexture(getTexture(MidasConfig.Assets.goldcoin));

        coin.setOriginAtCenter();
        // Random starting rotation of 0–179 degrees.
        coin.setRotation(Config.RANDOM.nextInt(180));

        return coin;
    }

    /**
     * Only called with false, so the text size is always 50*TEXT_SCALE.
     */
    private TextOptions getDefaultTextOption(boolean isJackpot) {
        final TextOptions inText = TextOptions.getDefault();
        inText.inPaddingX = 6 * BonusGameConfig.TEXT_SCALE;
        inText.inPaddingY = 6 * BonusGameConfig.TEXT_SCALE;
        inText.inTextPaint.setTypeface(FontManager.getInstance().getFont("Adonais_Regular"));
        inText.inTextPaint.setTextSize(isJackpot ? 100 * BonusGameConfig.TEXT_SCALE
                : 50 * BonusGameConfig.TEXT_SCALE);
        // The stroke paint copies the text paint, so it keeps the font and size. Its width is one
        // tenth of the size, for example 5 for size 50.
        inText.inStrokePaint = new Paint(inText.inTextPaint);
        inText.inStrokePaint.setStrokeWidth(inText.inTextPaint.getTextSize() / 10);
        inText.inStrokePaint.setStyle(Paint.Style.STROKE);
        inText.inStrokePaint.setColor(Color.parseColor("#FF110000"));

        // The fill color is set after the copy, so it applies only to the text paint.
        inText.inTextPaint.setColor(Color.parseColor("#dfbb43"));
        return inText;
    }
}

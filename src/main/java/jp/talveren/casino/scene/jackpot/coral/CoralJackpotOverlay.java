/*
 * Builds a coral-themed jackpot overlay used either as a machine intro or as a win display. The
 * call order is the constructor, then set, then the timeline builders. set creates the background,
 * bubbles, fish, dialog, action button, logo, label, meter and a black cover from the layout's
 * jackpot assets. addIntro schedules the cover fade, the bubble and fish animations and the meter.
 * addOuttro fades the whole overlay out, while displayAmount and getClaimButtonBounds forward to
 * the meter and the action button.
 */
package jp.talveren.casino.scene.jackpot.coral;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.animators.MoveAnimator;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextObject;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.bonus.BonusGameConfig;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.scene.jackpot.JackpotTextureManager;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.SlotMachineVO;

public class CoralJackpotOverlay extends BaseJackpotWin {
    /**
     * Holds one bubble per CoralJackpotBubble.BUBBLE_POSITIONS entry. The list is filled in set
     * and read by addIntro.
     */
    private ArrayList<CoralJackpotBubble> mBubbles = new ArrayList<CoralJackpotBubble>();
    private CoralJackpotSwimmingFish      mPurpleFishy;
    private CoralJackpotSwimmingFish      mRedFishy;

    private TextObject                    mProgressiveText;
    private Sprite                        mDialog;
    private Sprite                        mActionButton;
    private Sprite                        mLogo;
    private Sprite                        mBackground;
    private Sprite                        mFadeCover;
    private TextOptions                   mIntroTextOptions;
    private CoralJackpotMeterText         mMeterText;

    // stock animators
    private AlphaAnimator                 mFadeAnimator;
    private MoveAnimator                  mProgressiveTextMover;

    public CoralJackpotOverlay(double amount, boolean isMachineIntro) {
        super(amount, isMachineIntro);

        mMeterText = new CoralJackpotMeterText(amount);
        mMeterText.setVisible(false);
        // Passing false selects the 64 times TEXT_SCALE text size for the label.
        mIntroTextOptions = getDefaultTextOption(false);

        // One AlphaAnimator serves both the intro, on the black cover, and the outtro, on the
        // overlay itself. Its values and duration are reset each time it is used.
        mFadeAnimator = new AlphaAnimator(Config.LIN_INTER);
        // With a bounce interpolator, this animator moves the label up by 60 scaled units over 250
        // ms, as configured in set.
        mProgressiveTextMover = new MoveAnimator(Config.BOUNCE_INTER);
    }

    @Override
    public void set(JackpotTextureManager jtm, Camera cam) {
        // The layout is read from a fixed machine id, and the cast requires that machine to be a
        // SlotMachineVO.
        LayoutConfigVO config = ((SlotMachineVO) MachineVO.get(10050)).getLayoutConfig();

        // Without a layout or jackpot section, nothing is created here. The timeline builders and
        // getClaimButtonBounds use these sprites, so they depend on this branch having run.
        if (config != null && config.jackpot != null) {
            mBackground = new Sprite();
            mBackground.setTexture(jtm.getFileTexture(config.jackpot.assets.get("bg")));
            // The background is sized to the camera and centred on it, so it fills the view.
            mBackground.setSize(cam.getSize());
            mBackground.setOriginAtCenter();
            mBackground.setPosition(cam.getPosition());
            addChild(mBackground);

            mDialog = new Sprite();
            mDialog.setTexture(jtm.getFileTexture(config.jackpot.assets.get("dialog")));
            mDialog.setOriginAtCenter();
            mDialog.setVisible(true);

            // The list is cleared first so that mBubbles holds only the bubbles created by this
            // call.
            mBubbles.clear();
            for (int i = 0; i < CoralJackpotBubble.BUBBLE_POSITIONS.size(); i++) {
                CoralJackpotBubble b = new CoralJackpotBubble(i, jtm.getFileTexture(config.jackpot.assets.get("bubble")));
                addChild(b);
                mBubbles.add(b);
            }

            mPurpleFishy = new CoralJackpotSwimmingFish(jtm.getFileTexture(config.jackpot.assets.get("purplefish")));
            mPurpleFishy.mSwimFrom = CoralJackpotSwimmingFish.PURPLE_FROM;
            mPurpleFishy.mSwimTo = CoralJackpotSwimmingFish.PURPLE_TO;
            mPurpleFishy.mSwimProgress = 0.36F;
            addChild(mPurpleFishy);
            mRedFishy = new CoralJackpotSwimmingFish(jtm.getFileTexture(config.jackpot.assets.get("redfish")));
            mRedFishy.mSwimFrom = CoralJackpotSwimmingFish.RED_FROM;
            mRedFishy.mSwimTo = CoralJackpotSwimmingFish.RED_TO;
            mRedFishy.mSwimProgress = 0.25F;
            addChild(mRedFishy);

            // The intro places the dialog 90 scaled units below the camera centre with a larger
            // play button. The win layout places it 36 units below with a claim button at scale
            // 1.14.
            if (mIsMachineIntro) {
                // play now
                mDialog.setPosition(cam.getPosition().x, cam.getPosition().y + (90 * Config.SCENE_SCALE.y));
                mActionButton = new Sprite();
                mActionButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_playnow")));
                mActionButton.setScale(1.25f);
            } else {
                // collect
                mDialog.setPosition(cam.getPosition().x, cam.getPosition().y + (36 * Config.SCENE_SCALE.y));
                mActionButton = new Sprite();
                mActionButton.setTexture(jtm.getFileTexture(config.jackpot.assets.get("btn_claim")));
                mActionButton.setScale(1.14f);
            }
            mActionButton.setOriginAtCenter();
            // The button sits 125 scaled units below the dialog. For an intro that is 90 + 125 =
            // 215 scaled units below the camera centre.
            mActionButton.setPosition(mDialog.getPosition().x, mDialog.getPosition().y + (125 * Config.SCENE_SCALE.y));
            mActionButton.setVisible(true);
            // Bounds updating is kept on, so getClaimButtonBounds returns bounds that follow the
            // button's position and scale.
            mActionButton.setAutoUpdateBounds(true);
            addChild(mActionButton);

            // logo
            mLogo = new Sprite();
            if (mIsMachineIntro) {
                mLogo.setTexture(jtm.getFileTexture(config.jackpot.assets.get("logo")));
            } else {
                mLogo.setTexture(jtm.getFileTexture(config.jackpot.assets.get("jackpot")));
            }

            mLogo.setOriginAtCenter();
            // The logo is placed 111 scaled units above the camera centre and shows a different
            // asset for the intro and the win.
            mLogo.setPosition(cam.getPosition().x, cam.getPosition().y - (111 * Config.SCENE_SCALE.y));
            mLogo.setAutoUpdateBounds(true);
            mLogo.setVisible(true);
            addChild(mLogo);

            // put the ProgressiveText to the left of the meter
            mProgressiveText = new TextObject();
            if (mIsMachineIntro) {
                mProgressiveText.setText("PROGRESSIVE:", mIntroTextOptions, true);
            } else {
                mProgressiveText.setText("WIN AMOUNT:", mIntroTextOptions, true);
            }
            mProgressiveText.setOriginAtCenter();
            mProgressiveText.setVisible(false);
            // The label starts 165 scaled units left of and 80 below the camera centre.
            mProgressiveText.setPosition(cam.getPosition().x - (165 * Config.SCENE_SCALE.x), cam.getPosition().y + (80 * Config.SCENE_SCALE.y));

            mProgressiveTextMover.setValues(mProgressiveText.getPosition().x, mProgressiveText.getPosition().y, mProgressiveText.getPosition().x,
                    mProgressiveText.getPosition().y - (60 * Config.SCENE_SCALE.y));
            mProgressiveTextMover.setDuration(250);
            mProgressiveText.addManipulator(mProgressiveTextMover);
            addChild(mProgressiveText);

            addChild(mDialog);

            // add the meter text
            mMeterText.setOriginAtCenter();
            // The meter starts at the camera centre; the intro moves it onto the dialog before
            // playing.
            mMeterText.setPosition(cam.getPosition());
            addChild(mMeterText);

            mFadeCover = new Sprite();
            mFadeCover.setColor(GLColor.BLACK);
            // The cover starts fully opaque and is added as the last child so it lies over
            // everything else. The intro fade then reveals the scene beneath it.
            mFadeCover.setAlpha(1f);
            mFadeCover.setSize(cam.getSize());
            mFadeCover.setOriginAtCenter();
            mFadeCover.setPosition(cam.getPosition());
            addChild(mFadeCover);
        }
    }

    @Override
    protected void displayAmount(double myAmount) {
        mMeterText.setAmount(myAmount);
    }

    @Override
    protected void addIntro(Timeline myTimeline) {
        myTimeline.addAction(new Timeline.Action(250, 0, 1000) {

            @Override
            public void run() {
                // The cover's alpha goes from 1 to 0 over 1000 ms.
                mFadeAnimator.setDuration(1000);
                mFadeAnimator.setValues(1F, 0F);
                mFadeCover.addManipulator(mFadeAnimator);
                mFadeAnimator.start();
            }
        });

        for (final CoralJackpotBubble bubble : mBubbles) {
            // Each bubble gets a random first Timeline argument of 0 to 1249, so the bubbles do
            // not all share the same timing.
            myTimeline.addAction(new Timeline.Action(Config.RANDOM.nextInt(1250), 0, 600) {

                @Override
                public void run() {
                    bubble.run();
                }
            });
        }

        myTimeline.addAction(new Timeline.Action(0, 0, 600) {

            @Override
            public void run() {
                mPurpleFishy.run();
                mRedFishy.run();
            }
        });

        myTimeline.addAction(new Timeline.Action(1000, 0, 800) {

            @Override
            public void run() {
                // The meter is placed just below the dialog centre, offset by 5 units scaled by
                // Config.SCREEN_SCALE.
                mMeterText.setPosition(mDialog.getPosition().x, mDialog.getPosition().y + 5 * Config.SCREEN_SCALE.y);
                mMeterText.setVisible(false);
                mMeterText.play();
                mMeterText.setVisible(true);
            }
        });
    }

    @Override
    protected void addOuttro(Timeline myTimeline) {
        Log.d("coral", "building outtro animation scenen");
        myTimeline.addAction(new Timeline.Action(10, 0, 300) {
            @Override
            public void run() {
                // Here the shared animator is attached to the overlay itself rather than the
                // cover, so every child fades from 1 to 0 over 300 ms.
                mFadeAnimator.setValues(1f, 0f);
                mFadeAnimator.setDuration(300);
                CoralJackpotOverlay.this.addManipulator(mFadeAnimator);
                mFadeAnimator.start();
            }
        });
    }

    @Override
    protected RectF getClaimButtonBounds() {
        // This relies on set having created mActionButton.
        return mActionButton.getBounds();
    }

    /**
     * Passing true gives a text size of 128 times TEXT_SCALE, and false gives 64. The stroke width
     * is a tenth of the size, for example 6.4 times TEXT_SCALE at the smaller size.
     */
    private TextOptions getDefaultTextOption(boolean jackpotText) {
        TextOptions.getDefault();

        // Initialize the TextOptions
        TextOptions textOptions = TextOptions.getDefault();
        textOptions.inPaddingX = 6f * BonusGameConfig.TEXT_SCALE; // Horizontal padding
        textOptions.inPaddingY = 6f * BonusGameConfig.TEXT_SCALE; // Vertical padding
        textOptions.inTextPaint.setTypeface(FontManager.getInstance().getFont("PiekosFX_Basic_BB"));
        textOptions.inTextPaint.setTextSize(jackpotText ? 128f * BonusGameConfig.TEXT_SCALE : 64f * BonusGameConfig.TEXT_SCALE);
        // The stroke paint is copied after the typeface and size are set, so its outline matches
        // the fill glyphs; it is then switched to stroke style with its own dark colour.
        textOptions.inStrokePaint = new Paint(textOptions.inTextPaint);
        textOptions.inStrokePaint.setStrokeWidth(textOptions.inTextPaint.getTextSize() / 10);
        textOptions.inStrokePaint.setStyle(Paint.Style.STROKE);
        textOptions.inStrokePaint.setColor(Color.parseColor("#FF110000"));
        textOptions.inTextPaint.setColor(Color.parseColor("#FF7503"));
        return textOptions;
    }

}

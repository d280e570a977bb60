/*
 * Builds the jackpot machine scene: a footer with paytable, spin, auto-spin and stop-spin buttons
 * placed from the machine's layout offsets, a scrolling marquee ticker, and an optional
 * full-screen jackpot win overlay. While an overlay exists it receives the touches. Otherwise
 * button press animations are queued on the scene's event queue, and a press and release over the
 * same enabled button is reported to the Listener. The enable and visibility methods update each
 * button's flag at once and queue the matching tint change. showJackpotWin builds the overlay by
 * reflection from the machine id, and the overlay calls onShowJackpotWinFinished to tear itself
 * down.
 */
package jp.talveren.casino.scene.jackpot;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.funzio.pure2D.Scene;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.gl.gl10.textures.TextureManager;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextOptions;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.scene.MachineScene;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.casino.ui.FontManager;
import jp.talveren.casino.vo.JackpotConfigVO;
import jp.talveren.casino.vo.SlotMachineVO;

public class JackpotScene extends MainScene {
    /**
     * Unscaled ticker size; the constructor multiplies it by SCENE_SCALE to get mTickerSize.
     */
    public static final int TICKER_WIDTH = 137;
    public static final int TICKER_HEIGHT = 27;
    /**
     * Tint for disabled buttons: half-brightness grey at full alpha. setColor(null) removes it.
     */
    private final static GLColor COLOR_DISABLED = new GLColor(0.5f, 0.5f, 0.5f, 1f);

    private MarqueeText mMarquee;
    private JackpotButton mPaytableButton;
    private JackpotButton mSpinButton;
    private JackpotButton mAutoSpinButton;
    private JackpotButton mStopSpinButton;

    private PointF mJackpotPos;
    private PointF mWinPos;
    private PointF mMarqueePos;
    private PointF mTickerSize;

    private BaseJackpotWin mJackpotWin;

    public JackpotScene(MachineScene.MachineSceneListener listener) {
        super(listener);

        final float scaleX = Config.SCENE_SCALE.x;
        final float scaleY = Config.SCENE_SCALE.y;
        // Design-space coordinates are multiplied by the per-axis scene scale. For example, a
        // scale of 2 on both axes puts the marquee at (1634, 182) and makes the ticker 274 by 54.
        mJackpotPos = new PointF(191 * scaleX, 92.5f * scaleY);
        mWinPos = new PointF(495 * scaleX, 588 * scaleY);
        mMarqueePos = new PointF(817 * scaleX, 91 * scaleY);
        mTickerSize = new PointF(TICKER_WIDTH * scaleX, TICKER_HEIGHT * scaleY);

        mTouchPoint = new PointF();
    }

    @Override
    protected TextureManager createDefaultTextureManager() {
        // A JackpotTextureManager is created so that createChildren, showJackpotWin and the
        // overlays can cast mTextureManager to it and reach the jackpot textures.
        mTextureManager = new JackpotTextureManager(this, mStage.getResources());

        return mTextureManager;
    }

    @Override
    protected void createChildren() {
        super.createChildren();

        JackpotTextureManager jtm = (JackpotTextureManager)mTextureManager;

        Model model = Model.getInstance();
        SlotMachineVO machineVO = (SlotMachineVO)model.mMachineVO;
        // The footer, buttons and marquee are built only for a jackpot machine whose layout config
        // has a jackpot section. Otherwise the button fields stay null, and onTouchEvent returns
        // false at once.
        if (model != null && machineVO != null && machineVO.is_jackpot_machine
                && machineVO.getLayoutConfig() != null) {
            JackpotConfigVO jackpotConfig = machineVO.getLayoutConfig().jackpot;

            if (jackpotConfig != null) {
                Sprite footer = new Sprite();
                footer.setTexture(jtm.mFooterTexture);
                footer.setOriginAtCenter();
                final float halfFooterWidth = (footer.getWidth() / 2f);
                final float halfFooterHeight = footer.getHeight() / 2f;
                // Centred horizontally on the camera's x position. The vertical centre is the
                // camera height minus half the footer height, which lines the footer's edge up
                // with the camera edge.
                footer.setPosition(getCamera().getPosition().x, getCamera().getSize().y
                        - (halfFooterHeight));
                addChild(footer);

                String name = "paytable_button";
                mPaytableButton = new JackpotButton(jtm.getButtonFrameSet(name));

                // offsets maps a button key to an [x, y] pair in design units. Both the paytable
                // and spin entries must be present and hold two values each.
                final List<Integer> configOffset = jackpotConfig.offsets.get("paytable");

                // We offset the buttons from the footer by the designated offsets with the special
                // Y coordinate offset increase/decrease based on anchor.
                float buttonOffsetX = -halfFooterWidth + mPaytableButton.getWidth() / 2f
                        + configOffset.get(0) * Config.SCENE_SCALE.x;
                // The paytable button is aligned to the footer's left edge and moved inward by
                // offset x; vertically, its edge is aligned to the footer's edge and then moved by
                // offset y. Example at scale 1: a footer 1000 wide, a button 100 wide and an
                // offset x of 20 give -500 + 50 + 20 = -430 from the footer centre.
                float buttonOffsetY = (halfFooterHeight) - mPaytableButton.getHeight() / 2f
                        - configOffset.get(1) * Config.SCENE_SCALE.y;
                mPaytableButton.setPosition(footer.getPosition().x + buttonOffsetX,
                        footer.getPosition().y + buttonOffsetY);
                // Bounds are refreshed after positioning because onTouchEvent hit-tests against
                // getBounds.
                mPaytableButton.updateBounds();
                addChild(mPaytableButton);
                mPaytableButton.setEnabled(true);

                // Spin button
                name = "spin_button";
                final List<Integer> configOffset2 = jackpotConfig.offsets.get("spin");
                mSpinButton = new JackpotButton(jtm.getButtonFrameSet(name));
                // Mirrors the paytable rule from the right edge: half the footer width, minus half
                // the button width, minus offset x. A positive offset therefore moves the spin
                // button inward to the left.
                buttonOffsetX = halfFooterWidth - mSpinButton.getWidth() / 2f
                        - configOffset2.get(0) * Config.SCENE_SCALE.x;
                buttonOffsetY = (halfFooterHeight) - mSpinButton.getHeight() / 2f
                        - configOffset2.get(1) * Config.SCENE_SCALE.y;
                mSpinButton.setPosition(footer.getPosition().x + buttonOffsetX,
                        footer.getPosition().y + buttonOffsetY);
                mSpinButton.updateBounds();
                addChild(mSpinButton);
                mSpinButton.setEnabled(true);

                name = "autospin_button";
                mAutoSpinButton = new JackpotButton(jtm.getButtonFrameSet(name));
                // Auto-spin and stop-spin share the spin button's position and start hidden.
                // setAutoSpin and transitionSpinButtonTo decide which of the three is shown.
                mAutoSpinButton.setPosition(mSpinButton.getPosition());
                mAutoSpinButton.updateBounds();
                mAutoSpinButton.setVisible(false);
                addChild(mAutoSpinButton);
                mAutoSpinButton.setEnabled(true);

                name = "stopspin_button";
                mStopSpinButton = new JackpotButton(jtm.getButtonFrameSet(name));
                mStopSpinButton.setPosition(mSpinButton.getPosition());
                mStopSpinButton.updateBounds();
                mStopSpinButton.setVisible(false);
                addChild(mStopSpinButton);
                mStopSpinButton.setEnabled(true);

                // Marquee
                mMarquee = new MarqueeText(0.0625f * Config.SCENE_SCALE.x);

                TextOptions options = TextOptions.getDefault();
                options.inTextPaint.setColor(jackpotConfig.getColor());
                options.inTextPaint.setAntiAlias(true);
                options.inTextPaint.setTypeface(FontManager.getInstance().getFont("BPreplay Bold"));
                // A text size of 22 in design units, scaled by the vertical scene scale.
                options.inTextPaint.setTextSize(22 * Config.SCENE_SCALE.y);
                mMarquee.setTextOptions(options);

                mMarquee.setPosition(mMarqueePos.x, mMarqueePos.y);
                mMarquee.setSize(mTickerSize.x, mTickerSize.y);
                mMarquee.start();
                mMarquee.setText("Spin to win now!");
                addChild(mMarquee);

                // The initial visibility follows the stored auto-spin preference, with no spin in
                // progress.
                setAutoSpin(CasinoPreferences.getInstance().isAutoSpin(), false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the footer buttons were never built, the scene ignores all touches.
        if (mPaytableButton == null || mSpinButton == null) {
            return false;
        }

        boolean handled = false;
        // While an overlay is shown it receives every touch, the buttons receive none, and the
        // overlay's return value is passed on.
        if (mJackpotWin != null) {
            handled = mJackpotWin.onTouchEvent(event);
        } else {
            screenToGlobal(event.getX(), event.getY(), mTouchPoint);
            // ACTION_MASK removes the pointer index bits from the action before the comparisons.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            // On a down event at most one button is pressed, and paytable is checked first. A
            // button that is already pressed does not restart its animation.
            if (action == MotionEvent.ACTION_DOWN) {
                if (mPaytableButton.getBounds().contains(mTouchPoint.x, mTouchPoint.y)
                        && !mPaytableButton.isPressed()) {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mPaytableButton.press();
                        }
                    });
                } else if (mSpinButton.getBounds().contains(mTouchPoint.x, mTouchPoint.y)
                        && !mSpinButton.isPressed()) {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mSpinButton.press();
                        }
                    });
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // The pressed states are read before the unpress is queued, because the queued
                // runnable clears them. These snapshots decide whether a tap completed.
                final boolean wasPaytable = mPaytableButton.isPressed();
                final boolean wasSpin = mSpinButton.isPressed();
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (mSpinButton.isPressed()) {
                            mSpinButton.unpress();
                        }
                        if (mPaytableButton.isPressed()) {
                            mPaytableButton.unpress();
                        }
                    }
                });

                // A click needs three things: the button was pressed, it is enabled, and it still
                // contains the release point. Sliding off before release cancels the click. A
                // paytable click goes on to super.onTouchEvent, but a spin click returns false
                // without it.
                if (wasPaytable && mPaytableButton.isEnabled()
                        && mPaytableButton.getBounds().contains(mTouchPoint.x, mTouchPoint.y)) {
                    ((Listener)getListener()).onClickPaytable();
                } else if (wasSpin && mSpinButton.isEnabled()
                        && mSpinButton.getBounds().contains(mTouchPoint.x, mTouchPoint.y)) {
                    ((Listener)getListener()).onClickSpin();
                    return false;
                }
            } else if (mPaytableButton.isPressed() || mPaytableButton.getBounds().contains(
                    mTouchPoint.x, mTouchPoint.y)
                    || mSpinButton.isPressed() || mSpinButton.getBounds().contains(
                            mTouchPoint.x, mTouchPoint.y)) {
                return false;
            }
            handled = super.onTouchEvent(event);
        }

        return handled;
    }

    /**
     * The total bet is read now, on the caller's thread, and the text is replaced on the event
     * queue. The ticker then shows the given strings followed by one line made of
     * Config.formatInteger(totalBet) and " to play!".
     */
    public void setTickerText(final String... string) {
        Model model = Model.getInstance();
        if (mMarquee == null || model == null) return;
        final float totalBet = model.getTotalBet();
        queueEvent(new Runnable() {

            @Override
            public void run() {
                mMarquee.setText(string);
                final String toPlay = Config.formatInteger(totalBet);
                mMarquee.addText(String.format("%s to play!", toPlay));
            }
        });
    }

    /**
     * The runnables are built once, so each enable or disable call queues an existing object
     * instead of allocating a new one.
     */
    private Runnable mEnableRunnable = new Runnable() {

        @Override
        public void run() {
            if (mPaytableButton != null) mPaytableButton.setColor(null);
        }
    };

    private Runnable mDisableRunnable = new Runnable() {

        @Override
        public void run() {
            if (mPaytableButton != null) mPaytableButton.setColor(COLOR_DISABLED);
        }
    };

    /**
     * The paytable flag is set at once and its tint is queued. The spin group is changed only when
     * enabling, so enableButtons(false) leaves the spin buttons as they are.
     */
    public void enableButtons(final boolean enabled) {
        if (mPaytableButton != null) {
            mPaytableButton.setEnabled(enabled);
        }
        queueEvent(enabled ? mEnableRunnable : mDisableRunnable);
        if (enabled) {
            if (mSpinButton == null || mAutoSpinButton == null || mStopSpinButton == null) return;
            mSpinButton.setEnabled(enabled);
            mAutoSpinButton.setEnabled(enabled);
            mStopSpinButton.setEnabled(enabled);
            queueEvent(mEnableSpinButtonRunnable);
        }
    }

    private Runnable mEnableSpinButtonRunnable = new Runnable() {

        @Override
        public void run() {
            if (mSpinButton == null || mAutoSpinButton == null) return;
            mSpinButton.setColor(null);
            mAutoSpinButton.setColor(null);
            mStopSpinButton.setColor(null);
        }
    };

    private Runnable mDisableSpinButtonRunnable = new Runnable() {

        @Override
        public void run() {
            if (mSpinButton == null || mAutoSpinButton == null) return;
            mSpinButton.setColor(COLOR_DISABLED);
            mAutoSpinButton.setColor(COLOR_DISABLED);
            mStopSpinButton.setColor(COLOR_DISABLED);
        }

    };

    /**
     * Unlike enableButtons, this sets the spin, auto-spin and stop-spin flags in both directions.
     * The tint is queued even when the buttons were never created, and the runnable itself checks
     * for them.
     */
    public void enableSpinButton(boolean enabled) {
        if (mSpinButton != null && mAutoSpinButton != null && mStopSpinButton != null) {
            mSpinButton.setEnabled(enabled);
            mAutoSpinButton.setEnabled(enabled);
            mStopSpinButton.setEnabled(enabled);
        }
        queueEvent(enabled ? mEnableSpinButtonRunnable : mDisableSpinButtonRunnable);
    }

    public void showJackpotWin(double amount, boolean isMachineIntro) {
        Model model = Model.getInstance();
        // Only one overlay exists at a time. A call while one is shown does nothing, and so does a
        // machine id missing from SUPPORTED_JACKPOT_WINS.
        if (mJackpotWin == null && model != null) {
            // We start with a new JackpotWin each time we show it.
            Class<? extends BaseJackpotWin> myClass = BaseJackpotWin.SUPPORTED_JACKPOT_WINS
                    .get(model.mMachineVO.id);
            if (myClass != null) {
                try {
                    // Any reflection failure prints the stack trace and returns, leaving no
                    // overlay and making no listener call.
                    Constructor<? extends BaseJackpotWin> constructor = myClass
                            .getConstructor(new Class[] {
                                    double.class, boolean.class
                                });
                    mJackpotWin = constructor.newInstance(amount, isMachineIntro);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    return;
                }

                // Order of steps: add as a child; pass the id, the name, and the textures and
                // camera through set; build the intro into the overlay's timeline; then startIntro
                // schedules it.
                addChild(mJackpotWin);

                if (model != null && model.mMachineVO != null) {
                    mJackpotWin.setMachineId(model.mMachineVO.id);
                    mJackpotWin.setMachineName(model.mMachineVO.machine_title);
                    mJackpotWin.set((JackpotTextureManager)mTextureManager, mCamera);
                }
                mJackpotWin.addIntro();
                startIntro(isMachineIntro);
            }
        }
    }

    public void startIntro(boolean isMachineIntro) {
        // The overlay's timeline starts on its next update. For a win rather than a machine intro,
        // the ticker shows WINNER plus the bet line. The listener is notified in every case, even
        // with no overlay.
        if (mJackpotWin != null) mJackpotWin.startNextFrame();

        if (!isMachineIntro) {
            setTickerText("WINNER");
        }

        ((Listener)getListener()).onShowJackpotWin(isMachineIntro);
    }

    /**
     * Called from the overlay's queued runnable after its outro. Clearing mJackpotWin lets touches
     * reach the buttons again and lets the next showJackpotWin build a new overlay.
     */
    public void onShowJackpotWinFinished() {
        removeChild(mJackpotWin);
        mJackpotWin = null;

        // The slot machine is told before the listener.
        mSlotMachine.onJackpotWinEnd();

        ((Listener)getListener()).onShowJackpotWinFinished();
    }

    /**
     * Presses or unpresses the button only when the state changes, so the animation is not
     * replayed when the state is unchanged.
     */
    public void toggleAutoSpin(boolean spinning) {
        if (spinning && !mAutoSpinButton.isPressed()) {
            mAutoSpinButton.press();
        } else if (!spinning && mAutoSpinButton.isPressed()) {
            mAutoSpinButton.unpress();
        }
    }

    /**
     * With auto-spin on, the auto-spin button is shown (pressed while spinning, released
     * otherwise) and spin is hidden. With auto-spin off, auto-spin is hidden, and stop-spin is
     * shown while spinning, otherwise spin. Any button a branch does not mention keeps its current
     * visibility.
     */
    public void setAutoSpin(boolean autoSpin, boolean spinning) {
        if (mAutoSpinButton != null && mSpinButton != null) {
            if (autoSpin) {
                // show auto spin button in pressed state, making it able to unpress it to turn
                // stop auto spin; hide regular spin button
                if (spinning) {
                    mAutoSpinButton.setVisible(true);
                    mAutoSpinButton.press();
                    mSpinButton.setVisible(false);
                } else {
                    // show auto spin button
                    mAutoSpinButton.setVisible(true);
                    mAutoSpinButton.unpress();
                    mSpinButton.setVisible(false);
                }
            } else {
                // show regular spin button
                mAutoSpinButton.setVisible(false);
                if (spinning) {
                    mStopSpinButton.setVisible(true);
                } else {
                    mSpinButton.setVisible(true);
                }
            }
        }
    }

    /**
     * FRENZY_SPIN and SPIN show stop-spin in place of spin. Every other state shows spin and hides
     * stop-spin. The auto-spin button is left untouched.
     */
    public void transitionSpinButtonTo(SlotActivity.SPIN_BUTTON_STATE newState) {
        switch (newState) {
            case FRENZY_SPIN:
            case SPIN:
                mSpinButton.setVisible(false);
                mStopSpinButton.setVisible(true);
                break;
            default:
                mSpinButton.setVisible(true);
                mStopSpinButton.setVisible(false);
                break;
        }
    }

    /**
     * Converts the scaled global anchor into screen coordinates for callers outside the scene.
     */
    public PointF getScreenJackpotPos() {
        return globalToScreen(mJackpotPos);
    }

    public PointF getScreenWinPos() {
        return globalToScreen(mWinPos);
    }

    public PointF getTickerSize() {
        return mTickerSize;
    }

    /**
     * Returns false when no overlay is shown, so the caller can tell the amount was not applied.
     */
    public boolean setJackpotWinAmount(double amount) {
        boolean result = false;
        if (mJackpotWin != null) {
            mJackpotWin.setAmount(amount);
            result = true;
        }

        return result;
    }

    /**
     * Called from onTouchEvent, startIntro and onShowJackpotWinFinished. getListener is cast to
     * this type, so the scene's listener must implement it.
     */
    public interface Listener extends Scene.Listener {
        void onClickPaytable();

        void onClickSpin();

        void onShowJackpotWin(boolean isMachineIntro);

        void onShowJackpotWinFinished();
    }
}

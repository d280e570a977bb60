/*
 * Drives one slot machine on screen. When it is attached, it builds the reels, a dimmer, per-reel
 * dramatic boxes, front art, paylines and win-symbol layers. Each spin then runs through READY,
 * SPINNING, STOPPING and FF. startSpin sets every reel turning, and stopSpin, which acts only
 * after that, hands each reel its stop symbols on a staggered schedule; taps go to fastForward,
 * which shortens or ends that schedule. Reels call back onReelStop and onReelExpanded, which count
 * down shared counters and run onSpinComplete once all reels have stopped and any wilds have
 * expanded. That step shows wins, chains free spins through an action queue, and ends with a
 * jackpot, a big-win overlay or the listener callback that returns the machine to READY.
 */
package jp.talveren.casino.scene.machine;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.ActionQueue;
import com.funzio.pure2D.animators.AlphaAnimator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.GLColor;
import com.funzio.pure2D.shapes.Rectangular;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.sounds.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.scene.MainScene;
import jp.talveren.casino.scene.MainTextureManager;
import jp.talveren.casino.scene.PolishConfig;
import jp.talveren.casino.scene.animations.AnimationScene;
import jp.talveren.casino.scene.animations.ExpandingText;
import jp.talveren.casino.scene.jackpot.JackpotScene;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.sounds.MachineSounds;
import jp.talveren.casino.vo.LayoutConfigVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PaylineDisplayVO;
import jp.talveren.casino.vo.PaylineVO;
import jp.talveren.casino.vo.SlotMachineVO;
import jp.talveren.casino.vo.SpinResultVO;
import jp.talveren.casino.vo.SymbolVO;
import jp.talveren.casino.vo.WinVO;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Implements BigWin.Listener so that the end of the big-win overlay, through onBigWinEnd, finishes
 * the spin that triggered it.
 */
public class SlotMachine extends DisplayGroup implements BigWin.Listener {


    protected final SlotMachineVO mVO;
    protected final LayoutConfigVO mLayoutConfigVO;
    private SlotMachineListener mListener;
    protected MainTextureManager mTextureManager;
    private final Model mModel = Model.getInstance();

    /**
     * Tap status is kept apart from mStatus; it is only read and written through isTapSpin and the
     * two setters and does not gate startSpin here.
     */
    private static final int TAP_UNSPINNABLE = 0;
    private static final int TAP_SPINNABLE = 1;
    /**
     * READY allows a new spin, SPINNING waits for stopSpin, STOPPING lets a tap fast-forward the
     * stopping reels, and FF makes a further tap stop every reel at once.
     */
    private static final int STATUS_READY = 0;
    private static final int STATUS_SPINNING = 1;
    private static final int STATUS_STOPPING = 2;
    private static final int STATUS_FF = 3;

    /**
     * Base gap in milliseconds between successive reel stops; fastForward uses three quarters of
     * it, 225 ms, per reel still turning.
     */
    private static final int REEL_STOP_DELAY = 300;
    private static final int REEL_DIM_DURATION = 1000;
    /**
     * Target alpha of the black dimmer over the reels while wins are shown, reached over
     * REEL_DIM_DURATION milliseconds.
     */
    private static final float REEL_DIM = 0.7f;

    private int mStatus = STATUS_READY;
    private int mTapStatus = TAP_SPINNABLE;
    /**
     * Set to the reel count on each spin and decremented once per reel in onReelStop; reaching
     * zero marks the last stop.
     */
    private int mNumSpinningReels = 0;
    /**
     * Counts reels whose expanding wild is still animating; the spin completes only when
     * onReelExpanded brings it back to zero.
     */
    private int mNumExpandingReels = 0;
    protected Reel[] mReels;
    protected DramaticSpinBox[] mDramaticSpinBoxes;
    /**
     * Reels that have already reported a stop in the current spin, so repeated callbacks from one
     * reel count only once.
     */
    protected HashSet<Reel> mReelsCalledBack;

    protected WinSymbolContainer mWinSymbolContainer;
    protected PipContainer mPipContainer;
    /**
     * Cycles the individual win lines; it does not start on its own and is stopped and cleared
     * before each new win display or spin.
     */
    private final ActionQueue mActionRepeater = new ActionQueue();
    protected Rectangular mReelDimmer;
    /**
     * Starts automatically; it delays the next free spin through mFreeSpinAction.
     */
    private final ActionQueue mActionQueue = new ActionQueue();
    private final AlphaAnimator mReelDimmerAnimatior = new AlphaAnimator(Config.DEC_INTER);
    protected Sprite mBack;
    protected Sprite mFront;
    protected PaylineDisplay[] mPaylines;
    /**
     * Touch point of a fast-forward tap that arrived before stopping began; stopSpin replays it,
     * and it is cleared on the last reel stop or a hard stop.
     */
    private PointF mFFPending;
    private SpinResultVO mSpinResultVO;
    /**
     * Results still to be played in the current free-spin run; non-null means a run is active,
     * which also lets startSpin proceed while the status is not READY.
     */
    private List<SpinResultVO> mFreeSpinResults;
    private BigWin mBigWin;
    /**
     * Total free spins awarded in the current run, including retriggers; while nonzero it
     * suppresses the big-win check, and onSpinCompleteCallback resets it.
     */
    private int mFreeSpinCount = 0;
    private boolean mFreeSpinPaused = false;

    /**
     * For each symbol name, how many stopped reels this spin showed that symbol about to pop;
     * stopDramaticSpinning clears it.
     */
    private HashMap<String, Integer> mDramaticSpinCount = new HashMap<String, Integer>();
    /**
     * Index of the next dramatic stop sound, advanced on each reel stop that has popping symbols.
     */
    private int mDramaticSpinSound = 0;
    private boolean mIsDramaticSpinning = false;
    private MACHINE_MODE mMode = MACHINE_MODE.NORMAL;

    public static enum MACHINE_MODE {
        NORMAL, FRENZY
    }

    public interface SlotMachineListener {
        void onFreeSpinsStart(int num, float total);

        void onFreeSpinsStep(SpinResultVO result, int remaining);

        void onFreeSpinsComplete(SpinResultVO result, int total);

        void onSpinStart();

        void onSpinComplete(SpinResultVO result);

        void onBigWin(SpinResultVO result);

        void showTournamentSideBar();

        void hideTournamentSideBar();
    }

    public SlotMachine(MainScene scene, MachineVO vo, SlotMachineListener listener) {
        super();
        mVO = (SlotMachineVO) vo;
        mLayoutConfigVO = mVO.getLayoutConfig();
        mListener = listener;

        // Reels and dramatic boxes get one slot per configured reel; createChildren fills them
        // once the machine is added to a parent.
        mReels = new Reel[mVO.mReels.size()];
        mDramaticSpinBoxes = new DramaticSpinBox[mVO.mReels.size()];
        mReelsCalledBack = new HashSet<Reel>();
        mScene = scene;
        mTextureManager = (MainTextureManager) mScene.getTextureManager();

        mActionRepeater.setAutoStart(false);
        mActionRepeater.setAutoRemove(false);
        addManipulator(mActionRepeater);

        mActionQueue.setAutoStart(true);
        addManipulator(mActionQueue);
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);
        // Children are built only on attach, so methods touching reels, dimmer or paylines must
        // not run before onAdded.
        createChildren();
    }

    private void createChildren() {
        // back
        createBack();

        // big win
        mBigWin = new BigWin((MainScene) mScene, this);

        // reels
        mPipContainer = new PipContainer(this, mLayoutConfigVO);
        // The pip container exists before the reels because createReel places each reel at its
        // start Y; it becomes a child only later, after the paylines.
        int i;
        float reelDimmerHeight = 0;
        // The dimmer height is that of the tallest reel.
        for (i = 0; i < mReels.length; ++i) {
            createReel(i);
            reelDimmerHeight = Math.max(reelDimmerHeight, mReels[i].getHeight());
        }
        // The dimmer spans from the first reel's left edge to the last reel's right edge. Reels at
        // x 10, 110 and 210, each 90 wide, give 210 + 90 - 10 = 290. At least one reel is
        // required.
        float reelDimmerWidth = mReels[mReels.length - 1].getX()
                + mReels[mReels.length - 1].getSize().x - mReels[0].getX();
        mReelDimmer = new Rectangular();
        mReelDimmer.setColor(GLColor.BLACK);
        mReelDimmer.setSize(new PointF(reelDimmerWidth, reelDimmerHeight));
        mReelDimmer.setPosition(mReels[0].getPosition());
        // Hidden until showSlotWins; its visibility is the flag prepareToSpin checks to tear the
        // win display down.
        mReelDimmer.setVisible(false);
        addChild(mReelDimmer);
        mReelDimmerAnimatior.setDuration(REEL_DIM_DURATION);
        mReelDimmer.addManipulator(mReelDimmerAnimatior);
        // Boxes are sized from the reels, so this second loop has to run after every reel exists.
        for (i = 0; i < mReels.length; ++i) {
            createDramaticBox(i);
        }

        // front
        createFront();

        // paylines
        createPaylineDisplays();
        addChild(mPipContainer);
        mWinSymbolContainer = new WinSymbolContainer(this);
        addChild(mWinSymbolContainer);
    }

    private void createBack() {
        mBack = new Sprite();
        mBack.setAlive(false);
        mBack.setTexture(mTextureManager.mBackTexture);
        mBack.setPosition(mLayoutConfigVO.getBackLocation());
        addChild(mBack);
    }

    private void createFront() {
        mFront = new Sprite();
        mFront.setAlive(false);
        mFront.setTexture(mTextureManager.mFrontTexture);
        addChild(mFront);
    }


    private void createReel(int index) {
        Reel reel = new Reel(index, this);
        // X comes from the layout and Y from the pip container's start, so all reels share one top
        // edge.
        reel.setPosition(mLayoutConfigVO.getReelLocation(index).x, mPipContainer.getPipStartY());
        addChild(reel);
        mReels[index] = reel;
    }

    private void createDramaticBox(int index) {
        DramaticSpinBox box = new DramaticSpinBox();
        box.setPosition(mLayoutConfigVO.getReelLocation(index).x, mPipContainer.getPipStartY());
        mDramaticSpinBoxes[index] = box;
        addChild(box);
        box.setBoxSize(mReels[index].getSize().x, mReels[index].getSize().y);
    }

    public Symbol getDisplaySymbol(int col, int row) {
        return mReels[col].getDisplaySymbol(row);
    }

    protected PaylineDisplay getPayline(int lineNum) {
        return mPaylines[lineNum - 1];
    }

    private void createPaylineDisplays() {
        int num = mLayoutConfigVO.getPaylineNum();
        mPaylines = new PaylineDisplay[num];
        for (int i = 0; i < num; ++i) {
            int lineNumber = i + 1;
            PaylineDisplayVO vo = mLayoutConfigVO.getPayline(lineNumber);
            PaylineDisplay display = new PaylineDisplay(lineNumber, vo, this);
            addChild(display);
            mPaylines[i] = display;
        }
    }

    public void showPaylines(int num) {
        // Clears any win display first, then shows the first num lines. Numbers past the
        // configured count are ignored, and lines that are already visible stay as they are.
        prepareToSpin();
        for (int i = 0; i < num; ++i) {
            if (i < mPaylines.length) {
                mPaylines[i].setVisible(true);
            }
        }
    }

    public void hidePaylines() {
        for (PaylineDisplay payline : mPaylines) {
            payline.setVisible(false);
        }
    }

    private void prepareToSpin() {
        // The dimmer is visible only while wins are shown, so only then are the win-line cycle
        // stopped and the highlighted symbols cleared.
        if (mReelDimmer.isVisible()) {
            mActionRepeater.stop();
            mActionRepeater.clear();
            mReelDimmer.setVisible(false);
            mWinSymbolContainer.clear();
        }
        // cancel any on-going animation
        for (DisplayObject child : mChildren) {
            // Ends any popping-symbol animations still among the children.
            if (child instanceof PoppingSymbol) {
                ((PoppingSymbol) child).end();
            }
        }
    }

    public void startSpin() {
        // A free-spin run may start its next spin even though the previous one never returned to
        // READY.
        if (mStatus == STATUS_READY || mFreeSpinResults != null) {
            prepareToSpin();

            mStatus = STATUS_SPINNING;
            mFreeSpinPaused = false;

            // Resetting the stop bookkeeping here pairs with onReelStop, which counts each reel
            // down once.
            mReelsCalledBack.clear();
            mNumSpinningReels = mReels.length;

            for (int i = 0; i < mReels.length; ++i) {
                // Frenzy mode spins the reels upward and normal mode downward; stopSpin and
                // fastForward make the same choice.
                if (mMode == MACHINE_MODE.FRENZY) {
                    mReels[i].startSpin(Reel.SPIN_DIRECTION.UP);
                } else {
                    mReels[i].startSpin(Reel.SPIN_DIRECTION.DOWN);
                }
            }

            mNumExpandingReels = 0;

            // start machine spin sound
            CasinoSoundManager.getInstance().playSpin();
            mListener.onSpinStart();
        }
    }

    public void stopSpin(final SpinResultVO vo) {
        if (mStatus == STATUS_SPINNING) {
            // Pop flags are set from the result before the reels receive their stop symbols.
            determinePop(vo);
            mSpinResultVO = vo;
            mStatus = STATUS_STOPPING;
            int reelDelay = 0;
            for (int i = 0; i < mReels.length; i++) {
                // Stop times add up the per-reel delay from the result plus REEL_STOP_DELAY.
                // Delays 0, 100 and 0 stop three reels at 0, 400 and 700 ms. Without a result, the
                // reels stop with null at 0, 300 and 600 ms.
                if (mSpinResultVO != null && mSpinResultVO.spin_result != null) {
                    reelDelay += vo.reel_delay_in_milli_secs.get(i);
                    if (mMode == MACHINE_MODE.FRENZY) {
                        mReels[i].stopSpin(vo.spin_result.get(i), reelDelay, Reel.SPIN_DIRECTION.UP);
                    } else {
                        mReels[i].stopSpin(vo.spin_result.get(i), reelDelay, Reel.SPIN_DIRECTION.DOWN);
                    }
                } else {
                    if (mMode == MACHINE_MODE.FRENZY) {
                        mReels[i].stopSpin(null, reelDelay, Reel.SPIN_DIRECTION.UP);
                    } else {
                        mReels[i].stopSpin(null, reelDelay, Reel.SPIN_DIRECTION.DOWN);
                    }
                }
                reelDelay += REEL_STOP_DELAY;
            }
            // Frenzy skips the staggered stop by fast-forwarding at once; otherwise a tap made
            // while spinning is applied now.
            if (mMode == MACHINE_MODE.FRENZY) {
                fastForward();
                Log.d("machine", "fast forwarding for frenzy");
            } else if (mFFPending != null) {
                fastForward(mFFPending);
            }
        }

    }

    public boolean fastForward() {
        // Uses the first reel's position as the touch point, so the first reel counts as tapped
        // unless another reel's bounds contain it.
        return fastForward(mReels[0].getPosition());
    }

    public boolean fastForward(PointF touch) {
        // Any tap cancels the dramatic-spin effect and its counts.
        stopDramaticSpinning();
        // A tap during FF forces every reel to stop, a tap during STOPPING switches to FF, and a
        // tap at any other status is kept as pending.
        if (mStatus == STATUS_FF) {
            stopHard();
        } else if (mStatus == STATUS_STOPPING) {
            mStatus = STATUS_FF;
            // find tapped reel
            int touchedReel = 0;
            // Reel 0 is the default, so the search starts at 1 and a touch outside every reel
            // treats reel 0 as tapped.
            for (int i = 1; i < mReels.length; ++i) {
                if (mReels[i].getBounds().contains(touch.x, touch.y)) {
                    touchedReel = i;
                    break;
                }
            }

            // fast forward
            int reelDelay = 0;
            for (int i = 0; i < mReels.length; ++i) {
                if (i == touchedReel) {
                    if (mMode == MACHINE_MODE.FRENZY) {
                        mReels[i].fastForward(0, Reel.SPIN_DIRECTION.UP);
                    } else {
                        mReels[i].fastForward(0, Reel.SPIN_DIRECTION.DOWN);
                    }
                } else {
                    // Each other reel still turning adds 225 ms to a running delay, while ready
                    // reels take the current delay unchanged. With reel 1 tapped and reels 0 and 2
                    // turning, the stops come at 225, 0 and 450 ms, and frenzy mode halves them.
                    if (!mReels[i].isReady()) {
                        reelDelay += 0.75f * REEL_STOP_DELAY;
                    }
                    if (mMode == MACHINE_MODE.FRENZY) {
                        mReels[i].fastForward(reelDelay / 2, Reel.SPIN_DIRECTION.UP);
                    } else {
                        mReels[i].fastForward(reelDelay, Reel.SPIN_DIRECTION.DOWN);
                    }
                }
            }

        } else {
            // not started stopping, mark pending
            mFFPending = touch;
        }
        // Returns true in every branch.
        return true;
    }

    private void stopHard() {
        Log.d("machine", "stoppin hard");
        // Clearing the pending tap keeps stopSpin from fast-forwarding again.
        mFFPending = null;
        for (Reel reel : mReels) {
            reel.stopHard();
        }
    }

    /**
     * Used for free spins, where the result is already known: the reels start and at once receive
     * their stop schedule.
     */
    private void startSpin(SpinResultVO vo) {
        startSpin();
        stopSpin(vo);
    }

    public void dragReels(float delta) {
        // Dragging clears any win display before moving the reels by delta.
        prepareToSpin();
        for (int i = 0; i < mReels.length; ++i) {
            mReels[i].drag(delta);
        }
    }

    public boolean isReady() {
        return mStatus == STATUS_READY;
    }

    public boolean isTapSpin() {
        return mTapStatus == TAP_SPINNABLE;
    }

    public void setTapUnspinnable() {
        mTapStatus = TAP_UNSPINNABLE;
    }

    public void setTapSpinnable() {
        mTapStatus = TAP_SPINNABLE;
    }

    public boolean isFF() {
        return mStatus == STATUS_FF;
    }

    private void showSlotWins() {
        // The previous win-line cycle is discarded before the new one is built.
        mActionRepeater.stop();
        mActionRepeater.clear();
        mReelDimmer.setVisible(true);
        // Fades the dimmer from transparent to REEL_DIM over one second.
        mReelDimmerAnimatior.start(0, REEL_DIM);
        mWinSymbolContainer.setSpinResult(mSpinResultVO);
        int winLines = mSpinResultVO.yields.size();
        // With more than one winning line, each line is queued as a one-second action on the
        // repeater; with a single line the repeater stays empty.
        if (winLines > 1) {
            for (int i = 0; i < winLines; ++i) {
                final WinVO win = mSpinResultVO.yields.get(i);
                mActionRepeater.add(new ActionQueue.Action(1000) {
                    @Override
                    public void run() {
                        mWinSymbolContainer.showSlotWin(win);
                    }
                });
            }
            mActionRepeater.start();
        }
        // A bonus result plays sound 14 and shows an announcer centred on the front sprite.
        // Otherwise the win sound plays, unless a big win will bring its own sound, which frenzy
        // mode never shows.
        if (mSpinResultVO.hasBonus()) {
            CasinoSoundManager.getInstance().play(14);

            ExpandingText bonusAnnouncerText = new ExpandingText((AnimationScene) mScene,
                    (mFront.getSize().x * 0.5f),
                    (mFront.getSize().y * 0.5f),
                    45f,
                    ((MainTextureManager) ((MainScene) mScene).getTextureManager()).mTextTextures
                            .get(PolishConfig.ANNOUNCER_TEXT_BONUS));
            bonusAnnouncerText.setZ(1);
            addChild(bonusAnnouncerText);
            bonusAnnouncerText.startAnimation();

        } else if (!checkBigWin() || mMode == MACHINE_MODE.FRENZY) {
            CasinoSoundManager.getInstance().play(MachineSounds.WIN);
        }
    }

    public void startFreeSpins(List<SpinResultVO> results) {
        // Starts a run with no prior win and plays the first result at once; an empty list
        // notifies the start but spins nothing.
        queueFreeSpins(results, 0);
        if (mFreeSpinResults.size() > 0) {
            startSpin(mFreeSpinResults.remove(0));
        }
    }

    private void queueFreeSpins(List<SpinResultVO> results, float startWin) {
        // A retrigger during a run appends to the queue and raises the total without a new start
        // notification.
        if (mFreeSpinResults != null) {
            mFreeSpinResults.addAll(results);
            mFreeSpinCount += results.size();
        } else {
            // The caller's list is stored itself, so later remove(0) calls shrink that same list.
            mFreeSpinResults = results;
            mFreeSpinCount = results.size();
            mListener.onFreeSpinsStart(mFreeSpinCount, startWin);
        }
    }

    public boolean pauseFreeSpins() {
        // Only a run with spins left can be paused; the return value is the flag, which may
        // already have been true.
        if (mFreeSpinResults != null && mFreeSpinResults.size() > 0) {
            mFreeSpinPaused = true;
        }
        return mFreeSpinPaused;
    }

    public boolean resumeFreeSpins(boolean startSpin) {
        boolean resumed = false;
        if (mFreeSpinPaused) {
            mFreeSpinPaused = false;
            // When startSpin is false, this only clears the flag and leaves the queue as it is.
            if (startSpin && mFreeSpinResults != null && mFreeSpinResults.size() > 0) {
                startSpin(mFreeSpinResults.remove(0));
            }
            resumed = true;
        }
        return resumed;
    }

    public boolean isFreeSpinsPaused() {
        return mFreeSpinPaused;
    }

    public List<SpinResultVO> getRemainingFreeSpins() {
        // Returns the live queue, not a copy, or null when no spins remain.
        return (mFreeSpinResults != null && !mFreeSpinResults.isEmpty()) ? mFreeSpinResults : null;
    }

    protected void onReelStop(final Reel reel) {
        // A reel reporting again in the same spin is ignored.
        if (!mReelsCalledBack.contains(reel)) {
            mReelsCalledBack.add(reel);

            // Runs before the countdown below, so checkDramaticSpin still counts this reel among
            // mNumSpinningReels.
            checkDramaticSpin(reel);

            // On the last stop, each reel showing an expanding wild that is not yet expanded gets
            // an expansion queued 150 ms later. The counter rises synchronously, so it is complete
            // before any onReelExpanded callback.
            if (--mNumSpinningReels == 0) {
                // last reel stops
                mFFPending = null;

                // expand
                for (final Reel mreel : mReels) {
                    if (mreel.mExpandingWildShowing && !mreel.mIsExpanded) {
                        mNumExpandingReels++;
                        getScene().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                CasinoSoundManager.getInstance().play(MachineSounds.EXPANDINGWILD);
                                mreel.expand();
                            }
                        }, 150);
                    }
                }

                // With nothing to expand, the spin completes right away; otherwise onReelExpanded
                // finishes it.
                if (mNumExpandingReels == 0) {
                    onSpinComplete();
                }
            }

            // Vibration is deferred 100 ms through the scene's event queue and happens only when
            // the preference is on.
            if (CasinoPreferences.getInstance().isReelVibrationEnabled()) {
                mScene.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        CasinoApplication.getInstance().getVibrator().vibrate(Config.REEL_VIBRATION);
                    }
                }, 100);
            }

            CasinoSoundManager.getInstance().play(MachineSounds.REEL_STOP);

            // shaking
            if (mStatus == STATUS_FF) {
                // In FF every reel is shaken on each stop.
                for (Reel r : mReels) r.shake(mStatus == STATUS_FF);
            }
        }
    }

    protected void checkDramaticSpin(Reel reel) {
        // The names of popping symbols on this reel are counted per name across the reels stopped
        // so far.
        final ArrayList<String> popNames = reel.pop();
        int max = 0;
        for (String popName : popNames) {
            mDramaticSpinCount.put(popName,
                    mDramaticSpinCount.get(popName) == null ? 1 : mDramaticSpinCount.get(popName) + 1);
            max = Math.max(max, mDramaticSpinCount.get(popName));
            // Dramatic spinning starts when one name reaches the reel count minus three, for
            // example its second occurrence on a five-reel machine.
            if (mDramaticSpinCount.get(popName) == mReels.length - 3) {
                startDramaticSpinning();
            }
        }
        // max is positive whenever this reel had any popping name, so each such stop plays the
        // next dramatic sound in order; playDramaticSound ignores indices past the available
        // media.
        if (max > 0) {
            playDramaticSound(mDramaticSpinSound++);
        }
        // play faster spin sound
        if (mNumSpinningReels > 1 && mIsDramaticSpinning) {
            mScene.queueEvent(mPlayFasterSpinSound, 400);
        }
        int reelIndex = reel.getIndex();
        // The box leaves the stopped reel and, while dramatic spinning is active, moves to the
        // next reel still turning.
        if (mDramaticSpinBoxes.length > reelIndex
                && mDramaticSpinBoxes[reelIndex] != null) {
            mDramaticSpinBoxes[reelIndex].removeDramaticSpinBox();

            if (mIsDramaticSpinning && mNumSpinningReels > 1) {
                int nextReel = reelIndex + 1;
                // skip reels that have already stopped
                while (nextReel < mReels.length && mReels[nextReel].isReady()) {
                    ++nextReel;
                }
                if (nextReel < mReels.length) {
                    startDramaticSpinning(nextReel);
                }
            }
        }

    }

    public void playDramaticSound(int sound) {
        Log.v(TAG, "Playing dramatic sound " + sound);
        CasinoSoundManager sm = CasinoSoundManager.getInstance();
        Media[] dramaticSpinMedias = sm.getDramaticSpinMedias();
        // Out-of-range indices or a missing media array play nothing.
        if (dramaticSpinMedias != null && sound >= 0 && sound < dramaticSpinMedias.length) {
            sm.play(dramaticSpinMedias[sound]);
        }
    }

    public void startDramaticSpinning() {
        // Starts only outside frenzy mode, not while fast-forwarding, and only once per spin.
        if (mMode != MACHINE_MODE.FRENZY && !mIsDramaticSpinning && mStatus != STATUS_FF) {
            mIsDramaticSpinning = true;
            boolean startedDramaticSpinning = false;
            int numDramaticReels = 0;
            for (Reel reel : mReels) {
                // Each reel still turning and not about to stop gets its time extended by its
                // position among those reels (0, 1, 2 ...). Only the first of them gets the box,
                // and checkDramaticSpin moves it along later.
                if (!reel.isReady() && !reel.isAboutToStop()) {
                    if (mDramaticSpinBoxes.length > reel.getIndex()
                            && mDramaticSpinBoxes[reel.getIndex()] != null) {
                        reel.extendTime(numDramaticReels);
                        numDramaticReels++;
                        if (!startedDramaticSpinning) {
                            startedDramaticSpinning = true;
                            startDramaticSpinning(reel.getIndex());
                        }
                    }

                }
            }
        }
    }

    private void startDramaticSpinning(int reelIndex) {
        mDramaticSpinBoxes[reelIndex].addDramaticSpinBox();
    }

    private void stopDramaticSpinning() {
        // Resets the counts, sound index and flag so the next spin starts fresh, and removes every
        // box.
        mDramaticSpinCount.clear();
        mDramaticSpinSound = 0;
        mIsDramaticSpinning = false;
        for (Reel mreel : mReels) {
            if (mDramaticSpinBoxes.length > mreel.getIndex()
                    && mDramaticSpinBoxes[mreel.getIndex()] != null) {
                mDramaticSpinBoxes[mreel.getIndex()].removeDramaticSpinBox();
            }
        }
    }

    public void onReelExpanded(Reel reel) {
        if (--mNumExpandingReels == 0) {
            onSpinComplete();
        }
    }

    public String getLastSpinResultWinnings() {
        // Coins won formatted with two decimals, or "0" before any result.
        return mSpinResultVO != null ? String.format("%.2f", mSpinResultVO.coins_won) : "0";
    }

    /**
     * Checks the flag when it runs, so a dramatic spin cancelled within the 400 ms delay plays no
     * faster sound.
     */
    private Runnable mPlayFasterSpinSound = new Runnable() {
        @Override
        public void run() {
            if (mIsDramaticSpinning) {
                CasinoSoundManager sm = CasinoSoundManager.getInstance();
                sm.play(sm.getDramaticSpinFasterMedia());
            }
        }
    };

    /**
     * Runs once per spin, after the last reel has stopped and any wild expansions have finished.
     */
    private void onSpinComplete() {
        CasinoSoundManager.getInstance().stopSpin();
        stopDramaticSpinning();
        if (mSpinResultVO != null && mSpinResultVO.spin_result != null) {
            int winLines = mSpinResultVO.getNumYields();

            // Winning lines trigger the win display; a scatter or special scatter also shows the
            // free-spins announcer and plays sound 15.
            if (winLines > 0) {
                showSlotWins();

                List<SpinResultVO> scatterResults = mSpinResultVO.getScatterResults();
                if (scatterResults != null || mSpinResultVO.getSpecialScatterVO() != null) {
                    ExpandingText bonusAnnouncerText = new ExpandingText((AnimationScene) mScene,
                            (mFront.getSize().x * 0.5f),
                            (mFront.getSize().y * 0.5f),
                            45f,
                            ((MainTextureManager) ((MainScene) mScene).getTextureManager()).mTextTextures
                                    .get(PolishConfig.ANNOUNCER_TEXT_FREE_SPINS));
                    bonusAnnouncerText.setZ(1);
                    addChild(bonusAnnouncerText);
                    bonusAnnouncerText.startAnimation();

                    CasinoSoundManager.getInstance().play(15);
                }

                // Free spins are queued from scatter results only when there is no special
                // scatter, starting from this spin's winnings.
                if (scatterResults != null && mSpinResultVO.getSpecialScatterVO() == null) {
                    queueFreeSpins(scatterResults, mSpinResultVO.coins_won);
                }
            }

            // free spins
            if (mFreeSpinResults != null) {
                // A remaining count below the total means a free spin just played, since the first
                // is removed before it spins, so a step is reported. A fresh trigger has remaining
                // equal to the total and reports no step.
                int remaining = mFreeSpinResults.size();
                if (remaining > 0) {
                    if (remaining < mFreeSpinCount) {
                        mListener.onFreeSpinsStep(mSpinResultVO, remaining);
                    }

                    // start next free spin
                    if (!mFreeSpinPaused && !(mSpinResultVO.hasJackpotWin() && mScene instanceof JackpotScene)) {
                        // The next free spin waits one second per winning line plus one, so 2
                        // lines give 3000 ms. It is skipped when the run is paused or a jackpot
                        // win in a JackpotScene takes over.
                        mFreeSpinAction.mDelay = (winLines + 1) * 1000;
                        mActionQueue.add(mFreeSpinAction);
                    }
                } else {
                    // An exhausted queue ends the run. The block below then completes the spin,
                    // and checkBigWin stays false because mFreeSpinCount is still set.
                    mFreeSpinResults = null;
                    mListener.onFreeSpinsComplete(mSpinResultVO, mFreeSpinCount);
                }
            }
            // A jackpot win in a JackpotScene pauses any run and returns early; onJackpotWinEnd
            // later completes the spin.
            if (mSpinResultVO.hasJackpotWin() && mScene instanceof JackpotScene) {
                pauseFreeSpins();
                ((JackpotScene) mScene).showJackpotWin(mSpinResultVO.coins_won, false);
                return;
            }
        }

        // During a free-spin run the status stays non-READY; the run's final spin reaches here
        // with the queue cleared.
        if (mFreeSpinResults == null) {
            if (checkBigWin() && mMode != MACHINE_MODE.FRENZY) {
                showBigWin();
                mListener.onBigWin(mSpinResultVO);
            } else {
                onSpinCompleteCallback();
            }
        }

    }

    /**
     * One action object is reused for every free spin, with its delay rewritten before each add.
     */
    private final ActionQueue.Action mFreeSpinAction = new ActionQueue.Action() {
        @Override
        public void run() {
            startSpin(mFreeSpinResults.remove(0));
        }
    };

    private void onSpinCompleteCallback() {
        // Resetting mFreeSpinCount here re-enables big-win checks for later spins.
        mStatus = STATUS_READY;
        mListener.onSpinComplete(mSpinResultVO);
        mFreeSpinCount = 0;
    }

    private boolean checkBigWin() {
        // A big win needs no free-spin run in progress, coins won that pass the model's threshold,
        // and no jackpot win.
        return mSpinResultVO != null && mFreeSpinCount == 0
                && mModel.isBigWin(mSpinResultVO.coins_won)
                && !mSpinResultVO.hasJackpotWin();
    }

    private void showBigWin() {
        if (CasinoSoundManager.getInstance().getBigWinMedia() != null) {
            CasinoSoundManager.getInstance().play(CasinoSoundManager.getInstance().getBigWinMedia());
        }
        mListener.hideTournamentSideBar();
        // The overlay is reset and added through queueEvent rather than inline.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mBigWin.reset(mSpinResultVO.coins_won);
                addChild(mBigWin);
                mBigWin.slideIn();
            }
        });
    }

    @Override
    public void onBigWinEnd(BigWin bigWin) {
        // Completing the spin waits until the overlay ends, so the machine stays non-READY while
        // it shows.
        onSpinCompleteCallback();
        mListener.showTournamentSideBar();
        CasinoSoundManager.getInstance().endBigWinMedia();
        CasinoSoundManager.getInstance().play(CasinoSoundManager.getInstance().getMachineMedia());
    }

    public void onJackpotWinEnd() {
        // Completes only when no free-spin run is pending and a result exists.
        if (mFreeSpinResults == null && mSpinResultVO != null) {
            onSpinCompleteCallback();
        }
    }

    public BigWin getBigWin() {
        return mBigWin;
    }

    /**
     * Sets pop flags on the displayed symbols from the result. Scatters on any reel row, and bonus
     * symbols on each active payline, are counted from left to right.
     */
    private void determinePop(SpinResultVO vo) {
        int i;
        int j;
        int symIndex;
        int paylineIndex;
        int count;
        SymbolVO symbolVO;
        Symbol displaySymbol;
        // Without a result, every shown symbol is cleared.
        if (vo == null || vo.spin_result == null) {
            // reset symbols
            for (i = 0; i < mReels.length; ++i) {
                for (j = 0; j < mVO.mSymbolPerReel; ++j) {
                    displaySymbol = mReels[i].getDisplaySymbol(j);
                    displaySymbol.mShouldPop = false;
                }
            }
        } else {
            List<Integer> list;
            // With five reels, poppable is 3. Symbols on reels 0 to 2 add to the count, reel 3
            // leaves it unchanged, and on reel 4 and later a count of exactly one drops to zero.
            int poppable = mReels.length - 2;
            // scatter
            count = 0;
            for (i = 0; i < mReels.length; ++i) {
                if (i < vo.spin_result.size()) {
                    list = vo.spin_result.get(i);
                    for (j = 0; j < list.size(); ++j) {
                        symIndex = list.get(j);
                        symbolVO = mVO.getReelSymbol(i, symIndex);
                        if (symbolVO.isScatter()) {
                            if (i < poppable) {
                                ++count;
                            } else if (i > poppable) {
                                if (count == 1) {
                                    count = 0;
                                }
                            }
                            displaySymbol = mReels[i].getDisplaySymbol(j);
                            // Flags are ORed in, so a symbol already marked stays marked. With
                            // scatters on reels 0 and 4 of five, the first pops with count 1,
                            // while the second resets the count to 0 and does not pop.
                            displaySymbol.mShouldPop |= count > 0;
                        }
                    }
                }
            }

            // bonus
            Point pos;
            SymbolVO s;
            Symbol sbox;
            int result;
            // Bonus counting restarts for each of the model's current lines, using the payline's
            // point on each reel as the row.
            for (i = 0; i < mModel.mCurrentLines; ++i) {
                count = 0;
                paylineIndex = i + 1;
                PaylineVO payline = mVO.getPayline(paylineIndex);
                if (payline != null) {
                    for (j = 0; j < mReels.length; ++j) {
                        if (j < vo.spin_result.size()) {
                            pos = payline.mPoints[j];
                            result = vo.spin_result.get(j).get(pos.y);
                            s = mVO.getReelSymbol(j, result);
                            // Any symbol whose name contains Bonus is counted with the same reel
                            // rules as scatters.
                            if (s.mName.contains("Bonus")) {
                                if (j < poppable) {
                                    ++count;
                                } else if (j > poppable) {
                                    if (count == 1) {
                                        count = 0;
                                    }
                                }
                                sbox = mReels[j].getDisplaySymbol(pos.y);
                                sbox.mShouldPop |= count > 0;
                            }
                        }

                    }
                }
            }

        }

    }

    public MACHINE_MODE getMode() {
        return mMode;
    }

    public void setMode(MACHINE_MODE mode) {
        mMode = mode;
    }
}

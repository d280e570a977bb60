/*
 * Drives one vertical slot reel: it fills a wheel with the reel strip's symbols, spins it with a
 * wind-up and then a steady spin, and decelerates it so the machine's result lands on the visible
 * rows. startSpin begins a spin and stopSpin queues the stop; both feed timed actions into an
 * ActionQueue manipulator that runs them in order, while fastForward, extendTime and stopHard
 * replace whatever is queued. mStatus tracks the phase from ready through spinning and stopping,
 * and onAnimationEnd reports a finished stop to the SlotMachine and returns to ready. Swipes,
 * expanding wilds and winning-symbol pops all work on the same visible rows.
 */
package jp.talveren.casino.scene.machine;

import android.graphics.PointF;
import android.util.Log;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.animators.ActionQueue;
import com.funzio.pure2D.animators.Animator;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.VWheel;
import com.funzio.pure2D.gl.gl10.GLState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.talveren.casino.Config;
import jp.talveren.casino.scene.particles.BoltPillar;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.vo.SymbolVO;

public class Reel extends VWheel {
    /**
     * Shared by every reel; gives the random size of the backward kick in startSpin.
     */
    protected static final Random RANDOM = new Random();

    /**
     * Wind-up, steady-spin and landing timings handed to spin and to the queued actions; the two
     * deceleration values set how long the DOWN and UP stops take to land a result.
     */
    protected static final int BACKWARD_DURATION = 500;
    protected static final int SPIN_HARD_DURATION = 200;
    protected static final int SPIN_EXTRA_DURATION = 1600;
    protected static final int DECELERATION_DURATION = 1500;
    protected static final int REVERSE_DECELERATION_DURATION = 1200;
    /**
     * Signs that spinTo and shake use for UP and DOWN moves.
     */
    private static final int UP_DIRECTION = -1;
    private static final int DOWN_DIRECTION = 1;

    /**
     * isAboutToStop turns true once a stopping animation has less than this left.
     */
    protected static final int REMAINING_TIME_THRESHOLD = 200;
    /**
     * Speed and acceleration are the symbol height divided by these, so a spin looks alike at any
     * scale; a 140-pixel symbol gives a speed of 5 and an acceleration of about 0.006.
     */
    private static final float ACCEL_SCALE_FACTOR = 23333;
    private static final float VELOC_SCALE_FACTOR = 28;

    public enum SPIN_DIRECTION {
        UP,
        DOWN
    }

    /**
     * Phases held in mStatus: startSpin sets START_SPIN, the spin actions SPINNING, the stop
     * actions STOPPING, fastForward FF, and onAnimationEnd returns to READY after a stop.
     */
    private static final int STATUS_READY = 0;
    private static final int STATUS_START_SPIN = 1;
    private static final int STATUS_SPINNING = 2;
    private static final int STATUS_STOPPING = 3;
    private static final int STATUS_FF = 4;

    /**
     * Direction of the last stopSpin call, reused by stopHard.
     */
    private SPIN_DIRECTION mDirection;
    private int mReelIndex;
    private SlotMachine mMachine;
    private List<SymbolVO> mSymbols;

    /**
     * True when the reel strip holds an expanding wild; every child is then an ExpandingSymbol and
     * a BoltPillar is made.
     */
    private boolean mHasExpandingWild;
    public boolean mExpandingWildShowing;
    private Symbol mExpandedWild;
    public boolean mIsExpanded;
    /**
     * Child index of the first visible row; the visible rows are the children from here up to this
     * plus the symbols per reel, minus one.
     */
    private int mDisplayIndex;
    private PointF mSymbolSize;
    private float mSpinVeloc;
    private float mSpinAccel;
    /**
     * Set by drag and read once by startSpin, which skips the wind-up in the dragged direction.
     */
    private boolean mDragUp;
    private boolean mDragDown;

    private int mStatus = STATUS_READY;
    /**
     * Scroll position at the end of the last animation; drag measures from it.
     */
    private float mStoppedPosition = 0;

    /**
     * Result rows as symbol ids on this reel; set by stopSpin and cleared when the stop ends.
     */
    private List<Integer> mSpinResult;

    private BoltPillar mBoltPillar;

    private final ActionQueue mActionQueue = new ActionQueue();

    public Reel(int reelIndex, SlotMachine machine) {
        mReelIndex = reelIndex;
        mMachine = machine;
        // One child is created per entry of this strip in onAdded.
        mSymbols = machine.mVO.mReels.get(reelIndex);

        mHasExpandingWild = false;
        for (SymbolVO symbol : mSymbols) {
            if (symbol.isExpandingWild()) {
                mHasExpandingWild = true;
                break;
            }
        }

        // Auto start makes queued actions run as soon as they are added, each after the one
        // before.
        mActionQueue.setAutoStart(true);
        addManipulator(mActionQueue);

        if (mHasExpandingWild) {
            mBoltPillar = new BoltPillar();
            mBoltPillar.setBoltColor(1.5f, 1.5f, 1f, 0.75f);
            // Bolt thickness follows the machine's vertical scale.
            mBoltPillar.setBoltSize(20f * mMachine.getScale().y);
            mBoltPillar.setDuration(750);
        }
    }

    @Override
    public void onAdded(Container parent) {
        super.onAdded(parent);

        createChildren();
        // A 20-symbol strip on a 3-row machine gives 16, so the rows are children 16, 17 and 18.
        mDisplayIndex = mNumChildren - 1 - mMachine.mVO.mSymbolPerReel;

        if (mBoltPillar != null) {
            // The pillar covers three quarters of the reel width and its full height, centred
            // horizontally; it is placed in the parent's space, so the reel's own position is
            // added.
            mBoltPillar.setSize(getSize().x * 0.75f, getSize().y);
            mBoltPillar.setPosition(
                    getPosition().x + getSize().x / 2, getPosition().y);
            parent.addChild(mBoltPillar);
        }
    }

    private void createChildren() {
        int length = mSymbols.size();
        int i;
        if (mHasExpandingWild) {
            for (i = 0; i < length; i++) {
                createExpandingSymbol(mSymbols.get(i));
            }
        } else {
            for (i = 0; i < length; i++) {
                createSymbol(mSymbols.get(i));
            }
        }
        // Every symbol is taken to share the first child's size.
        mSymbolSize = getChildAt(0).getSize();

        // The gap is what remains of the layout spacing after one symbol, so each row starts one
        // spacing below the previous one.
        setGap(mMachine.mLayoutConfigVO.getSymbolSpacing() - mSymbolSize.y);
        // Height fits the visible rows with gaps only between them: 3 rows of 100 with a gap of 20
        // give 3 × 120 − 20 = 340.
        setSize(mSymbolSize.x, (mSymbolSize.y + mGap) * mMachine.mVO.mSymbolPerReel - mGap);

        mSpinVeloc = mSymbolSize.y / VELOC_SCALE_FACTOR;
        mSpinAccel = mSymbolSize.y / ACCEL_SCALE_FACTOR;
    }

    private void createExpandingSymbol(SymbolVO vo) {
        Symbol symbol = new ExpandingSymbol(this, vo, mMachine.mTextureManager.getSymbolAtlas(vo));
        addChild(symbol);
    }

    private void createSymbol(SymbolVO vo) {
        Symbol symbol = new Symbol(vo, mMachine.mTextureManager.getSymbolAtlas(vo));
        addChild(symbol);
    }

    // ***** actions ***** //

    private final ActionQueue.Action mSpinHardAction = new ActionQueue.Action(
            BACKWARD_DURATION, SPIN_HARD_DURATION) {
        @Override
        public void run() {
            // Steady DOWN spin with zero acceleration, queued by startSpin to follow the backward
            // wind-up.
            spin(mSpinVeloc, 0);
            mStatus = STATUS_SPINNING;
        }
    };

    private final ActionQueue.Action mSpinExtraAction = new ActionQueue.Action(
            0, SPIN_EXTRA_DURATION) {
        @Override
        public void run() {
            // Queued once per extra spin by extendTime to keep the reel at normal speed longer.
            spin(mSpinVeloc, 0);
            mStatus = STATUS_SPINNING;
        }
    };

    private final ActionQueue.Action mSpinFastAction = new ActionQueue.Action(
            0, SPIN_EXTRA_DURATION) {
        @Override
        public void run() {
            // 3.6 times normal speed; extendTime queues it last, just before the stop.
            spin(mSpinVeloc * 3.6f, 0);
            mStatus = STATUS_SPINNING;
        }
    };

    private final ActionQueue.Action mSpinReverseAction = new ActionQueue.Action(
            BACKWARD_DURATION, SPIN_HARD_DURATION) {
        @Override
        public void run() {
            // Negative speed gives the UP spin that mirrors mSpinHardAction.
            spin(-mSpinVeloc, 0);
            mStatus = STATUS_SPINNING;
        }
    };

    private final ActionQueue.Action mStopSpinAction = new ActionQueue.Action() {
        @Override
        public void run() {
            // The result goes into the visible rows before the deceleration that brings
            // mDisplayIndex to rest.
            setResultSymbols(mSpinResult);
            spinTo(mDisplayIndex, DECELERATION_DURATION, SPIN_DIRECTION.DOWN);
            mStatus = STATUS_STOPPING;
        }
    };

    private final ActionQueue.Action mStopReverseSpinAction = new ActionQueue.Action() {
        @Override
        public void run() {
            // Same as mStopSpinAction, but lands upward over the shorter reverse deceleration.
            setResultSymbols(mSpinResult);
            spinTo(mDisplayIndex, REVERSE_DECELERATION_DURATION, SPIN_DIRECTION.UP);
            mStatus = STATUS_STOPPING;
        }
    };

    // ***** spin functions ***** //

    public void startSpin(SPIN_DIRECTION direction) {
        // DOWN: after a downward drag the steady spin starts at once; otherwise the reel first
        // kicks backward at a random speed from 0.5 to 1 while acceleration pulls it forward, and
        // the steady spin is queued behind that.
        if (direction == SPIN_DIRECTION.DOWN) {
            if (mDragDown) {
                mSpinHardAction.run();
                mDragDown = false;
            } else {
                spin(-0.5f - RANDOM.nextFloat() / 2, mSpinAccel, BACKWARD_DURATION);
                mActionQueue.add(mSpinHardAction);
            }
        } else {
            // UP mirrors DOWN with every sign reversed.
            if (mDragUp) {
                mSpinReverseAction.run();
                // Clearing the flag means the next spin winds up again unless a new drag sets it.
                mDragUp = false;
            } else {
                spin(0.5f + RANDOM.nextFloat() / 2, -mSpinAccel, BACKWARD_DURATION);
                mActionQueue.add(mSpinReverseAction);
            }
        }

        // Any wild expanded in the last spin is folded back before the new spin.
        if (mIsExpanded) {
            for (DisplayObject child : mChildren) {
                if (child instanceof ExpandingSymbol) {
                    ((ExpandingSymbol)child).unexpand();
                }
            }
            mIsExpanded = false;
        }

        mStatus = STATUS_START_SPIN;
    }

    /**
     * The stop is only queued: it runs after the actions ahead of it plus additionalDelay, and it
     * reads mSpinResult when it runs rather than now.
     */
    public void stopSpin(List<Integer> result, int additionalDelay, SPIN_DIRECTION direction) {
        mSpinResult = result;
        mDirection = direction;
        if (direction == SPIN_DIRECTION.DOWN) {
            // The delay is set on the single shared action object before it is queued.
            mStopSpinAction.mDelay = additionalDelay;
            mActionQueue.add(mStopSpinAction);
        } else {
            mStopReverseSpinAction.mDelay = additionalDelay;
            mActionQueue.add(mStopReverseSpinAction);
        }
    }

    /**
     * Skips to the result only when one is known and no fast-forward is running: queued actions
     * and the current animation are dropped, the result is placed and the reel lands in
     * additionalDelay + 1, where the 1 keeps the duration spinTo divides by above zero. Returns
     * whether it acted.
     */
    public boolean fastForward(int additionalDelay, SPIN_DIRECTION direction) {
        boolean fastForwarded = false;
        if (mSpinResult != null &&
                mStatus != STATUS_FF) {
            mActionQueue.stop();
            mActionQueue.clear();
            mAnimator.stop();

            mStatus = STATUS_FF;

            setResultSymbols(mSpinResult);
            spinTo(mDisplayIndex, additionalDelay + 1, direction);
            fastForwarded = true;
        }
        return fastForwarded;
    }

    /**
     * Lengthens a running spin: drops the queue, places the result now, then queues numSpins
     * normal spins, one fast spin and the DOWN stop. Does nothing until stopSpin has given a
     * result; with numSpins 0 only the fast spin and the stop run.
     */
    public void extendTime(int numSpins) {

        if (mSpinResult != null) {
            mActionQueue.stop();
            mActionQueue.clear();
            mAnimator.stop();

            // SPINNING keeps isAboutToStop false and still lets fastForward act later.
            mStatus = STATUS_SPINNING;

            setResultSymbols(mSpinResult);

            for (int i = 0; i < numSpins; ++i) {
                mActionQueue.add(mSpinExtraAction);
            }

            mActionQueue.add(mSpinFastAction);
            mActionQueue.add(mStopSpinAction);
        }
    }

    /**
     * fastForward starts the landing animation and elapse jumps it to its end, so the reel stops
     * at once; if fastForward does nothing because FF is already running, the current animation is
     * still jumped to its end.
     */
    protected void stopHard() {
        fastForward(0, mDirection);
        mAnimator.elapse(mAnimator.getDuration());
    }

    /**
     * Writes the result into the visible rows; a null result instead sets each visible row to its
     * first frame.
     */
    private void setResultSymbols(List<Integer> result) {
        final int resultSize;
        int j;
        Symbol symbol;
        if (result == null) {
            resultSize = mMachine.mVO.mSymbolPerReel;
            for (j = 0; j < resultSize; ++j) {
                symbol = (Symbol) getChildAt(mDisplayIndex + j);
                symbol.stopAt(0);
            }
        } else {
            resultSize = result.size();
            mExpandingWildShowing = false;
            for (j = 0; j < resultSize; ++j) {
                symbol = (Symbol) getChildAt(mDisplayIndex + j);
                // Result entries are ids looked up on this reel; an unknown id is logged and its
                // row keeps its old symbol.
                SymbolVO vo = mMachine.mVO.getReelSymbol(mReelIndex, result.get(j));
                if (vo != null) {
                    symbol.setData(vo, mMachine.mTextureManager.getSymbolAtlas(vo));
                    if (vo.isExpandingWild()) {
                        // With several expanding wilds in view, the last one in row order is kept.
                        mExpandedWild = symbol;
                        mExpandingWildShowing = true;
                    }
                } else {
                    Log.e(TAG, "Reel Data Error: Reel: " + mReelIndex
                            + ", Symbol: " + String.valueOf(result.get(j)));
                }
            }

            // A single expanding wild marks every visible row to expand; the cast relies on the
            // children having been made by createExpandingSymbol.
            if (mExpandingWildShowing) {
                for (j = 0; j < resultSize; ++j) {
                    ExpandingSymbol expandingSymbol = (ExpandingSymbol) getChildAt(mDisplayIndex + j);
                    expandingSymbol.shouldExpand();
                }
            }
        }
    }

    /**
     * Scroll is reset to 0 first, so the distance to travel is measured from a known start.
     */
    private void spinTo(int index, int duration, SPIN_DIRECTION spinDirection) {
        final int direction = (spinDirection == SPIN_DIRECTION.UP) ? UP_DIRECTION : DOWN_DIRECTION;
        float distance2Travel;
        float newScroll;
        float veloc;
        if (direction == DOWN_DIRECTION) {
            mScrollPosition.y = 0;
            // DOWN target is the content height minus index row steps: content 1000, step 100 and
            // index 7 give 300, which is under half the content, so a full turn is added to make
            // 1300.
            newScroll = mContentSize.y - (mSymbolSize.y + mGap) * index;
            distance2Travel = newScroll + mScrollPosition.y;
            if (distance2Travel < mContentSize.y / 2) {
                distance2Travel += mContentSize.y;
            }

            // Start speed is chosen so speed × t − ½ × mSpinAccel × t² equals the distance: 600
            // over 1500 with acceleration 0.01 gives 0.4 + 7.5 = 7.9, and 7.9 × 1500 − 0.005 ×
            // 1500² = 600.
            veloc = distance2Travel / duration - -mSpinAccel * 0.5f * duration;
            spin(veloc, -mSpinAccel, duration);
        } else {
            mScrollPosition.y = 0;
            // UP counts index row steps from the top: index 3 with step 100 gives 300, and a full
            // turn is again added when that is under half the content.
            newScroll = (mSymbolSize.y + mGap) * index;
            distance2Travel = newScroll;
            if (distance2Travel < mContentSize.y / 2) {
                distance2Travel += mContentSize.y;
            }

            veloc = distance2Travel / duration - -mSpinAccel * 0.5f * duration;
            // Same start speed, with the signs flipped to travel upward.
            spin(-veloc, mSpinAccel, duration);
        }
    }

    /**
     * A small bump that happens only while the reel is idle: it lasts 50 to 149 going forward and
     * 50 to 99 going backward.
     */
    protected void shake(boolean forward) {
        if (!mAnimator.isRunning()) {
            int duration = Config.RANDOM.nextInt(forward ? 100 : 50) + 50;
            float acceleration = 2 * mSpinAccel * (forward ? DOWN_DIRECTION : UP_DIRECTION);
            // 0 / duration is zero, so the start speed is ½ × acceleration × duration and the net
            // move v·t − ½·a·t² is zero, bringing the reel back to where it was: acceleration 0.02
            // over 100 gives speed 1, and 100 − 100 = 0.
            float veloc = 0 / duration - 0.5f * -acceleration * duration;
            spin(veloc, -acceleration, duration);
        }
    }

    // ***** status functions ***** //

    public boolean isReady() {
        return mStatus == Reel.STATUS_READY;
    }

    // ***** swipe functions ***** //

    protected void drag(float deltaY) {
        // Follows a swipe from the last stopped position and notes its direction by comparing the
        // new position with the current scroll; when the two are equal, the sign of deltaY
        // decides.
        float newPosition = mStoppedPosition - deltaY;
        if (mScrollPosition.y > newPosition) {
            mDragDown = true;
            mDragUp = false;
        } else if (mScrollPosition.y < newPosition) {
            mDragDown = false;
            mDragUp = true;
        } else {
            mDragDown = deltaY > 0;
            mDragUp = deltaY < 0;
        }
        scrollTo(0, newPosition);
    }

    // ***** symbol display functions ***** //

    public Symbol getDisplaySymbol(int row) {
        // row counts from 0 across the visible rows.
        return (Symbol) getChildAt(mDisplayIndex + row);
    }

    public Symbol getExpandedWild() {
        return mExpandedWild;
    }

    // ***** animation listener ***** //

    @Override
    public void onAnimationEnd(Animator animator) {
        // Runs after every animation, the wind-up and shakes included, but only the end of a stop
        // or a fast-forward finishes the spin and clears the result.
        mStoppedPosition = mScrollPosition.y;
        if (mStatus == STATUS_STOPPING ||
                mStatus == STATUS_FF) {
            mMachine.onReelStop(this);
            mStatus = STATUS_READY;
            mSpinResult = null;
        }
    }

    public void expand() {
        // mBoltPillar exists only when the strip has an expanding wild, so call this only on such
        // reels. Rows marked by setResultSymbols grow and every other ExpandingSymbol is hidden.
        mBoltPillar.fire();
        for (DisplayObject child : mChildren) {
            if (child instanceof ExpandingSymbol) {
                ExpandingSymbol expandingSymbol = (ExpandingSymbol) child;
                if (expandingSymbol.mShouldExpand) {
                    expandingSymbol.expand();
                } else {
                    expandingSymbol.setVisible(false);
                }
            }
        }
    }

    public void onExpanded(ExpandingSymbol expandingSymbol) {
        // Only the first expansion per spin is reported; startSpin clears mIsExpanded.
        if (!mIsExpanded) {
            mMachine.onReelExpanded(this);
            mIsExpanded = true;
        }
    }

    /**
     * Starts the pop effect for each symbol flagged to pop and returns the names of those that are
     * bonus or scatter symbols, one entry per flagged symbol, so names can repeat.
     */
    public ArrayList<String> pop() {
        ArrayList<String> popped = new ArrayList<String>();
        for (DisplayObject child : mChildren) {
            if (child instanceof Symbol) {
                final Symbol symbol = (Symbol) child;
                if (symbol.mShouldPop) {
                    // During a fast-forward no effect is shown, but bonus and scatter names are
                    // still collected.
                    if (mStatus != STATUS_FF) {
                        // The popping copy is built on the scene's event queue after a delay of
                        // 50; ordinary symbols also play a sound.
                        mScene.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                PoppingSymbol poppingSymbol = PoppingSymbol.newInstance(symbol, mMachine.mTextureManager.getSymbolAtlas(symbol.mVO));
                                mMachine.addChild(poppingSymbol);
                                poppingSymbol.pop();
                                poppingSymbol.playAt(0);
                                if (!symbol.mVO.isBonus() && !symbol.mVO.isScatter()) {
                                    CasinoSoundManager.getInstance().play(19);
                                }
                            }
                        }, 50);
                    }
                    if (symbol.mVO.isBonus() || symbol.mVO.isScatter()) {
                        popped.add(symbol.mVO.mName);
                    }
                }
                // Every flag is cleared, whether or not it popped, so a later call does not pop it
                // again.
                symbol.mShouldPop = false;
            }
        }
        return popped;
    }

    public boolean isAboutToStop() {
        // True only in the last 200 of a stop or fast-forward animation.
        return (mStatus == STATUS_STOPPING ||
                mStatus == STATUS_FF) &&
                mAnimator.getRemainingTime() < REMAINING_TIME_THRESHOLD;
    }

    public int getRemainingTime() {
        return mAnimator.getRemainingTime();
    }

    // ***** drawing functions ***** //

    @Override
    protected boolean drawChildren(GLState glState) {
        // Reports true whatever the parent's draw returns.
        super.drawChildren(glState);
        return true;
    }

    public int getIndex() {
        return mReelIndex;
    }
}

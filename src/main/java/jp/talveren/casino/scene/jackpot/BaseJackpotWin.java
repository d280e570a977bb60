/*
 * Provides the shared behaviour of a full-screen jackpot win overlay, and maps machine ids to the
 * overlay class and the asset download task for each. A subclass supplies the intro and outro
 * animation steps, the amount display and the claim button bounds. This class owns one Timeline
 * that plays those steps. JackpotScene creates an instance, then calls set, addIntro and
 * startNextFrame; the timeline starts on the next update. Input stays blocked until the intro
 * completes, and a tap on the claim button swaps in the outro, after which the overlay disposes
 * itself and reports back to JackpotScene.
 */
package jp.talveren.casino.scene.jackpot;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.funzio.pure2D.Camera;
import com.funzio.pure2D.animators.Timeline;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.loaders.tasks.jackpot.CoralJackpotDownloadTask;
import jp.talveren.casino.loaders.tasks.jackpot.DefaultJackpotMachineDownloadTask;
import jp.talveren.casino.loaders.tasks.jackpot.GiganticDownloadTask;
import jp.talveren.casino.loaders.tasks.jackpot.IslandDownloadTask;
import jp.talveren.casino.loaders.tasks.jackpot.JackpotMachineDownloadTask;
import jp.talveren.casino.loaders.tasks.jackpot.JungleJackpotDownloadTask;
import jp.talveren.casino.loaders.tasks.jackpot.MidasJackpotDownloadTask;
import jp.talveren.casino.loaders.tasks.jackpot.VibrantDownloadTask;
import jp.talveren.casino.scene.jackpot.coral.CoralJackpotOverlay;
import jp.talveren.casino.scene.jackpot.gigantic.GiganticJackpotOverlay;
import jp.talveren.casino.scene.jackpot.island.IslandJackpotOverlay;
import jp.talveren.casino.scene.jackpot.jungle.JungleJackpotOverlay;
import jp.talveren.casino.scene.jackpot.megacherry.MegaCherryOverlay;
import jp.talveren.casino.scene.jackpot.midas.MidasJackpotOverlay;
import jp.talveren.casino.scene.jackpot.vibrant.VibrantJackpotOverlay;
import jp.talveren.casino.vo.SlotMachineVO;

/**
 * Base class for Jackpot Win scene for special jackpots that have a totally different display and
 * behavior.
 */
public abstract class BaseJackpotWin extends DisplayGroup implements Timeline.Listener {
    /**
     * JackpotScene.showJackpotWin looks this up with the current machine id, and an id that is
     * absent means no overlay is shown. Several ids share GiganticJackpotOverlay. Each listed
     * class is built by reflection, so it needs a public (double, boolean) constructor.
     */
    public static SparseArray<Class<? extends BaseJackpotWin>> SUPPORTED_JACKPOT_WINS = new SparseArray<Class<? extends BaseJackpotWin>>();
    static {
        SUPPORTED_JACKPOT_WINS.put(10020, GiganticJackpotOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10028, VibrantJackpotOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10040, IslandJackpotOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10041, MegaCherryOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10044, JungleJackpotOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10045, MidasJackpotOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10050, CoralJackpotOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10065, GiganticJackpotOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10066, GiganticJackpotOverlay.class);
        SUPPORTED_JACKPOT_WINS.put(10070, GiganticJackpotOverlay.class);
    }

    /**
     * Default title, kept until setMachineName replaces it.
     */
    protected String mMachineName = "Gigantic Jackpot";
    protected double mAmount;
    protected int mMachineId;

    /**
     * One timeline is reused for both the intro and the outro. It is added as a manipulator so
     * that it advances with this group's updates.
     */
    private Timeline mTimeline;
    /**
     * True while an animation plays, and touches are ignored while it is set. onTimelineComplete
     * clears it once the intro finishes.
     */
    private boolean mBlockInput;
    private boolean mIsOuttro;
    /**
     * Set at construction and left for subclasses to read.
     */
    protected boolean mIsMachineIntro;
    /**
     * Set by startNextFrame and consumed in update, so the timeline starts during a later frame
     * update rather than inside the caller's call.
     */
    private boolean mStartTimeline;

    /**
     * Buffer reused for each touch after conversion to global coordinates, so no point is
     * allocated per event.
     */
    private PointF mTouchPoint;

    /**
     * Ids 10020, 10065, 10066 and 10070 share the Gigantic task, and the Vibrant, Island, Jungle,
     * Midas and Coral ids each get their own. Any other id falls to
     * DefaultJackpotMachineDownloadTask, including 10041, which does have an overlay in
     * SUPPORTED_JACKPOT_WINS.
     */
    public static final TaskGroup getJackpotMachineDownloadTask(SlotMachineVO vo,
            boolean overriding, int retryMax) {
        JackpotMachineDownloadTask jackpot;
        switch (vo.id) {
            case 10020: // Gigantic
            case 10065:
            case 10066:
            case 10070:
                jackpot = new GiganticDownloadTask(vo, overriding, retryMax);
                break;
            case 10028: // Vibrant
                jackpot = new VibrantDownloadTask(vo, overriding, retryMax);
                break;
            case 10040: // Island
                jackpot = new IslandDownloadTask(vo, overriding, retryMax);
                break;
            case 10044: // Jungle
                jackpot = new JungleJackpotDownloadTask(vo, overriding, retryMax);
                break;
            case 10045: // Midas
                jackpot = new MidasJackpotDownloadTask(vo, overriding, retryMax);
                break;
            case 10050: // Coral
                jackpot = new CoralJackpotDownloadTask(vo, overriding, retryMax);
                break;
            default:
                jackpot = new DefaultJackpotMachineDownloadTask(vo, overriding, retryMax);
                break;
        }

        return jackpot;
    }

    protected abstract void displayAmount(double amount);

    protected abstract void addIntro(Timeline timeline);

    protected abstract void addOuttro(Timeline timeline);

    /**
     * Must be in global coordinates, because onTouchEvent tests it against a touch point converted
     * with screenToGlobal.
     */
    protected abstract RectF getClaimButtonBounds();

    /**
     * JackpotScene calls this after addChild and before addIntro, passing its texture manager and
     * camera.
     */
    public abstract void set(JackpotTextureManager textureManager, Camera camera);

    /**
     * Starts with input blocked and an empty timeline. Nothing plays until addIntro fills the
     * timeline and startNextFrame schedules it.
     */
    public BaseJackpotWin(double amount, boolean isMachineIntro) {
        mAmount = amount;
        setZ(0.3f);
        mTimeline = new Timeline(0, this);
        mTimeline.setListener(this);
        addManipulator(mTimeline);
        mBlockInput = true;
        mIsOuttro = false;
        mIsMachineIntro = isMachineIntro;
        mTouchPoint = new PointF();
    }

    @Override
    public boolean update(final int timeSequence) {
        // The flag is cleared before start, so each startNextFrame request starts the timeline
        // only once.
        boolean ret = super.update(timeSequence);
        if (mStartTimeline) {
            mStartTimeline = false;
            mTimeline.start();
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The claim button responds only after the intro has completed and before the outro has
        // begun. Every path returns false, so the event is never reported as consumed.
        if (!mBlockInput && !mIsOuttro) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                getScene().screenToGlobal(event.getX(), event.getY(), mTouchPoint);
                // The touch is converted to global coordinates first so it can be compared with
                // getClaimButtonBounds.
                if (this.getClaimButtonBounds().contains(mTouchPoint.x, mTouchPoint.y)) {
                    // Both flags are set together. Further taps are then ignored, and
                    // onTimelineComplete treats the next completion as the end of the outro.
                    mBlockInput = true;
                    mIsOuttro = true;
                    // Deferred through the scene's event queue, so the timeline is cleared and
                    // rebuilt there rather than inside the touch handler.
                    getScene().queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // The intro actions are cleared and the timeline is reset before the
                            // outro is added, so only the outro plays, from its start.
                            mTimeline.clearActions();
                            mTimeline.reset();
                            addOuttro(mTimeline);
                            mTimeline.start();
                        }
                    });
                }
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.funzio.pure2D.animators.Timeline.Listener#onTimelineComplete(com.funzio.pure2D.
     * animators.Timeline)
     */
    @Override
    public void onTimelineComplete(Timeline timeline) {
        // mIsOuttro tells the two completions apart. After the outro, the overlay disposes itself
        // and notifies JackpotScene, which removes it and drops its reference. After the intro,
        // input is unblocked so the claim button works.
        if (mIsOuttro) {
            getScene().queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Disposal and the scene callback are queued, so they run outside the
                    // timeline's own completion callback.
                    dispose();
                    ((JackpotScene)getScene()).onShowJackpotWinFinished();
                }    
            });
        } else {
            mBlockInput = false;
        }
    }

    /**
     * Adds the intro animation to the timeline.
     */
    public void addIntro() {
        // JackpotScene calls this just before startIntro, so the intro actions are already in the
        // timeline when startNextFrame schedules it.
        addIntro(mTimeline);
    }

    public void startNextFrame() {
        // A timeline that is already running is left alone. Otherwise update starts it on the next
        // frame.
        if (!mTimeline.isRunning()) {
            mStartTimeline = true;
        }
    }

    public void setMachineName(String name) {
        mMachineName = name;
    }

    public void setMachineId(int id) {
        mMachineId = id;
    }

    /**
     * Stores the new amount and has the subclass redraw it.
     */
    public void setAmount(double amount) {
        mAmount = amount;
        displayAmount(mAmount);
    }
}

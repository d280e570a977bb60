/*
 * Helpers for the bonus tests that take the app from launch to a slot, have StandInServer award a
 * given bonus on the next spin, and play the bonus scene by sending MotionEvents to its pure2D
 * stage. playWon is the main path. It spins, waits for the BonusGameActivity, and runs a Driver
 * until game_complete or a stop point, pressing the wheel's Take It if needed. It then checks the
 * request body and checks the reward dialog's payout against the server's money change before
 * returning to the slot. The generic driver walks the visible display tree for targets and taps
 * each one, alternating plain taps with drag rounds.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.funzio.pure2D.BaseDisplayObject;
import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.BaseStage;
import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.containers.DisplayGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import jp.talveren.casino.activities.JackpotActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.bonus.generic.spinwheel.SpinActivity;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.RewardDialogFragment;
import jp.talveren.casino.ui.MachinePanel;
import standin.server.StandInServer;

/** Shared by the bonus game tests: a machine opened from the lobby, and a bonus scene played through its touch handlers. */
final class BonusPlay {
    /** From the program's start through the lobby to the slot screen of the machine's lobby panel. */
    static SlotActivity openSlot(AppDriver app, int machineId) throws Exception {
        // launch() starts the app, and the lobby must be reached within 60 s.
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 60000));
        // Lets the lobby run for 2 s before its view tree is searched for the panel.
        app.runUntil(() -> false, 2000);
        // panel returns null when the machine is not on the lobby's first page, and the click then
        // throws.
        panel(app.top().getWindow().getDecorView(), machineId).performClick();
        assertTrue(app.runUntil(() -> app.reached(SlotActivity.class), 20000));
        return (SlotActivity) app.top();
    }

    /** Wins bonus id on a spin, pressing Spin again while the machine has not taken the press. */
    static void spin(AppDriver app, SlotActivity slot, int id) {
        // The award is set before Spin is pressed, so it rides on the next spin the server
        // handles.
        StandInServer.setNextSpinBonus(id);
        // Up to five presses. A press counts only if the server's spin count rises within 3 s, so
        // a press the machine did not take is repeated. After five misses the method returns
        // without asserting.
        for (int i = 0; i < 5; i++) {
            int spins = StandInServer.count("slot_machine.machine", "spin");
            slot.findViewById(R.id.spinButton).performClick();
            if (app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") > spins, 3000)) return;
        }
    }

    /**
     * Depth-first search of the view tree for the MachinePanel whose private mMachineId equals
     * machineId. It returns that panel's lobby_panel_siv child, which is the view to click, or
     * null when no panel matches.
     */
    static View panel(View v, int machineId) throws Exception {
        if (v instanceof MachinePanel) {
            Field f = MachinePanel.class.getDeclaredField("mMachineId");
            f.setAccessible(true);
            // Comparing with equals on the boxed id means a null or non-Integer field never
            // matches.
            if (Integer.valueOf(machineId).equals(f.get(v))) return v.findViewById(R.id.lobby_panel_siv);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View p = panel(((ViewGroup) v).getChildAt(i), machineId);
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Plays a bonus scene until done holds. */
    interface Driver {
        /**
         * Returns whether done held before the driver gave up.
         */
        boolean play(AppDriver app, BaseStage stage, BooleanSupplier done);
    }

    /** The generic driver: every visible object tapped, for 25 s at most. */
    static final Driver TAPS = (app, stage, done) -> play(app, stage, done, 25000);

    /** Wins game id on the slot's next spin and plays it with the driver to game_complete (a wheel's Take It once it stops);
     *  the reward shows what the server paid, Ok returns to the slot with no bonus pending. Gives the payout. */
    static double playWon(AppDriver app, SlotActivity slot, int id, Driver driver) throws Exception {
        // The count of game_complete requests before this game, so that over holds only once a new
        // request arrives.
        int done = StandInServer.count("bonus.bonus", "game_complete");
        assertTrue(app.runUntil(() -> slot.isReady() && slot.getMainScene().mSlotMachine != null && slot.getMainScene().mSlotMachine.isReady(), 30000));
        // A JackpotActivity's spin button is a display object in its pure2D scene, so it is tapped
        // at its bounds. Other slots press the Android spin button through spin.
        if (slot instanceof JackpotActivity) {
            StandInServer.setNextSpinBonus(id);
            JackpotJobTest.tap(app, slot, ((DisplayObject) JackpotJobTest.get(slot.getMainScene(), "mSpinButton")).getBounds());
        } else {
            spin(app, slot, id);
        }
        // The top activity must be a bonus game that is not finishing, so a bonus that is still
        // closing is not taken.
        assertTrue("game " + id + " reached", app.runUntil(() -> app.top() instanceof BonusGameActivity && !app.top().isFinishing(), 30000));
        Activity bonus = app.top();
        // mSceneReady is read by reflection. The wait's result is not checked, so play starts
        // after at most 10 s either way.
        app.runUntil(() -> (Boolean) JackpotJobTest.get(bonus, "mSceneReady"), 10000);
        app.snapshot(bonus.getClass().getSimpleName() + " playing");
        // Money before play. The payout is the server's change in money across the game.
        double before = StandInServer.player().money;
        BooleanSupplier over = () -> StandInServer.count("bonus.bonus", "game_complete") > done;
        View takeIt = bonus instanceof SpinActivity ? bonus.findViewById(R.id.take_it_bt) : null; // a wheel offers Retry / Take It once it stops
        BaseStage stage = (BaseStage) bonus.findViewById(R.id.stage);
        // The driver stops at a new game_complete, when a wheel's Take It is shown, or when an
        // AlertDialogFragment appears.
        BooleanSupplier end = () -> over.getAsBoolean() || takeIt != null && takeIt.isShown() || app.shown(AlertDialogFragment.class) != null;
        boolean played = driver.play(app, stage, end);
        // While the driver stopped on an alert without game_complete, Retry is pressed and the
        // driver plays again. The loop ends at completion, when no alert is shown, or when the
        // driver times out.
        for (AlertDialogFragment f; played && !over.getAsBoolean() && (f = app.shown(AlertDialogFragment.class)) != null; played = driver.play(app, stage, end)) {
            JackpotJobTest.find(f.getView(), "Retry").performClick(); // a wheel that did not stop in time offers another spin
        }
        assertTrue(bonus.getClass().getSimpleName(), played);
        // Stopping without game_complete leaves the wheel showing Take It. Pressing it must send
        // game_complete within 5 s.
        if (!over.getAsBoolean()) {
            app.snapshot(bonus.getClass().getSimpleName() + " stopped");
            takeIt.performClick();
            assertTrue(app.runUntil(over, 5000));
        }
        // reduce keeps the last element, so this is the body of the most recent game_complete
        // request.
        String body = StandInServer.requests().stream().filter(r -> "game_complete".equals(r.command)).reduce((a, b) -> b).get().body;
        assertTrue(body, body.contains("game_complete") && body.contains("[0,[")); // bonus index 0, then the picks
        assertTrue(app.runUntil(() -> reward(bonus) != null, 10000));
        double payout = StandInServer.player().money - before;
        // The dialog's private mPayout must match the money the server credited, to within 0.01.
        assertEquals(bonus.getClass().getSimpleName(), payout, (Float) JackpotJobTest.get(reward(bonus), "mPayout"), 0.01);
        reward(bonus).getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(app.runUntil(bonus::isDestroyed, 10000));
        // After Ok, the player on the server has no bonus games pending.
        assertTrue(StandInServer.player().bonusGames.isEmpty());
        return payout;
    }

    /** The bonus game's reward dialog once it is shown. */
    static RewardDialogFragment reward(Activity a) {
        // A null fragment list is treated as empty.
        List<Fragment> fs = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        for (Fragment f : fs == null ? new ArrayList<Fragment>() : fs) {
            // Only a RewardDialogFragment whose view already exists counts, so one still being
            // created is not returned.
            if (f instanceof RewardDialogFragment && f.getView() != null) return (RewardDialogFragment) f;
        }
        return null;
    }

    /** Taps every visible object of the scene, top-most first, every other round as a slingshot pull, until done holds. */
    static boolean play(AppDriver app, BaseStage stage, BooleanSupplier done, long timeoutMs) {
        // A wall-clock deadline. Each round also spends up to 200 ms waiting for done.
        long end = System.currentTimeMillis() + timeoutMs;
        boolean complete = false, drag = false;
        while (!complete && System.currentTimeMillis() < end) {
            List<PointF> ts = targets((BaseScene) stage.getScene());
            // The target list is rebuilt after every tap because taps can change the scene. The
            // guard skips an index past the end of a list that shrank.
            for (int i = 0; i < ts.size(); i++, ts = targets((BaseScene) stage.getScene())) {
                // On drag rounds the pull goes left and down by an eighth of the stage. On a 1280
                // by 720 stage that is dx = -160 and dy = 90.
                if (i < ts.size()) tap(stage, ts.get(i).x, ts.get(i).y, drag ? -stage.getWidth() / 8f : 0, drag ? stage.getHeight() / 8f : 0);
                // Advances the main looper by 20 ms between taps so the scene can react.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Rounds alternate between plain taps and drags.
            drag = !drag;
            complete = app.runUntil(done, 200);
        }
        return complete;
    }

    /** A tap, or (dx, dy != 0) a drag from the point that is let go there. */
    static void tap(View stage, float x, float y, float dx, float dy) {
        // All events share downTime t, and the move and up times are offsets from it.
        long t = SystemClock.uptimeMillis();
        stage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 20 ms apart, each a quarter further along. With dx = -160 they land at x-40,
        // x-80, x-120 and x-160. A plain tap skips them.
        for (int i = 1; i <= 4 && (dx != 0 || dy != 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            stage.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        // The up event comes 100 ms after the down event, at the end point.
        stage.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Screen points of the centres of the scene's visible objects, top-most first, one per 10-pixel cell. */
    static List<PointF> targets(BaseScene scene) {
        // Flattens the visible tree in walk order: parents before their children, earlier children
        // first.
        List<BaseDisplayObject> all = new ArrayList<>();
        for (int i = 0; i < scene.getNumChildren(); i++) walk(scene.getChildAt(i), all);
        List<PointF> out = new ArrayList<>();
        Set<Long> cells = new HashSet<>();
        // Goes back from the last object added, which is taken as top-most, and keeps at most 150
        // points.
        for (int i = all.size() - 1; i >= 0 && out.size() < 150; i--) {
            RectF b = all.get(i).getBounds();
            PointF p = scene.globalToScreen(new PointF(b.centerX(), b.centerY()));
            // The cell key is the rounded x/10 times 100000 plus the rounded y/10, so only the
            // first centre in each 10-pixel cell is kept. Example: (121, 456) and (124, 458) both
            // give 1200046.
            if (cells.add(Math.round(p.x / 10) * 100000L + Math.round(p.y / 10))) out.add(p);
        }
        return out;
    }

    static void walk(Object o, List<BaseDisplayObject> out) {
        // An invisible object is skipped together with its whole subtree.
        if (!(o instanceof BaseDisplayObject) || !((BaseDisplayObject) o).isVisible()) return;
        out.add((BaseDisplayObject) o);
        // Only DisplayGroups are descended into.
        if (o instanceof DisplayGroup) {
            DisplayGroup g = (DisplayGroup) o;
            for (int i = 0; i < g.getNumChildren(); i++) walk(g.getChildAt(i), out);
        }
    }
}

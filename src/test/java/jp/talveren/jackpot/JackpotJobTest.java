/*
 * Plays the seven jackpot machines from the lobby and wins a jackpot on each. Reflection helpers
 * read private scene and view fields, and tap() turns scene bounds into touch events on the stage
 * view. For each machine, claim() dismisses the intro overlay. An unlock dialog then comes, either
 * from a real level-up spin or shown by hand, and closeDialogs() dismisses it. A forced jackpot
 * spin follows, and its overlay is claimed and checked. The first machine also checks that the
 * jackpot ticker changes as the server is polled. JackpotRulesTest reuses these helpers.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.DisplayObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.casino.activities.JackpotActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.LevelUpDialogFragment;
import jp.talveren.casino.dialogs.MachineUnlockedDialogFragment;
import jp.talveren.casino.scene.jackpot.BaseJackpotWin;
import jp.talveren.casino.ui.MachinePanel;
import standin.server.StandInServer;

/** The jackpot machines from the lobby, their ticker polls, and a jackpot win on each of the seven overlays (after an unlock dialog). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class JackpotJobTest {
    /**
     * Walks from the runtime class up through its superclasses and returns the first declared
     * field with that name. A subclass field therefore hides one of the same name higher up.
     * Primitive fields come back boxed.
     */
    static Object get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed because the fields read here are private.
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }

    static MachinePanel panel(View v, int id) {
        // Depth-first search. Compares a boxed id with the reflected mMachineId, which Field.get
        // boxes too. Returns the first matching panel, or null.
        if (v instanceof MachinePanel && Integer.valueOf(id).equals(get(v, "mMachineId"))) return (MachinePanel) v;
        // The instanceof check in the loop condition makes a leaf view end the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MachinePanel p = panel(((ViewGroup) v).getChildAt(i), id);
            if (p != null) return p;
        }
        return null;
    }

    static View find(View v, String text) {
        // Matches the whole displayed text exactly, in depth-first order. Returns the first match
        // or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger on the stage where the scene shows the middle of r: down, a moment, up. */
    static void tap(AppDriver app, Activity a, RectF r) {
        tap(app, a, r, () -> { });
    }

    /** The same tap, with beforeUp run while the finger is down. */
    static void tap(AppDriver app, Activity a, RectF r, Runnable beforeUp) {
        // r is in scene coordinates. globalToScreen maps its centre to stage pixels, which the
        // touch events need.
        PointF p = ((BaseScene) get(a, "mScene")).globalToScreen(new PointF(r.centerX(), r.centerY()));
        View stage = a.findViewById(R.id.stage);
        long t = SystemClock.uptimeMillis();
        // Both events use t as their down time, so they form one gesture. The up event is stamped
        // 200 ms later, after the clock has run.
        stage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        app.runUntil(() -> false, 200);
        beforeUp.run();
        stage.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** Waits for the overlay's intro to end, checks its class and taps its claim button until it is gone. */
    static BaseJackpotWin claim(AppDriver app, Activity a, int machine) throws Exception {
        // The scene and its mJackpotWin are read afresh on each poll, since the overlay object is
        // created and cleared while the test waits.
        Object scene = get(a, "mMainScene");
        // The overlay blocks input during its intro, so a tap before mBlockInput turns false would
        // be ignored.
        assertTrue(app.runUntil(() -> get(scene, "mJackpotWin") != null && !(Boolean) get(get(scene, "mJackpotWin"), "mBlockInput"), 30000));
        BaseJackpotWin win = (BaseJackpotWin) get(scene, "mJackpotWin");
        // Each machine id must map to its own overlay class.
        assertEquals(BaseJackpotWin.SUPPORTED_JACKPOT_WINS.get(machine), win.getClass());
        // getClaimButtonBounds is not public, so it is called through reflection.
        Method bounds = BaseJackpotWin.class.getDeclaredMethod("getClaimButtonBounds");
        bounds.setAccessible(true);
        tap(app, a, (RectF) bounds.invoke(win));
        assertTrue(app.runUntil(() -> get(scene, "mJackpotWin") == null, 20000));
        return win;
    }

    /** Closes the level-up and machine-unlocked dialogs as they come, as a user would, until none comes for 2 s; true if an unlock one came. */
    static boolean closeDialogs(AppDriver app) {
        boolean unlocked = false;
        // Each pass waits up to 2 s for either dialog. Two quiet seconds end the loop.
        while (app.runUntil(() -> app.shown(LevelUpDialogFragment.class) != null || app.shown(MachineUnlockedDialogFragment.class) != null, 2000)) {
            // Prefers the unlock dialog when both are shown, and records that one came.
            BaseDialogFragment f = app.shown(MachineUnlockedDialogFragment.class);
            unlocked |= f != null;
            find((f != null ? f : app.shown(LevelUpDialogFragment.class)).getView(), "Close").performClick();
            app.runUntil(() -> false, 300);
        }
        return unlocked;
    }

    @Test
    public void jackpotMachines() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.endFinished = true;
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 60000));
        Activity lobby = app.top();
        boolean first = true;
        // The machines are visited in this fixed order. Machine 10050 comes first and is the only
        // one whose unlock comes from a real spin.
        for (int id : new int[] {10050, 10020, 10028, 10040, 10044, 10045, 10041}) {
            // Mega Cherry (level 4) is on the lobby's last page
            while (panel(lobby.getWindow().getDecorView(), id) == null) {
                lobby.findViewById(R.id.next_lobby).performClick();
                app.runUntil(() -> false, 500);
            }
            // The new activity is detected by the list growing, since the lobby stays in the
            // stack.
            int n = app.activities.size();
            panel(lobby.getWindow().getDecorView(), id).findViewById(R.id.lobby_panel_siv).performClick();
            assertTrue(app.runUntil(() -> app.activities.size() > n, 20000));
            JackpotActivity a = (JackpotActivity) app.top();
            if (first) {
                // the ticker follows the polls
                int polls = StandInServer.count("slot_machine.machine", "get_jackpot_info");
                // Waits for one new poll before reading, then needs a later poll and a different
                // shown value.
                app.runUntil(() -> StandInServer.count("slot_machine.machine", "get_jackpot_info") > polls, 20000);
                String ticker = text(a, R.id.jackpot_value);
                assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "get_jackpot_info") > polls + 1
                        && !ticker.equals(text(a, R.id.jackpot_value)), 20000));
                assertNotEquals("WELCOME!", ticker);
                first = false;
            }
            // The first overlay on each machine is its intro, not a win.
            assertTrue((Boolean) get(claim(app, a, id), "mIsMachineIntro")); // the machine's intro, first visit
            // an unlock dialog reads another machine (MachineVO keeps one), so the win overlay reads its machine's config again:
            // on Coral a plain spin's level-up to 4 unlocks Mega Cherry; on the others the test shows one
            if (id == 10050) {
                // These stops are a plain spin. On 10050 it causes the level-up that brings the
                // unlock.
                StandInServer.setNextSpin(0, 1, 2, 4, 5);
                tap(app, a, ((DisplayObject) get(get(a, "mMainScene"), "mSpinButton")).getBounds());
                assertTrue(app.runUntil(() -> app.shown(LevelUpDialogFragment.class) != null, 30000));
            } else {
                // Names a machine other than the current one: 10050 for 10041, and 10041 for all
                // the rest.
                MachineUnlockedDialogFragment.newInstance(id == 10041 ? 10050 : 10041).show(a);
            }
            assertTrue(closeDialogs(app));
            assertTrue(app.runUntil(() -> a.getMainScene().mSlotMachine.isReady(), 10000));
            if (id == 10020) app.snapshot("jackpot-hud");
            double before = StandInServer.player().money;
            StandInServer.setNextSpinJackpot();
            tap(app, a, ((DisplayObject) get(get(a, "mMainScene"), "mSpinButton")).getBounds());
            assertFalse((Boolean) get(claim(app, a, id), "mIsMachineIntro"));
            assertEquals("JACKPOT", text(a, R.id.jackpot_value));
            // Strips the thousands commas before parsing, so "1,234,567" becomes 1234567.
            double won = Double.parseDouble(text(a, R.id.tv_win).replace(",", ""));
            assertTrue(won >= 1000000);
            // The jackpot spin stakes 9 lines × 100 = 900, so the balance must be at least before
            // − 900 + won.
            assertTrue(StandInServer.player().money >= before - 900 + won);
            // Closes each dialog that shows after the win, pausing 300 ms after each close. It
            // stops when the latest dialog is gone or hidden.
            for (Dialog d; (d = ShadowDialog.getLatestDialog()) != null && d.isShowing(); app.runUntil(() -> false, 300)) {
                find(d.getWindow().getDecorView(), "Close").performClick(); // level-up, machine unlocked: the user closes them
            }
            a.findViewById(R.id.to_lobby).performClick();
            assertTrue(app.runUntil(a::isDestroyed, 5000));
        }
        // Seven jackpot spins plus the one plain spin on 10050.
        assertEquals(8, StandInServer.count("slot_machine.machine", "spin"));
    }
}

/*
 * Plays one session end to end on StandInServer. On machine 10001 it runs free spins, buys a boost
 * pack through IInAppBillingService.Stub and runs a frenzy. On fish machine 10006 a scatter's
 * chest pick first fails with no answer and then pays free spins. Helpers reach private fields by
 * reflection, find a lobby panel by walking the view tree, and tap scene objects by mapping their
 * position to the screen. The player's level and fixed spin stops set at the start hold for every
 * later step. Each step waits for idle reels and no dialog before the next one starts.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.android.vending.billing.IInAppBillingService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.funzio.pure2D.shapes.Clip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.funzio.pure2D.BaseDisplayObject;
import com.funzio.pure2D.BaseScene;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.billing.googleplay.GooglePurchaser;
import jp.talveren.casino.dialogs.BoostInfoDialogFragment;
import jp.talveren.casino.dialogs.BuyBoostsDialogFragment;
import jp.talveren.casino.dialogs.FreeSpinDialogFragment;
import jp.talveren.casino.dialogs.FreeSpinFooterFragment;
import jp.talveren.casino.dialogs.LevelUpDialogFragment;
import jp.talveren.casino.dialogs.frenzy.FrenzyCompleteDialog;
import jp.talveren.casino.dialogs.frenzy.FrenzyModeDialog;
import jp.talveren.casino.dialogs.StageDialogFragment;
import jp.talveren.casino.dialogs.specialscatter.FishSpecialScatterDialogFragment;
import jp.talveren.casino.ui.MachinePanel;
import standin.server.GameData;
import standin.server.StandInServer;

/** Free spins, boosts, frenzy and the special scatter on machines reached from the lobby. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SpinModesJobTest {
    private AppDriver app;

    /**
     * getDeclaredField looks only at c itself, so c must be the class that declares the field,
     * such as StageDialogFragment for mScene.
     */
    static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Searches depth-first for the MachinePanel whose private mMachineId equals id;
     * Integer.valueOf(id).equals compares the boxed field by value. Returns the first match, or
     * null if there is none.
     */
    static MachinePanel panel(View v, int id) throws Exception {
        if (v instanceof MachinePanel && Integer.valueOf(id).equals(field(v, MachinePanel.class, "mMachineId"))) return (MachinePanel) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MachinePanel p = panel(((ViewGroup) v).getChildAt(i), id);
            if (p != null) return p;
        }
        return null;
    }

    /** The dialog fragment of this class showing on the top activity, or null. */
    DialogFragment dialog(Class<? extends DialogFragment> c) {
        // Fragments are found by the class's simple name used as the tag; one that is not resumed
        // or whose dialog is not showing does not count.
        DialogFragment d = (DialogFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag(c.getSimpleName());
        return d != null && d.isResumed() && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    /**
     * Fails with the class name in the message when the dialog does not show within ms.
     */
    DialogFragment await(Class<? extends DialogFragment> c, long ms) {
        app.runUntil(() -> dialog(c) != null, ms);
        DialogFragment d = dialog(c);
        assertNotNull(c.getSimpleName() + " shown", d);
        return d;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger tap at the screen point of a display object of the scene drawn by target. */
    static void tap(BaseScene scene, BaseDisplayObject o, java.util.function.Consumer<MotionEvent> target) {
        // A down and an up at the same time and point read as a tap. Each event is recycled once
        // dispatched, and target decides which view or dialog receives it.
        PointF p = scene.globalToScreen(o.getPosition());
        long t = SystemClock.uptimeMillis();
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, a, p.x, p.y, 0);
            target.accept(e);
            e.recycle();
        }
    }

    SlotActivity openMachine(int id) throws Exception {
        // The lobby is taken from the activity list because another activity may be on top. The
        // old top is kept so the wait needs a new SlotActivity, not the one already open.
        Activity lobby = app.activities.stream().filter(a -> a instanceof LobbyActivity).findFirst().get(), old = app.top();
        MachinePanel p = panel(lobby.getWindow().getDecorView(), id);
        assertNotNull("panel " + id, p);
        p.findViewById(R.id.lobby_panel_siv).performClick();
        assertTrue(app.runUntil(() -> app.top() != old && app.top() instanceof SlotActivity && ((SlotActivity) app.top()).isReady(), 60000));
        return (SlotActivity) app.top();
    }

    /** True when the reels stand and no dialog shows; a level-up dialog on the way is closed as a player would. */
    boolean idle(SlotActivity s) {
        DialogFragment up = dialog(LevelUpDialogFragment.class);
        // Closing a level-up here lets runUntil loops built on idle move past it without stopping.
        if (up != null) up.getView().findViewById(R.id.btn_close).performClick();
        return s.getMainScene().mSlotMachine.isReady() && !s.getDialogManager().isShowing();
    }

    /** A spin with three scatters on the fish machine; its chest pick, once shown. */
    DialogFragment scatterPick(SlotActivity fish) {
        StandInServer.setNextSpinScatter();
        spin(fish);
        DialogFragment pick = await(FishSpecialScatterDialogFragment.class, 30000);
        // Runs the app two more seconds before the pick is handed back for tapping.
        app.runUntil(() -> false, 2000);
        return pick;
    }

    /** A finger tap on the first chest of the fish machine's pick. */
    static void tapFirstChest(DialogFragment pick) throws Exception {
        // mScene is declared on StageDialogFragment and mChests on
        // FishSpecialScatterDialogFragment; the touches go to the pick's dialog window.
        tap((BaseScene) field(pick, StageDialogFragment.class, "mScene"), ((Clip[]) field(pick, FishSpecialScatterDialogFragment.class, "mChests"))[0],
                e -> pick.getDialog().dispatchTouchEvent(e));
    }

    void spin(SlotActivity s) {
        // Counts spin calls before the click and returns once the server has one more, so spin
        // ends when the request arrives, not when the reels stop.
        int n = StandInServer.count("slot_machine.machine", "spin");
        s.findViewById(R.id.spinButton).performClick();
        assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") > n, 10000));
    }

    @Test
    public void spinModes() throws Exception {
        AppDriver.startServer();
        app = new AppDriver(true);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        // Gives the lobby three seconds to settle before a panel is looked up.
        app.runUntil(() -> false, 3000);
        SlotActivity s = openMachine(10001);
        StandInServer.Player pl = StandInServer.player();
        StandInServer.setSpinStops(0, 3, 0, 0, 0); // other spins win nothing
        pl.level = 40; // far from the next level, so no level-up dialogs come between
        pl.experience = 152100;

        // free spins: three scatters, the footer counts the spins down, the total shows at the end
        StandInServer.setNextSpinScatter();
        spin(s);
        DialogFragment footer = await(FreeSpinFooterFragment.class, 20000);
        Set<String> counts = new TreeSet<>();
        // The footer's counter is sampled at each check until the total dialog shows. The checks
        // may miss some values, so only 5, 4 and 1 are required.
        app.runUntil(() -> {
            if (footer.getView() != null) counts.add(text(footer.getView(), R.id.free_spins_left_tv));
            return dialog(FreeSpinDialogFragment.class) != null;
        }, 60000);
        assertTrue(counts.toString(), counts.containsAll(List.of("5", "4", "1")));
        DialogFragment total = await(FreeSpinDialogFragment.class, 1000);
        assertEquals("5", text(total.getView(), R.id.free_spins_tv));
        // The coin total depends on the fixed stops, so it is only printed; the spin count is what
        // is asserted.
        System.out.println("free spins total " + text(total.getView(), R.id.coins_won_tv));
        app.snapshot("free spins total");
        total.getView().findViewById(R.id.btn_okay).performClick();
        assertTrue(app.runUntil(() -> idle(s), 20000));

        // boosts: info and the shop open from the footer; a 2X pack bought there gives 5 boosts, no coins; the chosen
        // boost goes with the spin
        s.findViewById(R.id.btn_boosts).performClick();
        View bf = s.findViewById(R.id.boost_footer);
        bf.findViewById(R.id.btn_info_boosts).performClick();
        await(BoostInfoDialogFragment.class, 5000).getView().findViewById(R.id.btn_close).performClick();
        bf.findViewById(R.id.btn_buy_more_boosters).performClick();
        DialogFragment shop = await(BuyBoostsDialogFragment.class, 5000);
        ViewGroup packs = (ViewGroup) shop.getView().findViewById(R.id.tab_content);
        assertEquals(1, packs.getChildCount());
        assertEquals("5 2X Boosts $1.99", text(packs.getChildAt(0), R.id.tv_boosters_num) + " " + text(packs.getChildAt(0), R.id.tv_booster_cost));
        app.snapshot("buy boosts");
        double money = pl.money;
        // Arms the billing Stub for the next purchase. Its result is then fed to onActivityResult
        // by hand with RC_REQUEST, as the purchase flow's answer.
        IInAppBillingService.Stub.purchaseNext();
        packs.getChildAt(0).findViewById(R.id.btn_buy).performClick();
        app.runUntil(() -> false, 300);
        s.onActivityResult(GooglePurchaser.RC_REQUEST, IInAppBillingService.Stub.lastResultCode(), IInAppBillingService.Stub.lastResultData());
        assertTrue(app.runUntil(() -> "5".equals(text(bf, R.id.boosts_remaining_1)), 10000));
        // The pack gives boosts only, so the server balance is unchanged.
        assertEquals(money, pl.money, 0);
        app.snapshot("boosts bought");
        bf.findViewById(R.id.use_boost_2x).performClick();
        bf.findViewById(R.id.btn_close_boosts).performClick();
        app.runUntil(() -> idle(s), 5000);
        spin(s);
        app.runUntil(() -> idle(s), 20000);
        // Five boosts were bought and the spin used one.
        assertEquals(Integer.valueOf(4), pl.boosters.get(1));
        List<StandInServer.Request> rq = StandInServer.requests();
        // The last request is the spin, and the sixth of its params carries the chosen boost, here
        // 1.
        assertEquals(1, new ObjectMapper().readTree(rq.get(rq.size() - 1).body).path(1).path(0).path("params").path(5).asInt());

        // frenzy: the server lists a frenzy event for this machine; the next spin starts it
        StandInServer.setFrenzy(10001, 20);
        // This spin starts the frenzy and shows its rules.
        spin(s);
        DialogFragment rules = await(FrenzyModeDialog.class, 30000);
        app.snapshot("frenzy rules");
        rules.getView().findViewById(R.id.btn_close).performClick();
        // Spins are sent only once the frenzy runs and input is unblocked.
        assertTrue(app.runUntil(() -> s.isFrenzyRunning() && !s.getBlockInput(), 20000));
        spin(s);
        // The reels must stand before the second frenzy spin.
        app.runUntil(() -> s.getMainScene().mSlotMachine.isReady(), 20000);
        spin(s);
        assertTrue(app.runUntil(() -> !s.isFrenzyRunning(), 60000));
        app.runUntil(() -> false, 2000);
        // mPiggyBank is private to the overlay's runtime class, hence getClass(); tapping it on
        // the stage view opens the frenzy total.
        BaseDisplayObject piggy = (BaseDisplayObject) field(s.getMainScene().mFrenzyOverlay, s.getMainScene().mFrenzyOverlay.getClass(), "mPiggyBank");
        tap(s.getMainScene(), piggy, e -> s.findViewById(R.id.stage).dispatchTouchEvent(e));
        DialogFragment done = await(FrenzyCompleteDialog.class, 20000);
        app.snapshot("frenzy complete");
        assertEquals("2,700.00", text(done.getView(), R.id.tv_coins)); // the spin that started it and two frenzy spins at 900
        // The client reports the frenzy's end to the server exactly once.
        assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "finish_frenzy") == 1, 20000));
        done.getView().findViewById(R.id.btn_close).performClick();
        assertTrue(app.runUntil(() -> idle(s), 10000));

        // special scatter: back to the lobby and onto the fish machine; three scatters open its chest pick
        app.endFinished = true;
        s.onBackPressed();
        app.runUntil(() -> s.isDestroyed(), 5000);
        app.returnTo(app.activities.stream().filter(a -> a instanceof LobbyActivity).findFirst().get());
        SlotActivity fish = openMachine(10006);
        // the chest's yield gets no answer: the pick closes on an error, and the reels spin again once it is closed
        DialogFragment unanswered = scatterPick(fish);
        StandInServer.stop();
        tapFirstChest(unanswered);
        assertTrue(app.runUntil(() -> SlotJobTest.find(SlotJobTest.dialogView(), fish.getString(R.string.general_server_error_msg)) != null, 60000));
        StandInServer.start(AppDriver.PORT);
        assertTrue(SlotJobTest.clickDialog(fish.getString(R.string.ok)));
        // Once OK closes the error, input must be unblocked as well as the reels idle.
        assertTrue(app.runUntil(() -> !fish.getBlockInput() && idle(fish), 10000));
        DialogFragment pick = scatterPick(fish);
        GameData.Machine fishReels = GameData.get().machines.get(10006);
        int[] sevens = new int[fishReels.reels.size()];
        for (int r = 0; r < sevens.length; r++) sevens[r] = fishReels.reels.get(r).indexOf("seven") - fishReels.lines.get(0)[r];
        StandInServer.setSpinStops(sevens); // the chest's free spins win (sevens on line 1): a total of 0 would leave its counters unset
        tapFirstChest(pick);
        assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "get_scatter_spin_yield") == 1, 20000));
        rq = StandInServer.requests();
        JsonNode yield = new ObjectMapper().readTree(rq.get(rq.size() - 1).body).path(1).path(0).path("params");
        assertEquals(0, yield.path(6).asInt()); // the chest picked
        DialogFragment fishTotal = await(FreeSpinDialogFragment.class, 60000);
        // With chest 0 the first column applies, so bucket 0 gives 5 spins and bucket 1 gives 10.
        int bucket = yield.path(5).asInt(), spins = bucket == 0 ? 5 : 10; // JackpotSlots.sql: [[5,10,15],[10,15,20]]
        assertEquals(String.valueOf(spins), text(fishTotal.getView(), R.id.free_spins_tv));
        app.snapshot("special scatter free spins total");
        fishTotal.getView().findViewById(R.id.btn_okay).performClick();
    }
}

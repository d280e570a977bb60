/*
 * Plays the slot flow end to end against StandInServer: a locked machine is refused, two machines
 * are spun with preset reel stops, and bet changes, auto-spin, level-up, the pay table and the add
 * funds fallback are exercised. Each spin is checked against the server's request log and balance,
 * then the client's label and model are compared with that balance. The static helpers locate
 * lobby panels by paging the lobby pager, and they press dialog buttons by their visible text.
 * Dialogs are always reached through the most recent shown dialog, so the helpers act on whatever
 * sits on top.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.PayTableActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.dialogs.LevelUpDialogFragment;
import jp.talveren.casino.dialogs.MachineLockedDialogFragment;
import jp.talveren.casino.dialogs.MachineUnlockedDialogFragment;
import jp.talveren.casino.vo.MachineVO;
import standin.server.StandInServer;

/** Lobby, a locked machine, two slot machines played with spins, bets, auto-spin, level-up, pay table, add funds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SlotJobTest {
    /**
     * Reel stops handed to the server. The test expects LOSS to produce a win of 0.00 and WIN a
     * positive win.
     */
    static final int[] LOSS = {0, 2, 4, 6, 8}, WIN = {12, 12, 12, 0, 2};

    @Test
    public void playTwoMachines() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(true);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        app.runUntil(() -> false, 1000);
        assertTrue(click(dialogView(), "Let's play"));
        LobbyActivity lobby = (LobbyActivity) app.top();
        app.snapshot("lobby");

        // a machine above the player's level is refused
        clickMachine(app, lobby, 10002);
        app.runUntil(() -> false, 500);
        assertNotNull(fragment(lobby, MachineLockedDialogFragment.class));
        assertTrue(click(dialogView(), "Close"));
        // A refused machine sends no spin to the server.
        assertEquals(0, StandInServer.count("slot_machine.machine", "spin"));

        SlotActivity slot = openMachine(app, lobby, 10001);
        StandInServer.setNextSpin(LOSS);
        spin(app, slot);
        assertEquals("0.00", text(slot, R.id.tv_win));
        // 900 XP: level 4, the level-up dialog, then the machine that level unlocks
        assertEquals(4, Model.getInstance().mPlayerVO.level);
        assertNotNull(fragment(slot, LevelUpDialogFragment.class));
        assertTrue(click(dialogView(), "Close"));
        app.runUntil(() -> false, 500);
        assertNotNull(fragment(slot, MachineUnlockedDialogFragment.class));
        assertTrue(click(dialogView(), "Close"));
        StandInServer.setNextSpin(WIN);
        spin(app, slot);
        // Thousands separators are removed so the shown win parses as a float.
        assertTrue(Float.parseFloat(text(slot, R.id.tv_win).replace(",", "")) > 0);
        closeDialogs(app);

        // bet per line changes within bets_allowed and goes with the next spin
        float bet = Model.getInstance().mCurrentBet;
        // One tap on the bet button must move to another value in bets_allowed.
        slot.findViewById(R.id.bet).performClick();
        assertTrue(Model.getInstance().mCurrentBet != bet && Model.getInstance().mBetsAllowed.contains(Model.getInstance().mCurrentBet));
        StandInServer.setNextSpin(LOSS);
        spin(app, slot);
        // The third spin parameter the client sent carries the bet, which must match the model's
        // current bet.
        assertEquals(Model.getInstance().mCurrentBet, lastSpin().path(2).floatValue(), 0.001);
        closeDialogs(app);

        // auto-spin by long press until the spin button stops it
        int n = StandInServer.count("slot_machine.machine", "spin");
        // Unlike setNextSpin, these stops are used for every spin while auto-spin runs.
        StandInServer.setSpinStops(LOSS);
        assertTrue(slot.findViewById(R.id.spinButton).performLongClick());
        // Three or more spins with no further taps prove that auto-spin is running.
        assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") >= n + 3, 30000));
        // The fifth spin parameter reads 1 on the spins auto-spin sends.
        assertEquals(1, lastSpin().path(4).asInt());
        slot.findViewById(R.id.spinButton).performClick();
        app.runUntil(() -> slot.getMainScene().mSlotMachine.isReady(), 10000);
        int stopped = StandInServer.count("slot_machine.machine", "spin");
        app.runUntil(() -> false, 3000);
        // No spin arrives during three idle seconds, which shows the tap stopped auto-spin.
        assertEquals(stopped, StandInServer.count("slot_machine.machine", "spin"));
        assertTrue(slot.findViewById(R.id.spinButton).performLongClick());
        assertFalse(slot.isAutoSpinEnabled());

        slot.findViewById(R.id.to_lobby).performClick();
        assertTrue(slot.isFinishing());

        // a second machine, now unlocked, loads its assets from the CDN
        StandInServer.setSpinStops();
        SlotActivity slot2 = openMachine(app, lobby, 10002);
        // Assets for the second machine are fetched from paths containing /Lucky/.
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.contains("/Lucky/")));
        StandInServer.setNextSpin(WIN);
        spin(app, slot2);
        closeDialogs(app);
        // the pay table pages come from the CDN
        slot2.findViewById(R.id.btn_pay_table).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof PayTableActivity, 10000));
        PayTableActivity payTable = (PayTableActivity) app.top();
        app.runUntil(() -> false, 1000);
        app.snapshot("paytable");
        ViewPager pages = (ViewPager) payTable.findViewById(R.id.paytable_pager);
        assertTrue(pages.getAdapter().getCount() > 1);
        assertNotNull(((ImageView) pages.findViewById(R.id.paytable_page)).getDrawable());
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.contains("/Lucky/") && r.path.contains("pay_info_1")));
        payTable.findViewById(R.id.back_to_game).performClick();
        assertTrue(payTable.isFinishing());

        slot2.findViewById(R.id.bet).performClick();
        // a balance that cannot cover the smallest bet opens add funds instead of spinning
        StandInServer.player().money = Model.getInstance().mCurrentBet * Model.getInstance().mCurrentLines + 0.5;
        StandInServer.setNextSpin(LOSS);
        spin(app, slot2);
        int spins = StandInServer.count("slot_machine.machine", "spin");
        slot2.findViewById(R.id.spinButton).performClick();
        app.runUntil(() -> false, 500);
        assertNotNull(fragment(slot2, AddFundsDialogFragment.class));
        // No spin request is sent when the balance is too low. Only the add funds dialog opens.
        assertEquals(spins, StandInServer.count("slot_machine.machine", "spin"));
        app.snapshot("addfunds", slot2);
        closeDialogs(app);
        slot2.findViewById(R.id.to_lobby).performClick();
        assertTrue(slot2.isFinishing());
        app.runUntil(() -> false, 500);
        assertFalse(lobby.isFinishing());
        // back in focus, the lobby unlocks the panels of the levels reached
        assertNotNull(find(lobby.getWindow().getDecorView(), "LEVEL 3"));
        lobby.onWindowFocusChanged(true);
        assertNull(find(lobby.getWindow().getDecorView(), "LEVEL 3"));
        app.snapshot("lobby-again", lobby);
    }

    /** Clicks the spin button and waits for the reels to stop; the balance shown is the server's. */
    static void spin(AppDriver app, SlotActivity slot) {
        // Takes the spin count before the click, so the wait below needs exactly one new spin
        // request.
        int n = StandInServer.count("slot_machine.machine", "spin");
        slot.findViewById(R.id.spinButton).performClick();
        assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") == n + 1
                && slot.getMainScene().mSlotMachine.isReady(), 30000));
        double money = StandInServer.player().money;
        // The server balance is formatted the way the client formats it, so the label can be
        // compared as text.
        String shown = jp.talveren.casino.Config.formatDecimal((float) money);
        // The label is polled for up to 15 s because it may still be animating to the new balance
        // after the reels stop. The assert below fails if it never matches.
        app.runUntil(() -> shown.equals(text(slot, R.id.coins_value_tv)), 15000);
        assertEquals(money, Model.getInstance().mPlayerVO.money, 0.001);
        assertEquals(shown, text(slot, R.id.coins_value_tv));
        System.out.println("spin " + (n + 1) + ": win " + text(slot, R.id.tv_win) + " balance " + text(slot, R.id.coins_value_tv));
    }

    static SlotActivity openMachine(AppDriver app, LobbyActivity lobby, int id) {
        clickMachine(app, lobby, id);
        // Waits up to 60 s, since the machine has to load before isReady.
        assertTrue(app.runUntil(() -> app.top() instanceof SlotActivity && ((SlotActivity) app.top()).isReady(), 60000));
        app.snapshot("machine-" + id);
        assertEquals(id, Model.getInstance().mMachineVO.id);
        return (SlotActivity) app.top();
    }

    /** Pages the lobby to the machine's panel and taps it. */
    static void clickMachine(AppDriver app, LobbyActivity lobby, int id) {
        // The machine's position in the sorted list decides its lobby page and its slot on that
        // page, six panels per page. For example, index 8 gives page 1 and panel machine_2.
        int idx = 0;
        while (MachineVO.SORTED_ACTIVE_MACHINES.get(idx).id != id) idx++;
        ViewPager pager = (ViewPager) lobby.findViewById(R.id.lobby_select_pager);
        while (pager.getCurrentItem() < idx / 6) lobby.findViewById(R.id.next_lobby).performClick();
        while (pager.getCurrentItem() > idx / 6) lobby.findViewById(R.id.previous_lobby).performClick();
        // Lets the pager settle so the page fragment exists before it is looked up.
        app.runUntil(() -> false, 500);
        // Looks the page up by the tag FragmentPagerAdapter gives its fragments,
        // "android:switcher:" plus the pager id and the position.
        View page = lobby.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.lobby_select_pager + ":" + idx / 6).getView();
        int[] panels = {R.id.machine_0, R.id.machine_1, R.id.machine_2, R.id.machine_3, R.id.machine_4, R.id.machine_5};
        assertTrue(page.findViewById(panels[idx % 6]).findViewById(R.id.lobby_panel_siv).performClick());
    }

    static void closeDialogs(AppDriver app) {
        while (clickDialog("Close")) app.runUntil(() -> false, 300);
    }

    /**
     * Scans the request log from newest to oldest for a spin command. It returns the params of the
     * first call in its JSON body, or null if no spin was sent.
     */
    static JsonNode lastSpin() throws Exception {
        List<StandInServer.Request> r = StandInServer.requests();
        for (int i = r.size() - 1; i >= 0; i--) {
            if ("spin".equals(r.get(i).command)) return new ObjectMapper().readTree(r.get(i).body).path(1).path(0).path("params");
        }
        return null;
    }

    static <T> T fragment(android.support.v4.app.FragmentActivity a, Class<T> cls) {
        // Returns the first added fragment of the class. Fragments that were removed but are still
        // listed are skipped.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
        return null;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Null when no dialog is showing. find then returns null, so click and clickDialog report
     * false instead of throwing.
     */
    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    static boolean clickDialog(String text) {
        return click(dialogView(), text);
    }

    static boolean click(View v, String text) {
        View b = find(v, text);
        return b != null && b.performClick();
    }

    static View find(View v, String text) {
        // Only shown views match, so hidden labels and buttons, such as a panel's LEVEL text once
        // it is unlocked, are skipped.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}

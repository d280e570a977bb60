/*
 * Checks two jackpot-machine rules on machine 10020, reusing JackpotJobTest's helpers. A plain
 * spin must be sent with 9 lines at a bet of 100. A spin the server refuses must leave no win and
 * no overlay, and the balance must stay as the server set it. The balance is lowered between the
 * finger down and up, so the app, unaware, still sends the spin.
 */
package jp.talveren.jackpot;

import static jp.talveren.jackpot.JackpotJobTest.claim;
import static jp.talveren.jackpot.JackpotJobTest.get;
import static jp.talveren.jackpot.JackpotJobTest.panel;
import static jp.talveren.jackpot.JackpotJobTest.tap;
import static jp.talveren.jackpot.JackpotJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.casino.activities.JackpotActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.scene.jackpot.JackpotButton;
import standin.server.StandInServer;

/** Jackpot machine rules: bet and lines pinned to their maximum, and a spin the server refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class JackpotRulesTest {
    @Test
    public void maxBetAndRefusedSpin() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 60000));
        Activity lobby = app.top();
        // 10020 is found without paging, so its panel is expected on the lobby's first page.
        panel(lobby.getWindow().getDecorView(), 10020).findViewById(R.id.lobby_panel_siv).performClick();
        assertTrue(app.runUntil(() -> app.reached(JackpotActivity.class), 20000));
        JackpotActivity a = (JackpotActivity) app.top();
        // Dismisses the first-visit intro overlay so the spin button takes taps.
        claim(app, a, 10020);
        JackpotButton spin = (JackpotButton) get(get(a, "mScene"), "mSpinButton");

        // a plain spin goes out with all 9 lines at the highest bet (100)
        StandInServer.setNextSpin(0, 1, 2, 4, 5);
        tap(app, a, spin.getBounds());
        // The button is disabled during a spin, so waiting for it to be enabled again marks the
        // end of the spin.
        assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") == 1 && spin.isEnabled(), 20000));
        List<StandInServer.Request> r = StandInServer.requests();
        String body = r.stream().filter(q -> "spin".equals(q.command)).findFirst().get().body;
        // The spin's params begin with machine 10020, 9 lines and a bet of 100.0.
        assertTrue(body, body.contains("\"params\":[10020,9,100.0,"));
        // Experience equals the amount played: 9 × 100 = 900.
        assertEquals(900, StandInServer.player().experience); // 9 x 100 played

        // the server refuses a spin: no win, no overlay, the spin button comes back
        for (int i = 0; i < 10; i++) { // the level-up, then the unlocked machine
            app.runUntil(() -> false, 1000);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) break;
            JackpotJobTest.find(d.getWindow().getDecorView(), "Close").performClick();
        }
        assertTrue(app.runUntil(() -> spin.isEnabled() && a.getMainScene().mSlotMachine.isReady(), 20000));
        StandInServer.setNextSpinJackpot();
        // only the server knows: the app, still at its balance, sends the spin
        tap(app, a, spin.getBounds(), () -> StandInServer.player().money = 100);
        assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") == 2, 20000));
        // Gives the failed response time to bring up its error dialog.
        app.runUntil(() -> false, 4000);
        assertNotNull(JackpotJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.spin_server_error_msg)));
        assertNotEquals("JACKPOT", text(a, R.id.jackpot_value));
        assertTrue(spin.isEnabled());
        assertNull(get(get(a, "mScene"), "mJackpotWin"));
        // Checks that the refused spin did not change the server's balance.
        assertEquals(100, StandInServer.player().money, 0.001);
    }
}

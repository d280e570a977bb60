/*
 * Drives the app against StandInServer through two failed spins on machine 10001. In the first the
 * server is stopped, so the client must roll its balance back and offer Retry. In the second the
 * server refuses the spin because its balance is short. After each spin the reels must be ready,
 * the client's balance must match the expected one, and the server's spinCount must show which
 * spins reached it. Dialogs are found and clicked through SlotJobTest helpers.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import standin.server.StandInServer;

/** Spin error paths: no answer offers Retry, which resends the spin; a spin the server refuses shows its error. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SlotSpinErrorTest {
    @Test
    public void failedSpins() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        // The condition never holds, so the app just runs for a second to let the lobby settle
        // before the startup dialogs are closed.
        app.runUntil(() -> false, 1000);
        SlotJobTest.closeDialogs(app);
        SlotActivity slot = SlotJobTest.openMachine(app, (LobbyActivity) app.top(), 10001);
        StandInServer.Player p = StandInServer.player();
        // Taken before any spin, this is the balance the unanswered spin must restore.
        double money = p.money;
        StandInServer.setSpinStops(SlotJobTest.LOSS); // the resent spin opens no free spins or bonus

        // no answer: the reels stop and the balance is restored; Retry resends once the server is back
        StandInServer.stop();
        slot.findViewById(R.id.spinButton).performClick();
        assertTrue(app.runUntil(() -> SlotJobTest.find(SlotJobTest.dialogView(), "Retry") != null, 60000));
        assertTrue(slot.getMainScene().mSlotMachine.isReady());
        assertEquals(money, Model.getInstance().mPlayerVO.money, 0.001);
        StandInServer.start(AppDriver.PORT);
        assertTrue(SlotJobTest.clickDialog("Retry"));
        // A count of 1 means only the resent spin reached the server; the first one never arrived.
        assertTrue(app.runUntil(() -> p.spinCount == 1 && slot.getMainScene().mSlotMachine.isReady(), 30000));
        app.runUntil(() -> false, 1000);
        assertEquals(p.money, Model.getInstance().mPlayerVO.money, 0.001);
        SlotJobTest.closeDialogs(app);

        // refused (the server's balance is short): the reels stop, no spin counted, the balance follows; Cancel leaves the machine usable
        p.money = 1;
        slot.findViewById(R.id.spinButton).performClick();
        assertTrue(app.runUntil(() -> SlotJobTest.find(SlotJobTest.dialogView(), "Your spin could not be completed. Try again?") != null, 30000));
        assertTrue(slot.getMainScene().mSlotMachine.isReady());
        // The count is still 1 because the refused spin is not counted.
        assertEquals(1, p.spinCount);
        assertEquals(1, Model.getInstance().mPlayerVO.money, 0.001); // the balance follows the server's
        assertTrue(SlotJobTest.clickDialog("Cancel"));
        app.runUntil(() -> false, 500);
        assertTrue(slot.findViewById(R.id.spinButton).isClickable());
    }
}

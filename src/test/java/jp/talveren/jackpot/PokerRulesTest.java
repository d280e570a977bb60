/*
 * Checks the video-poker bet controls for a player who starts with 30 coins, using PokerJobTest's
 * open and press helpers. startingMoney is static on StandInServer, so the finally block puts back
 * 50000 for the tests that follow.
 */
package jp.talveren.jackpot;

import static jp.talveren.jackpot.JackpotJobTest.text;
import static jp.talveren.jackpot.PokerJobTest.machine;
import static jp.talveren.jackpot.PokerJobTest.open;
import static jp.talveren.jackpot.PokerJobTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.casino.activities.PokerActivity;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.scene.poker.PokerMachine;
import standin.server.StandInServer;

/** The bet rules of video poker: the starting bet within a tenth of the coins, the ends of the bet list, a bet above the coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PokerRulesTest {
    @Test
    public void betLimits() throws Exception {
        AppDriver.startServer();
        StandInServer.startingMoney = 30;
        try {
            AppDriver app = new AppDriver(false);
            app.endFinished = true;
            PokerActivity a = open(app);
            assertEquals("Bet: 1", text(a, R.id.tv_total_bet)); // 5 is above a tenth of 30 coins
            // At the lowest bet the decrease button is disabled.
            assertFalse(a.findViewById(R.id.btn_decrease).isEnabled());
            for (int i = 0; i < 5; i++) press(app, a, R.id.btn_increase); // one more than the list holds
            assertEquals("Bet: 50", text(a, R.id.tv_total_bet));
            // At the top of the list the increase button is disabled while decrease stays enabled.
            assertFalse(a.findViewById(R.id.btn_increase).isEnabled());
            assertTrue(a.findViewById(R.id.btn_decrease).isEnabled());

            // 50 is more than the 30 coins: the store opens and nothing is sent
            press(app, a, R.id.btn_deal);
            // getFragments may return null, hence the null check before streaming.
            assertTrue(app.runUntil(() -> a.getSupportFragmentManager().getFragments() != null
                    && a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddFundsDialogFragment), 5000));
            // No deal call reached the server, so no coins were taken.
            assertEquals(0, StandInServer.count("videopoker.videopokermachine", "deal"));
            assertEquals(PokerMachine.WAITING_TO_DEAL, machine(a).mMachineState);
            // Closes the store so the buttons can be pressed again.
            ShadowDialog.getLatestDialog().dismiss();

            press(app, a, R.id.btn_decrease);
            assertEquals("Bet: 25", text(a, R.id.tv_total_bet));
            press(app, a, R.id.btn_deal);
            assertTrue(app.runUntil(() -> machine(a).mMachineState == PokerMachine.WAITING_TO_DRAW, 10000));
            // 30 − 25 leaves 5 coins on the server.
            assertEquals(5, StandInServer.player().money, 0.001);
        } finally {
            StandInServer.startingMoney = 50000;
        }
    }
}

package jp.talveren.jackpot;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.tournaments.*;
import jp.talveren.casino.ui.TournamentSidebarView;
import standin.server.StandInServer;

/** Tournaments from the ab_test flag: claim, browser, dialogs, sidebar rank after spins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class TournamentsJobTest {
    /**
     * Set by start(); each test calls start before touching it.
     */
    AppDriver app;

    /**
     * Returns the lobby with the welcome dialog closed; fails if the lobby is not reached within
     * 120000 ms of looper time.
     */
    LobbyActivity start(int flag) throws Exception {
        AppDriver.startServer();
        // Written before launch, so the app's first login already sees this value.
        StandInServer.tournamentAb = flag;
        app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        Ui.click(app, Ui.await(app, jp.talveren.casino.dialogs.WelcomeDialogFragment.class), R.id.btn_lets_play);
        return (LobbyActivity) app.top();
    }

    @Test
    public void tournaments() throws Exception {
        LobbyActivity lobby = start(1);
        // the finished tournament's reward is claimed at entry and its result shown
        TournamentResultsDialogFragment results = Ui.await(app, TournamentResultsDialogFragment.class);
        // The texts are the dialog's TextViews in order; the trailing [] is an empty one.
        assertEquals("[SEVENS CUP][Close][1st][5000][]", Ui.texts(results.getView()));
        // The 5000 reward shown above is credited on the server, so the balance is the starting
        // money plus 5000.
        assertEquals(StandInServer.startingMoney + 5000, StandInServer.player().money, 0.01);
        Ui.click(app, results.getView().findViewById(R.id.btn_close));
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.tournaments_button_layout).getVisibility());
        Ui.click(app, lobby.findViewById(R.id.tournaments_button_layout));
        TournamentBrowserDialogFragment browser = Ui.await(app, TournamentBrowserDialogFragment.class);
        // Each poll re-reads the currently shown browser, up to 5000 ms, until its list includes
        // the Jackpot Race row.
        assertTrue(app.runUntil(() -> Ui.texts(Ui.shown(app, TournamentBrowserDialogFragment.class).getView()).contains("[Jackpot Race]"), 5000));
        assertTrue(Ui.texts(browser.getView()).contains("[Sevens Cup][50000]"));
        app.snapshotDialog("browser");
        Ui.click(app, browser.getView().findViewById(R.id.btn_help));
        Ui.click(app, Ui.await(app, TournamentHelpDialogFragment.class).getView().findViewById(R.id.btn_close));
        Ui.click(app, Ui.await(app, TournamentBrowserDialogFragment.class).getView().findViewById(R.id.history_button));
        TournamentHistoryDialogFragment history = Ui.await(app, TournamentHistoryDialogFragment.class);
        assertTrue(app.runUntil(() -> Ui.texts(history.getView()).contains("[Sevens Cup][10]"), 5000));
        app.snapshotDialog("history");
        Ui.click(app, history.getView().findViewById(R.id.btn_close));
        Ui.click(app, Ui.await(app, TournamentBrowserDialogFragment.class).getView().findViewById(R.id.prize_rankings_btn));
        TournamentPrizeRankingFragment prize = Ui.await(app, TournamentPrizeRankingFragment.class);
        assertTrue(app.runUntil(() -> Ui.texts(prize.getView()).contains("[Rival][1000]"), 5000));
        app.snapshotDialog("prize rankings");
        Ui.click(app, prize.getView().findViewById(R.id.btn_close));
        // play the first tournament's machine: the sidebar ranks the player, and spins move the rank
        Ui.click(app, Ui.await(app, TournamentBrowserDialogFragment.class).getView().findViewById(R.id.tournaments_play));
        assertTrue(app.runUntil(() -> app.top() instanceof SlotActivity && ((SlotActivity) app.top()).isReady(), 60000));
        SlotActivity slot = (SlotActivity) app.top();
        assertEquals(10001, slot.getMachineId());
        TournamentSidebarView side = (TournamentSidebarView) slot.findViewById(R.id.hud_tournament);
        // Each entry is the expected sidebar prefix after one more spin. After the first spin the
        // player's 900 trails the rival's 1000; after the second, 1800 passes it and takes first.
        String[] ranks = {"[1][1000][Rival][2][900][Player]", "[1][1800][Player][2][1000][Rival]"};
        for (String r : ranks) {
            // The same reel stops are set before each spin; the ranks above show 900 gained per
            // spin.
            StandInServer.setNextSpin(0, 2, 4, 6, 8);
            // Counted before the click, so the wait needs exactly one new spin request and a ready
            // machine.
            int n = StandInServer.count("slot_machine.machine", "spin");
            slot.findViewById(R.id.spinButton).performClick();
            assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") == n + 1 && slot.getMainScene().mSlotMachine.isReady(), 30000));
            // The message shows expected and actual sidebar texts if the rank never arrives.
            assertTrue(r + " / " + Ui.texts(side), app.runUntil(() -> Ui.texts(side).startsWith(r), 5000));
        }
        while (Ui.clickDialog("Ok") || Ui.clickDialog("Close")) app.runUntil(() -> false, 500);
        app.snapshot("sidebar");
        Ui.click(app, side.findViewById(R.id.options_button));
        Ui.await(app, TournamentOptionsDialogFragment.class);
        // re-created with the machine, the options still know the tournament: its prize rankings are the ones played
        app.recreate();
        TournamentOptionsDialogFragment options = Ui.await(app, TournamentOptionsDialogFragment.class);
        Ui.click(app, options.getView().findViewById(R.id.btn_prizerankings));
        TournamentPrizeRankingFragment prizes = Ui.await(app, TournamentPrizeRankingFragment.class);
        // Matches when the texts hold the cup's title and, later, the player's row with the 1800
        // scored above.
        String played = ".*\\[SEVENS CUP\\].*\\[Player\\]\\[1800\\].*";
        assertTrue(app.runUntil(() -> Ui.texts(prizes.getView()).matches(played), 5000));
        // One claim in total: re-creating the activity does not claim the reward again.
        assertEquals(1, StandInServer.count("tournament.tournaments", "claim_reward"));
        // the rankings, re-created, still show that tournament; then the options' help, re-created too, still shows its page
        app.recreate();
        TournamentPrizeRankingFragment again = Ui.await(app, TournamentPrizeRankingFragment.class);
        assertTrue(app.runUntil(() -> Ui.texts(again.getView()).matches(played), 5000));
        Ui.click(app, again.getView().findViewById(R.id.btn_close));
        Ui.click(app, Ui.await(app, TournamentOptionsDialogFragment.class).getView().findViewById(R.id.btn_help));
        Ui.await(app, TournamentHelpDialogFragment.class);
        app.recreate();
        TournamentHelpDialogFragment help = Ui.await(app, TournamentHelpDialogFragment.class);
        // The help's first child page must have a view once more after re-creation.
        assertTrue(app.runUntil(() -> help.getChildFragmentManager().getFragments().get(0).getView() != null, 5000));
    }

    /** With the flag 0 nothing of the tournaments shows or asks the server. */
    @Test
    public void flagOffShowsNothing() throws Exception {
        LobbyActivity lobby = start(0);
        // Read after start, so it reflects the flag 0 set on the server.
        assertFalse(TournamentsManager.mIsTournamentsEnabled);
        assertEquals(View.GONE, lobby.findViewById(R.id.tournaments_button_layout).getVisibility());
        // Called directly with a null view; the browser check below shows it opened nothing.
        lobby.onClickTournamentsButton(null);
        lobby.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_MENU));
        Ui.click(app, Ui.await(app, jp.talveren.casino.dialogs.MenuDialogFragment.class).getView().findViewById(R.id.btn_mainmenu_tournaments));
        app.runUntil(() -> false, 1000);
        assertNull(Ui.shown(app, TournamentBrowserDialogFragment.class));
        // Covers every request of the run, login included.
        for (StandInServer.Request r : StandInServer.requests()) assertNotEquals("tournament.tournaments", r.service);
    }
}

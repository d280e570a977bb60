package jp.talveren.jackpot;

import static jp.talveren.jackpot.JackpotJobTest.find;
import static jp.talveren.jackpot.JackpotJobTest.get;
import static jp.talveren.jackpot.JackpotJobTest.panel;
import static jp.talveren.jackpot.JackpotJobTest.tap;
import static jp.talveren.jackpot.JackpotJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.funzio.pure2D.DisplayObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.PokerActivity;
import jp.talveren.casino.activities.PokerPayTableActivity;
import jp.talveren.casino.dialogs.poker.PokerWinDialog;
import jp.talveren.casino.scene.poker.PokerCard;
import jp.talveren.casino.scene.poker.PokerMachine;
import standin.server.StandInServer;

/** Video poker from the lobby: bet, pay tables, hands with holds won and lost, a refused deal, a hand resumed after a new login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PokerJobTest {
    /**
     * The lobby panel id of the poker machine.
     */
    static final int POKER = 20001;

    static PokerActivity open(AppDriver app) {
        app.launch();
        assertTrue(app.runUntil(() -> app.top() instanceof LobbyActivity, 60000));
        Activity lobby = app.top();
        // Pages through the lobby with next_lobby, giving each page 500 ms, until the poker panel
        // is on screen.
        while (panel(lobby.getWindow().getDecorView(), POKER) == null) {
            lobby.findViewById(R.id.next_lobby).performClick();
            app.runUntil(() -> false, 500);
        }
        panel(lobby.getWindow().getDecorView(), POKER).findViewById(R.id.lobby_panel_siv).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof PokerActivity, 20000));
        PokerActivity a = (PokerActivity) app.top();
        // The scene and the machine are created after the activity starts, so the test waits for
        // them before reading cards.
        assertTrue(app.runUntil(() -> get(a, "mScene") != null && get(get(a, "mScene"), "mPokerMachine") != null && idle(a), 30000));
        return a;
    }

    static PokerMachine machine(PokerActivity a) {
        return (PokerMachine) get(get(a, "mScene"), "mPokerMachine");
    }

    static PokerCard[] cards(PokerActivity a) {
        return (PokerCard[]) get(machine(a), "mCards");
    }

    /** No card moving and the deal/draw button ready. */
    static boolean idle(PokerActivity a) {
        // Both the pure2D animation and the card's own bIsAnimating flag must be off.
        for (PokerCard c : cards(a)) if (c.isAnimationRunning() || (Boolean) get(c, "bIsAnimating")) return false;
        return a.findViewById(R.id.btn_deal).isEnabled();
    }

    /**
     * Waits for idle so the click is not dropped mid-animation, then gives the click 300 ms to
     * take effect.
     */
    static void press(AppDriver app, PokerActivity a, int id) {
        assertTrue(app.runUntil(() -> idle(a), 20000));
        a.findViewById(id).performClick();
        app.runUntil(() -> false, 300);
    }

    /** Deals the given cards, taps the cards at the given places to change their hold, draws; returns the final hand shown. */
    static String[] hand(AppDriver app, PokerActivity a, String[] deck, int... taps) {
        // The first five cards are dealt. The later ones replace the discarded cards left to
        // right, so in the win below KD and 4C fill places 3 and 4.
        StandInServer.setNextPokerDeck(deck);
        press(app, a, R.id.btn_deal);
        assertTrue(app.runUntil(() -> machine(a).mMachineState == PokerMachine.WAITING_TO_DRAW && idle(a), 20000));
        for (int i : taps) {
            // Taps the centre of the card's face bounds to toggle its hold.
            tap(app, a, ((DisplayObject) get(cards(a)[i], "mFrontFace")).getBounds());
            assertTrue(app.runUntil(() -> idle(a), 5000));
        }
        press(app, a, R.id.btn_deal);
        assertTrue(app.runUntil(() -> machine(a).mMachineState == PokerMachine.WAITING_TO_DEAL && idle(a), 20000));
        String[] shown = new String[5];
        for (int i = 0; i < 5; i++) shown[i] = cards(a)[i].getCardId();
        return shown;
    }

    static List<String> lastHeld() {
        List<StandInServer.Request> r = StandInServer.requests();
        String body = r.get(r.size() - 1).body;
        // Takes the text between the second and third bracket after "params":. For
        // "params":[7,["KS","KH"]] the pieces are "params":, 7, and "KS","KH", which gives the
        // list KS, KH.
        return Arrays.asList(body.substring(body.indexOf("\"params\":[")).split("\\[|\\]")[2].replace("\"", "").split(","));
    }

    @Test
    public void videoPoker() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.endFinished = true;
        PokerActivity a = open(app);
        // Bet 50 is the start. One decrease step gives 25.
        assertEquals("Bet: 50", text(a, R.id.tv_total_bet)); // the highest bet within a tenth of 50,000 coins
        press(app, a, R.id.btn_decrease);
        assertEquals("Bet: 25", text(a, R.id.tv_total_bet));

        // pay tables: the dialog from the footer, the info page from the header
        press(app, a, R.id.btn_footer_pay_table);
        // The footer's pay table opens a dialog, which is closed by its Close text.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        find(d.getWindow().getDecorView(), "Close").performClick();
        press(app, a, R.id.btn_pay_table);
        assertTrue(app.runUntil(() -> app.top() instanceof PokerPayTableActivity, 10000));
        Activity table = app.top();
        app.snapshot("poker-info");
        table.findViewById(R.id.btn_close).performClick();
        // endFinished lets the driver destroy the finished info activity.
        assertTrue(app.runUntil(table::isDestroyed, 5000));
        // Takes the poker activity through pause and stop to resume, as when the screen over it
        // closes.
        app.returnTo(a);

        // a card tapped before the first deal is not held, and does not stop the dealt cards from being held
        tap(app, a, ((DisplayObject) get(cards(a)[2], "mFrontFace")).getBounds());
        // a win: the kings come held, the player also holds the four; the draw brings a full house (9 x 25)
        double money = StandInServer.player().money;
        // A tap on place 2 holds 4D beside the held kings. The draw brings KD and 4C, a full house
        // that pays 9 × 25 = 225.
        String[] shown = hand(app, a, new String[] {"KS", "KH", "4D", "9C", "2S", "KD", "4C"}, 2);
        assertEquals(Arrays.asList("KS", "KH", "4D"), lastHeld());
        assertEquals(Arrays.asList("KS", "KH", "4D", "KD", "4C"), Arrays.asList(shown));
        // The bet of 25 is taken, and then 225 is paid.
        assertEquals(money - 25 + 225, StandInServer.player().money, 0.001);
        PokerWinDialog win = (PokerWinDialog) a.findViewById(R.id.poker_win_dialog);
        assertTrue(app.runUntil(win::isVisible, 5000));
        app.snapshot("poker-win", a);
        // Commas are removed, so 1,225 would compare as 1225.
        assertEquals("225", text(a, R.id.payout_text).replace(",", ""));

        // a loss: the player holds the two and the five (the deal button first closes the win)
        press(app, a, R.id.btn_deal);
        money = StandInServer.player().money;
        // Taps on places 0 and 1 hold 2C and 5D. 8S, 10H and QC fill places 2 to 4, a losing hand.
        shown = hand(app, a, new String[] {"2C", "5D", "9H", "JS", "KC", "8S", "10H", "QC"}, 0, 1);
        assertEquals(Arrays.asList("2C", "5D"), lastHeld());
        assertEquals(Arrays.asList("2C", "5D", "8S", "10H", "QC"), Arrays.asList(shown));
        // Only the bet is lost.
        assertEquals(money - 25, StandInServer.player().money, 0.001);
        app.runUntil(() -> false, 2000);
        assertFalse(win.isVisible());

        // a hand left unfinished comes back after a new login
        StandInServer.setNextPokerDeck("AS", "7H", "7D", "3C", "QS");
        press(app, a, R.id.btn_deal);
        assertTrue(app.runUntil(() -> machine(a).mMachineState == PokerMachine.WAITING_TO_DRAW && idle(a), 20000));
        app.snapshot("poker-dealt", a);
        // Leaves mid-hand. With endFinished set, the activity is destroyed.
        a.findViewById(R.id.to_lobby).performClick();
        assertTrue(app.runUntil(a::isDestroyed, 5000));
        // A new launch, so the app logs in again before the machine opens.
        PokerActivity b = open(app);
        assertEquals(PokerMachine.WAITING_TO_DRAW, machine(b).mMachineState);
        for (int i = 0; i < 5; i++) assertEquals(new String[] {"AS", "7H", "7D", "3C", "QS"}[i], cards(b)[i].getCardId());
        // The bet cannot be raised while the resumed hand waits for its draw.
        assertFalse(b.findViewById(R.id.btn_increase).isEnabled());
        press(app, b, R.id.btn_deal);
        assertTrue(app.runUntil(() -> machine(b).mMachineState == PokerMachine.WAITING_TO_DEAL && idle(b), 20000));
        // No card was tapped, yet the draw holds the sevens.
        assertEquals(Arrays.asList("7H", "7D"), lastHeld());

        // a refused deal: the server has no coins for it
        app.runUntil(() -> !((PokerWinDialog) b.findViewById(R.id.poker_win_dialog)).isVisible(), 6000);
        // Remembering the latest dialog lets the wait below tell a new error dialog from an old
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        // 10 coins is below the bet of 25, so the server refuses the deal.
        StandInServer.player().money = 10;
        int deals = StandInServer.count("videopoker.videopokermachine", "deal");
        press(app, b, R.id.btn_deal);
        // Waits for both the new deal request and a newly showing dialog.
        assertTrue(app.runUntil(() -> StandInServer.count("videopoker.videopokermachine", "deal") > deals
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b.getString(R.string.general_server_error_msg)) != null);
        // The refused deal leaves the machine waiting to deal.
        assertEquals(PokerMachine.WAITING_TO_DEAL, machine(b).mMachineState);
    }
}

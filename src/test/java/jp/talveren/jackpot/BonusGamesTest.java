/*
 * Drives bonus games end to end in Robolectric. Each test starts StandInServer and an AppDriver,
 * opens a slot from the lobby, has the server award a chosen bonus on the next spin, and plays the
 * bonus scene by touches through BonusPlay until the server records game_complete. Payouts are
 * checked against the server's change in player money and, back on the machine, against its Win
 * text. The tiki and pairs drivers pick cards by value so that matches and misses are chosen,
 * while the other games use the generic tapper. toMachine moves between machines through the
 * lobby.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.BaseStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.JackpotActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.bonus.generic.matchtwocard.MatchTwoCard;
import jp.talveren.casino.bonus.tiki.Shell;
import jp.talveren.casino.bonus.tiki.TikiScene;
import jp.talveren.casino.bonus.unicorn.UnicornActivity;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import standin.server.StandInServer;

/** The bonus games of casino/bonus/* that play to the end on Bonus Bonanza, won on a spin and played through its scene's touch handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BonusGamesTest {
    /** On Bonus Bonanza: ChestGeneric, Farm, Diamond, FashionFever, OceanCruise, Puppies, LuckyLove, ThreeCardMonty, GoldRush,
     *  JazzyFruits, CharacterMatch, the wheels Mummy, Diner, LoveBites, Unicorn, CuteSushi, then JulyChest, Groovy, Wonderland,
     *  Harvest, Dragon, CircusMatch, HotHand, FairyMatch. */
    static final int[] GAMES = {6, 7, 9, 10, 11, 12, 13, 17, 18, 19, 21, 22, 24, 25, 26, 27, 31, 32, 33, 34, 36, 39, 42, 49};
    /** Machine, its bonus game: Chest (Mayan), Tiki, Vikings and Cosmic (match-two cards). */
    static final int[][] MACHINE_GAMES = {{10001, 1}, {10002, 2}, {10020, 4}, {10041, 5}};

    /**
     * JUnit runs this after every test, failed ones included, so each test's server is stopped
     * before the next test starts its own.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Every id in GAMES is won and played on one machine that stays open, because playWon returns
     * to it. Each MACHINE_GAMES bonus is then played on its own machine. Game 9 uses the pairs
     * driver so its expected payout can be computed from the cards.
     */
    @Test
    public void bonusGamesWonOnASpinPlayToGameCompleteAndPay() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.endFinished = true;
        app.pauseCallers = true;
        SlotActivity slot = BonusPlay.openSlot(app, 10077);
        for (int id : GAMES) {
            // A one-element array, so the lambda, which may capture only effectively final locals,
            // can add up the card values that pairs sums.
            float[] faces = {0};
            // Game 9 gets a driver that matches every pair on purpose. Every other game gets TAPS,
            // which taps everything visible.
            double payout = BonusPlay.playWon(app, slot, id, id == 9 ? (a, stage, over) -> pairs(a, stage, over, faces) : BonusPlay.TAPS);
            if (id == 9) assertEquals(faces[0], payout, 0.01); // all 8 pairs paid, both pairs of each face on four cards too
            // back on the machine, Win shows the spin's coins plus the bonus payout
            TextView win = slot.findViewById(R.id.tv_win);
            // coins_won is read after playWon, so it belongs to the spin that won the bonus.
            // Commas are stripped before parsing, so "1,250" is read as 1250.
            assertEquals(Model.getInstance().mSpinResultVO.coins_won + payout, Float.parseFloat(win.getText().toString().replace(",", "")), 0.01);
        }
        // Each entry is a machine id and the bonus id it awards. Machines are visited in order,
        // each one reached from the previous slot through the lobby.
        for (int[] mg : MACHINE_GAMES) {
            slot = toMachine(app, slot, mg[0]);
            // A JackpotActivity machine first goes through JackpotJobTest.claim before its bonus
            // is won.
            if (slot instanceof JackpotActivity) JackpotJobTest.claim(app, slot, mg[0]);
            BonusPlay.playWon(app, slot, mg[1], BonusPlay.TAPS);
        }
    }

    /** Closes the dialogs the user sees (level-up, machine unlocked), goes back to the lobby and opens the machine's panel. */
    static SlotActivity toMachine(AppDriver app, SlotActivity slot, int machineId) throws Exception {
        // Closes shown dialogs one at a time. After each Close the app runs for 300 ms, because
        // the condition never holds, and then the loop looks again. It ends when no
        // BaseDialogFragment is shown.
        for (BaseDialogFragment f; (f = app.shown(BaseDialogFragment.class)) != null; app.runUntil(() -> false, 300)) {
            JackpotJobTest.find(f.getView(), "Close").performClick();
        }
        slot.findViewById(R.id.to_lobby).performClick();
        // Waits for the slot to be destroyed, so that later top() calls see the lobby or the new
        // machine and not this slot.
        assertTrue(app.runUntil(slot::isDestroyed, 5000));
        // get() throws if no LobbyActivity is among the driver's activities, which fails the test.
        Activity lobby = app.activities.stream().filter(a -> a instanceof LobbyActivity).findFirst().get();
        // Pages forward with next_lobby, letting each page settle for 500 ms, until panel finds
        // this machine's panel in the lobby's view tree.
        while (BonusPlay.panel(lobby.getWindow().getDecorView(), machineId) == null) {
            lobby.findViewById(R.id.next_lobby).performClick();
            app.runUntil(() -> false, 500);
        }
        BonusPlay.panel(lobby.getWindow().getDecorView(), machineId).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof SlotActivity, 20000));
        return (SlotActivity) app.top();
    }

    /** Tiki on Lucky Fruits: a game with no totem match shows bet x multiplier = total; each totem matched fills the
     *  meter one more, game by game, and the match that fills it (max_totem 5) shows the totem reward, twice the total, and
     *  empties it. Every dialog's total is what the server credited (BonusPlay.playWon). */
    @Test
    public void tikiTotemMeterFillsGameByGameAndTheFullMeterDoublesThePayout() throws Exception {
        // Opens the first machine, where one losing spin unlocks the second. The tiki game is then
        // played six times: game 0 with no totem match, and games 1 to 5 each matching the totem
        // once.
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.endFinished = true;
        app.pauseCallers = true;
        SlotActivity mayan = BonusPlay.openSlot(app, 10001);
        // Waits until the machine is built and ready before the losing spin is set up.
        assertTrue(app.runUntil(() -> mayan.getMainScene().mSlotMachine != null && mayan.getMainScene().mSlotMachine.isReady(), 30000));
        StandInServer.setNextSpin(SlotJobTest.LOSS); // 900 XP: level 4 unlocks Lucky Fruits
        SlotJobTest.spin(app, mayan);
        SlotActivity slot = toMachine(app, mayan, 10002);
        // The totem is matched from game 1 on. The meter read at the start of game g is therefore
        // max(0, g - 1), and game 5's match is the fifth one, which fills the meter.
        for (int game = 0; game <= 5; game++) {
            String[] seen = new String[2];
            boolean totem = game > 0;
            double payout = BonusPlay.playWon(app, slot, 2, (a, stage, over) -> tiki(a, stage, over, totem, seen));
            // The bet is read after the game, and the expected text divides the payout by it to
            // get the multiplier. Example: bet 100 and payout 2500 give "100 x 25 = 2,500".
            float lineBet = Model.getInstance().mCurrentBet;
            assertEquals(String.valueOf(Math.max(0, game - 1)), seen[0]); // the meter at the game's start
            String total = NumberFormat.getIntegerInstance(Locale.US).format(payout);
            if (game < 5) {
                assertEquals((int) lineBet + " x " + (int) (payout / lineBet) + " = " + total, seen[1]);
            } else {
                // On the game that fills the meter the payout is doubled, so the multiplier is
                // payout / 2 / bet. Example: bet 100 and payout 5000 give "100 x 25 x 100% =
                // 5,000".
                assertEquals((int) lineBet + " x " + (int) (payout / 2 / lineBet) + " x 100% = " + total, seen[1]);
            }
        }
        // After the fifth match empties the meter, the server's totem count for bonus id 2 is back
        // to 0.
        assertEquals(Integer.valueOf(0), StandInServer.player().totem.get(2));
    }

    /** Tiki: turns up one pair of values and, if totem is set, the totem pair, then unequal cards until its 5 tries run out;
     *  keeps the meter at the start and the reward's text. */
    static boolean tiki(AppDriver app, BaseStage stage, BooleanSupplier done, boolean totem, String[] seen) {
        TikiScene sc = (TikiScene) stage.getScene();
        // The meter is recorded before any card is turned, so it is the value at the game's start.
        seen[0] = String.valueOf(sc.getTotemCount());
        List<MatchTwoCard> cards = Arrays.asList((MatchTwoCard[]) JackpotJobTest.get(sc, "mCards"));
        // The first card without the tiki symbol. Its result index picks the pair that is matched
        // on the first turn.
        MatchTwoCard a = cards.stream().filter(c -> !((Shell) c).hasTikiSymbol()).findFirst().get();
        List<MatchTwoCard[]> turns = new ArrayList<>();
        // First turn: every card that shares the result index of the card found above, meaning its
        // matching pair with that card included.
        turns.add(cards.stream().filter(c -> c.getResultIndex() == a.getResultIndex()).toArray(MatchTwoCard[]::new));
        // When totem is set, the second turn turns up every card that carries the tiki symbol.
        if (totem) turns.add(cards.stream().filter(c -> ((Shell) c).hasTikiSymbol()).toArray(MatchTwoCard[]::new));
        // b and d are non-totem cards outside the first pair. d's card value differs from b's, so
        // turning them together never matches.
        MatchTwoCard b = cards.stream().filter(c -> !((Shell) c).hasTikiSymbol() && c.getResultIndex() != a.getResultIndex()).findFirst().get();
        MatchTwoCard d = cards.stream().filter(c -> !((Shell) c).hasTikiSymbol() && c.getResultIndex() != a.getResultIndex() && c.getCardValue() != b.getCardValue()).findFirst().get();
        // Five turns of the same unmatched b and d use up the game's five tries.
        for (int fail = 0; fail < 5; fail++) turns.add(new MatchTwoCard[] {b, d});
        for (MatchTwoCard[] turn : turns) {
            // Before each turn, waits until all of its cards are face down again, unless the game
            // has already ended.
            assertTrue(app.runUntil(() -> done.getAsBoolean() || Arrays.stream(turn).noneMatch(MatchTwoCard::isFlipped), 5000)); // the last two turned back
            for (MatchTwoCard c : turn) { // a card is tapped again while it turns (its bounds shrink) or input is blocked
                // The tap point is recomputed for each card from the centre of its bounds,
                // converted from scene coordinates to screen coordinates.
                PointF p = sc.globalToScreen(new PointF(c.getBounds().centerX(), c.getBounds().centerY()));
                assertTrue(app.runUntil(() -> {
                    // The tap is repeated inside the wait until the card shows flipped. It is
                    // skipped while the card is flipped or while the scene's mBlockInput is true.
                    if (!c.isFlipped() && !(Boolean) JackpotJobTest.get(sc, "mBlockInput")) BonusPlay.tap(stage, p.x, p.y, 0, 0);
                    return c.isFlipped() || done.getAsBoolean();
                }, 5000));
            }
        }
        Activity tiki = (Activity) stage.getContext();
        // After the turns, waits up to 15 s for the reward dialog. Its coin text is kept in
        // seen[1], and the result tells the caller whether the game ended.
        boolean over = app.runUntil(() -> BonusPlay.reward(tiki) != null, 15000);
        if (over) seen[1] = ((TextView) BonusPlay.reward(tiki).getView().findViewById(R.id.tv_bonus_coins_won)).getText().toString();
        return over;
    }

    /** Match-two: turns up the cards two by two, equal faces together (a face dealt on four cards makes two pairs); gives the faces' sum. */
    static boolean pairs(AppDriver app, BaseStage stage, BooleanSupplier done, float[] faces) {
        Object sc = stage.getScene();
        // A copy, so matched cards can be removed without touching the scene's own array.
        List<MatchTwoCard> left = new ArrayList<>(Arrays.asList((MatchTwoCard[]) JackpotJobTest.get(sc, "mCards")));
        // Half of every card's value is summed before any card is removed, so each pair counts
        // once. Example: cards 10, 10, 20, 20 give 30.
        for (MatchTwoCard c : left) faces[0] += c.getCardValue() / 2;
        while (!left.isEmpty()) {
            // Takes the first remaining card and the next card with the same value. With a face on
            // four cards, the first two found make one pair and the other two make the next.
            MatchTwoCard first = left.remove(0), second = left.stream().filter(c -> c.getCardValue() == first.getCardValue()).findFirst().get();
            left.remove(second);
            for (MatchTwoCard c : new MatchTwoCard[] {first, second}) {
                // Before each tap, waits for the scene's mBlockInput flag to read false.
                assertTrue(app.runUntil(() -> !(Boolean) JackpotJobTest.get(sc, "mBlockInput"), 5000));
                PointF p = ((BaseScene) sc).globalToScreen(new PointF(c.getBounds().centerX(), c.getBounds().centerY()));
                BonusPlay.tap(stage, p.x, p.y, 0, 0);
            }
            // The pair must show as matched before the next pair is tapped.
            assertTrue(app.runUntil(second::isMatched, 5000));
        }
        // Once every pair is matched, waits up to 15 s for the caller's end condition.
        return app.runUntil(done, 15000);
    }

    /** A wheel (Unicorn) that stops offers Retry / Take It and sends nothing; Retry gives the next of 3 spins; the third ends the game by itself. */
    @Test
    public void aWheelOffersRetryTwiceAndTheThirdSpinEndsTheGame() throws Exception {
        // Wins bonus 26 and drives the wheel with the generic tapper. The first two stops show
        // Retry / Take It with no game_complete sent. Each Retry hides the buttons and counts the
        // spins left down. The third spin sends game_complete and the reward dialog appears.
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.endFinished = true;
        app.pauseCallers = true;
        SlotActivity slot = BonusPlay.openSlot(app, 10077);
        assertTrue(app.runUntil(() -> slot.getMainScene().mSlotMachine != null && slot.getMainScene().mSlotMachine.isReady(), 20000));
        BonusPlay.spin(app, slot, 26);
        assertTrue(app.runUntil(() -> app.top() instanceof UnicornActivity, 30000));
        Activity wheel = app.top();
        View buttons = wheel.findViewById(R.id.button_layout);
        TextView dialog = wheel.findViewById(R.id.dialog_tv);
        BaseStage stage = wheel.findViewById(R.id.stage);
        // True once the server has received any game_complete request.
        BooleanSupplier complete = () -> StandInServer.count("bonus.bonus", "game_complete") > 0;
        for (int spin = 1; spin <= 2; spin++) {
            // Taps until the Retry / Take It buttons are shown, for up to 25 s.
            assertTrue(BonusPlay.play(app, stage, buttons::isShown, 25000));
            assertFalse(complete.getAsBoolean());
            wheel.findViewById(R.id.retry_bt).performClick();
            assertFalse(buttons.isShown());
            // Spin 1 gives "2 spins left" and spin 2 gives "1 spins left".
            assertEquals("Right call! " + (3 - spin) + " spins left", dialog.getText().toString());
        }
        assertTrue(BonusPlay.play(app, stage, complete, 25000));
        assertFalse(buttons.isShown());
        assertTrue(app.runUntil(() -> BonusPlay.reward(wheel) != null, 10000));
    }
}

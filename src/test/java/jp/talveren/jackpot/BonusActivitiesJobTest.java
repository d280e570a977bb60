/*
 * Plays every bonus game in GAMES to its end against the StandInServer and checks what
 * game_complete sends. Each test starts the server, opens a slot through BonusPlay and waits until
 * its machine is ready before spinning. playWon is given a play strategy per game id, and the
 * static helpers below are those strategies. Each helper converts scene points to screen points
 * before tapping, then polls runUntil until the done condition holds or time runs out. Private
 * scene state is read by field name through JackpotJobTest.get.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.funzio.pure2D.BaseDisplayObject;
import com.funzio.pure2D.BaseScene;
import com.funzio.pure2D.BaseStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.bonus.MummyBigDigActivity;
import jp.talveren.casino.scene.bonus.fishfortune.Multiplier;
import jp.talveren.casino.scene.bonus.race.RaceConfig;
import jp.talveren.casino.scene.bonus.race.RaceObject;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BonusActivitiesJobTest {
    /** Bonus Hall rows: 61 maps to no activity; 8 calavera, 37 panda, 16 hi-low, 14 martian, 60 bubble pop, 15 zombie,
     *  46 face-off, 20 pirate ship, 23 mummy dig, 28 wolf, 29 tinga tower, 30 puzzle, 35 8-bit, 38 high stakes kitchen
     *  (martian), 40 storybook, 41 book 'em, 43 code breaker, 44 magic carpet (oasis), 45 magic duel, 47 spooky kitten,
     *  48 masquerade, 50 polar bear race (snowy). */
    static final int[] GAMES = {61, 8, 37, 16, 14, 60, 15, 46, 20, 23, 28, 29, 30, 35, 38, 40, 41, 43, 44, 45, 47, 48, 50};

    /**
     * Stops the server after each test, whether it passed or failed.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void bonusWonOnASpinPlaysToGameCompleteAndPays() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        // Each finished bonus activity is destroyed and hands its result back to the slot before
        // the next game id is spun.
        app.endFinished = true;
        SlotActivity slot = BonusPlay.openSlot(app, 10090);
        assertTrue(app.runUntil(() -> slot.getMainScene().mSlotMachine != null && slot.getMainScene().mSlotMachine.isReady(), 30000));
        slot.findViewById(R.id.spinButton).performClick(); // a plain first spin: its level-up comes before the bonus games
        // A condition that never holds just runs the looper for the full 3 s.
        app.runUntil(() -> false, 3000);
        for (int id : GAMES) {
            if (id == 61) { // no activity: the random result is sent at once
                assertTrue(app.runUntil(() -> slot.getMainScene().mSlotMachine != null && slot.getMainScene().mSlotMachine.isReady(), 30000));
                // Counts taken before the spin. The request count must grow, and the activity
                // count must not, since this id opens nothing.
                int done = StandInServer.count("bonus.bonus", "game_complete"), n = app.activities.size();
                BonusPlay.spin(app, slot, id);
                assertTrue(app.runUntil(() -> StandInServer.count("bonus.bonus", "game_complete") > done, 15000));
                assertEquals(n, app.activities.size());
                Field rp = SlotActivity.class.getDeclaredField("mRandomBonusGameRequestParams"); // cleared once the machine got the result
                rp.setAccessible(true);
                // A reflection failure counts as not yet cleared, so polling goes on.
                assertTrue(app.runUntil(() -> { try { return rp.get(slot) == null; } catch (Exception e) { return false; } }, 15000));
                continue;
            }
            // A one-element array, so the lambda passed to playWon can hand back the total that
            // hiLow reads.
            float[] shown = {0};
            // Games that the generic taps cannot finish get their own strategy; all others use
            // BonusPlay.TAPS.
            double paid = BonusPlay.playWon(app, slot, id, (a, stage, over) -> id == 46 ? tapOnce(a, stage, over, 25000) : id == 20 ? tapLids(a, stage, over, 40000)
                    : id == 60 ? tapBubble(a, stage, over, 25000) : id == 43 ? codeBreaker(a, stage, over) : id == 16 ? hiLow(a, stage, over, shown)
                    : id == 44 || id == 50 ? race(a, stage, over) : id == 45 ? duel(a, stage, over) : BonusPlay.TAPS.play(a, stage, over));
            List<StandInServer.Request> rs = StandInServer.requests();
            // reduce keeps the last game_complete request, which is the one for this game; get
            // throws if there is none.
            String body = rs.stream().filter(r -> "game_complete".equals(r.command)).reduce((x, y) -> y).get().body;
            // The picks are params[1] of the first call in element 1 of the body. Each pick sent
            // as 1 is counted.
            JsonNode picks = new ObjectMapper().readTree(body).get(1).get(0).get("params").get(1);
            int ones = 0;
            for (JsonNode p : picks) ones += p.asInt() == 1 ? 1 : 0;
            if (id == 40 || id == 41) assertEquals(body, 2, ones); // one pick in each of the two scenes
            if (id == 43) assertTrue(body, ones >= 1); // the first wrong code shows a prize instead of ending the game
            if (id == 44 || id == 50) assertEquals(body, 1, ones); // only the chosen racer's place pays, the others send -1
            if (id == 16) { // 19 right guesses, each paid, and the total the scene showed (its initial bonus too) is what was paid
                assertEquals(body, 19, ones);
                assertEquals(shown[0], paid, 0.01);
            }
        }
    }

    /** A big win slides in and out and ends its spin (it used to hang the machine, so a bonus won later never opened). */
    @Test
    public void aBigWinEndsItsSpinAndALaterBonusOpens() throws Exception {
        // Waits for exactly one spin request and then for the machine to be ready, so the big
        // win's spin is over before the bonus spin.
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.endFinished = true;
        SlotActivity slot = BonusPlay.openSlot(app, 10090);
        assertTrue(app.runUntil(() -> slot.getMainScene().mSlotMachine != null && slot.getMainScene().mSlotMachine.isReady(), 30000));
        StandInServer.setNextSpinJackpot(); // five sevens on line 1: 500 x bet, a big win on this (non-jackpot) machine
        slot.findViewById(R.id.spinButton).performClick();
        assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") == 1, 10000));
        assertTrue(app.runUntil(() -> slot.getMainScene().mSlotMachine.isReady(), 30000));
        BonusPlay.spin(app, slot, 23);
        assertTrue(app.runUntil(() -> app.top() instanceof MummyBigDigActivity, 30000));
    }

    /** Taps every visible object once, then lets the scene play on untouched (a tap restarts the face-off's banner slide). */
    static boolean tapOnce(AppDriver app, BaseStage stage, BooleanSupplier done, long ms) {
        // Waits up to 10 s for targets and taps each one once, then only waits. Returns whether
        // done held within ms.
        app.runUntil(() -> !BonusPlay.targets((BaseScene) stage.getScene()).isEmpty(), 10000);
        for (PointF p : BonusPlay.targets((BaseScene) stage.getScene())) BonusPlay.tap(stage, p.x, p.y, 0, 0);
        return app.runUntil(done, ms);
    }

    /** Taps every visible object a third of its height below its top (a pirate chest takes taps on its lid only). */
    static boolean tapLids(AppDriver app, BaseStage stage, BooleanSupplier done, long ms) {
        // Repeats until ms of wall-clock time pass. Each round collects every nested display
        // object, taps each one, then waits 300 ms for done. For example, bounds with top 100 and
        // height 90 are tapped at y = 100 + 90 / 3 = 130 in scene coordinates.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            BaseScene sc = (BaseScene) stage.getScene();
            List<BaseDisplayObject> all = new ArrayList<>();
            for (int i = 0; i < sc.getNumChildren(); i++) BonusPlay.walk(sc.getChildAt(i), all);
            for (BaseDisplayObject o : all) {
                RectF b = o.getBounds();
                PointF p = sc.globalToScreen(new PointF(b.centerX(), b.top + b.height() / 3));
                BonusPlay.tap(stage, p.x, p.y, 0, 0);
            }
            if (app.runUntil(done, 300)) return true;
        }
        return false;
    }

    /** Taps the bubble-pop multiplier where it floats now (it moves on between the generic driver's taps). */
    static boolean tapBubble(AppDriver app, BaseStage stage, BooleanSupplier done, long ms) {
        // Only direct children that are Multipliers are tapped, at their current position. done is
        // polled for 100 ms between rounds, so the next taps follow the bubble.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            BaseScene sc = (BaseScene) stage.getScene();
            for (int i = 0; i < sc.getNumChildren(); i++) {
                if (!(sc.getChildAt(i) instanceof Multiplier)) continue;
                PointF p = sc.globalToScreen(new PointF(sc.getChildAt(i).getPosition().x, sc.getChildAt(i).getPosition().y));
                BonusPlay.tap(stage, p.x, p.y, 0, 0);
            }
            if (app.runUntil(done, 100)) return true;
        }
        return false;
    }

    /** Taps the scene point (x, y). */
    static void tap(BaseStage stage, float x, float y) {
        // Scene coordinates must be turned into screen coordinates before BonusPlay.tap.
        PointF p = ((BaseScene) stage.getScene()).globalToScreen(new PointF(x, y));
        BonusPlay.tap(stage, p.x, p.y, 0, 0);
    }

    /** Taps the centre of the scene's display object held in the named field. */
    static void press(BaseStage stage, String name) {
        RectF b = ((BaseDisplayObject) JackpotJobTest.get(stage.getScene(), name)).getBounds();
        tap(stage, b.centerX(), b.centerY());
    }

    /** A race: picks the first racer, whose icon takes touches mMissingObjectHeight above its bounds, and watches the race. */
    static boolean race(AppDriver app, BaseStage stage, BooleanSupplier done) {
        // Waits for the racers, then a further second, before tapping. For example, an icon
        // centred at y 400 with mMissingObjectHeight 50 is tapped at y 350.
        app.runUntil(() -> JackpotJobTest.get(stage.getScene(), "mRaceObjects") != null && !((List<?>) JackpotJobTest.get(stage.getScene(), "mRaceObjects")).isEmpty(), 10000);
        app.runUntil(() -> false, 1000);
        RectF b = ((RaceObject) ((List<?>) JackpotJobTest.get(stage.getScene(), "mRaceObjects")).get(0)).mObjectIcon.getDisplayObject().getBounds();
        tap(stage, b.centerX(), b.centerY() - ((RaceConfig) JackpotJobTest.get(stage.getScene(), "mConfig")).mMissingObjectHeight);
        return app.runUntil(done, 60000);
    }

    /** Magic duel: picks the three spells once each (any further touch restarts the banner's slide), and watches the rounds. */
    static boolean duel(AppDriver app, BaseStage stage, BooleanSupplier done) {
        app.runUntil(() -> JackpotJobTest.get(stage.getScene(), "mItemBanner") != null, 10000);
        app.runUntil(() -> false, 1000);
        // Each spell is tapped once at the centre of its mRectF, with 200 ms between taps.
        for (Object spell : (Object[]) JackpotJobTest.get(JackpotJobTest.get(stage.getScene(), "mItemBanner"), "mSpells")) {
            RectF r = (RectF) JackpotJobTest.get(spell, "mRectF");
            tap(stage, r.centerX(), r.centerY());
            app.runUntil(() -> false, 200);
        }
        return app.runUntil(done, 60000);
    }

    /** Hi-Low: every guess right (the next number is drawn ahead) up to the 20th, which always loses; gives the total shown. */
    static boolean hiLow(AppDriver app, BaseStage stage, BooleanSupplier done, float[] shown) {
        Object sc = stage.getScene();
        // Before each guess, waits until mBlockInput is false. After it, waits until mNumGuesses
        // counts it, so no guess is sent while the previous one is still playing.
        for (int guess = 0; guess < 20; guess++) {
            assertTrue(app.runUntil(() -> !(Boolean) JackpotJobTest.get(sc, "mBlockInput"), 10000));
            int now = (Integer) JackpotJobTest.get(sc, "mCurrentNum"), next = (Integer) JackpotJobTest.get(sc, "mNextNum");
            // The first guess goes up when the current number is below 49, and down otherwise.
            // Later guesses follow mNextNum; for example, now 30 and next 12 press the down arrow.
            press(stage, (guess == 0 ? now < 49 : next > now) ? "mUpArrow" : "mDownArrow");
            int made = guess + 1;
            assertTrue(app.runUntil(() -> (Integer) JackpotJobTest.get(sc, "mNumGuesses") == made, 5000));
        }
        boolean over = app.runUntil(done, 15000);
        // Read after the game ends, so it holds the final total that the test compares with what
        // was paid.
        shown[0] = (Float) JackpotJobTest.get(sc, "mTotalBonusWin");
        return over;
    }

    /** Code Breaker: enters the codes 0..7 with the red (1) and green (0) buttons, lowest bit first. */
    static boolean codeBreaker(AppDriver app, BaseStage stage, BooleanSupplier done) {
        app.runUntil(() -> JackpotJobTest.get(stage.getScene(), "mRedBtn") != null, 10000);
        app.runUntil(() -> false, 1000);
        // Stops early once done holds. Each code is three presses, followed by up to 700 ms of
        // waiting for done.
        for (int c = 0; c < 8 && !done.getAsBoolean(); c++) {
            for (int i = 0; i < 3; i++) {
                // Bit i of c picks the button: c = 6 (binary 110) gives green, red, red.
                press(stage, (c >> i & 1) == 1 ? "mRedBtn" : "mGreenBtn");
                app.runUntil(() -> false, 100);
            }
            app.runUntil(done, 700);
        }
        return app.runUntil(done, 5000);
    }
}

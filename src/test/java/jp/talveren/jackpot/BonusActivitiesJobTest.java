package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.funzio.pure2D.BaseStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.bonus.BonusGameActivity;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BonusActivitiesJobTest {
    /** Bonus Hall rows: 61 maps to no activity; 8 calavera, 37 panda, 16 hi-low, 14 martian. Its other rows reach their
     *  activities; under BonusPlay's generic touch driver they do not all play to the end yet (60 bubble pop only at times). */
    static final int[] GAMES = {61, 8, 37, 16, 14};

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void bonusWonOnASpinPlaysToGameCompleteAndPays() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.endFinished = true;
        SlotActivity slot = BonusPlay.openSlot(app, 10090);
        assertTrue(app.runUntil(() -> slot.getMainScene().mSlotMachine != null && slot.getMainScene().mSlotMachine.isReady(), 30000));
        slot.findViewById(R.id.spinButton).performClick(); // a plain first spin: its level-up comes before the bonus games
        app.runUntil(() -> false, 3000);
        for (int id : GAMES) {
            assertTrue(app.runUntil(() -> slot.getMainScene().mSlotMachine != null && slot.getMainScene().mSlotMachine.isReady(), 30000));
            int done = StandInServer.count("bonus.bonus", "game_complete"), n = app.activities.size();
            BonusPlay.spin(app, slot, id);
            if (id == 61) { // no activity: the random result is sent at once
                assertTrue(app.runUntil(() -> StandInServer.count("bonus.bonus", "game_complete") > done, 15000));
                assertEquals(n, app.activities.size());
                Field rp = SlotActivity.class.getDeclaredField("mRandomBonusGameRequestParams"); // cleared once the machine got the result
                rp.setAccessible(true);
                assertTrue(app.runUntil(() -> { try { return rp.get(slot) == null; } catch (Exception e) { return false; } }, 15000));
                continue;
            }
            assertTrue(app.runUntil(() -> app.activities.size() > n && app.top() instanceof BonusGameActivity, 30000));
            Activity bonus = app.top();
            BaseStage stage = (BaseStage) bonus.findViewById(R.id.stage);
            double money = StandInServer.player().money;
            assertTrue(bonus.getClass().getSimpleName(), BonusPlay.play(app, stage, () -> StandInServer.count("bonus.bonus", "game_complete") > done, 25000));
            List<StandInServer.Request> rs = StandInServer.requests();
            String body = rs.get(rs.size() - 1).body;
            assertTrue(body, body.contains("game_complete") && body.contains("[0,[")); // bonus index 0, then the picks
            assertTrue(app.runUntil(() -> BonusPlay.reward(bonus) != null, 10000)); // not row 61's late dialog over the machine
            View d = BonusPlay.reward(bonus).getView();
            double won = StandInServer.player().money - money;
            assertEquals(String.format("%,.2f", won), ((TextView) d.findViewById(R.id.tv_bonus_coins_won)).getText().toString());
            d.findViewById(R.id.btn_ok).performClick();
            assertTrue(app.runUntil(() -> bonus.isDestroyed(), 10000));
            assertTrue(StandInServer.player().bonusGames.isEmpty());
        }
    }
}

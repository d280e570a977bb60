package jp.talveren.jackpot;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.funzio.pure2D.BaseStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.bonus.BonusGameActivity;
import standin.server.StandInServer;

/** Issue 12: the bonus games of casino/bonus/* that play to the end on Bonus Bonanza, won on a spin and played through its scene's touch handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BonusGamesTest {
    /** ChestGeneric, Farm, Diamond, FashionFever, OceanCruise. */
    static final int[] GAMES = {6, 7, 9, 10, 11};

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void bonusGamesWonOnASpinPlayToGameCompleteAndPay() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.endFinished = true;
        app.pauseCallers = true;
        SlotActivity slot = BonusPlay.openSlot(app, 10077);
        Field rf = BonusGameActivity.class.getDeclaredField("mSceneReady");
        rf.setAccessible(true);
        for (int id : GAMES) {
            int done = StandInServer.count("bonus.bonus", "game_complete");
            assertTrue(app.runUntil(() -> slot.getMainScene().mSlotMachine != null && slot.getMainScene().mSlotMachine.isReady(), 20000));
            BonusPlay.spin(app, slot, id);
            int n = app.activities.size();
            assertTrue("game " + id + " reached", app.runUntil(() -> app.activities.size() > n && app.top() instanceof BonusGameActivity, 30000));
            Activity bonus = app.top();
            app.runUntil(() -> { try { return (Boolean) rf.get(bonus); } catch (Exception e) { return false; } }, 10000);
            assertTrue(bonus.getClass().getSimpleName() + " complete", BonusPlay.play(app, (BaseStage) bonus.findViewById(R.id.stage),
                    () -> StandInServer.count("bonus.bonus", "game_complete") > done, 25000));
            assertTrue(app.runUntil(() -> BonusPlay.reward(bonus) != null, 10000));
            BonusPlay.reward(bonus).getView().findViewById(R.id.btn_ok).performClick();
            assertTrue(app.runUntil(bonus::isDestroyed, 5000));
        }
    }
}

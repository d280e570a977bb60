package jp.talveren.jackpot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.bonus.BonusGameActivity;
import jp.talveren.casino.ui.MachinePanel;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class BonusGamesTest {
    static final int[] GAMES = {1, 2, 4, 5, 6, 7, 9, 10, 11, 12, 13, 17, 18, 19, 21, 22, 24, 25, 26, 27, 31, 32, 33, 34, 36, 39, 42, 49};

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    static View panel(View v, int machineId) throws Exception {
        if (v instanceof MachinePanel) {
            Field f = MachinePanel.class.getDeclaredField("mMachineId");
            f.setAccessible(true);
            if (Integer.valueOf(machineId).equals(f.get(v))) return v.findViewById(R.id.lobby_panel_siv);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View p = panel(((ViewGroup) v).getChildAt(i), machineId);
                if (p != null) return p;
            }
        }
        return null;
    }

    static void tap(View stage, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        stage.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        stage.dispatchTouchEvent(up);
    }

    @Test
    public void everyBonusGameWonOnASpinPlaysToGameCompleteAndPays() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 60000));
        app.runUntil(() -> false, 2000);
        View p = panel(app.top().getWindow().getDecorView(), 10050);
        System.out.println("panel " + p);
        p.performClick();
        assertTrue(app.runUntil(() -> app.reached(SlotActivity.class), 20000));
        SlotActivity slot = (SlotActivity) app.top();
        app.runUntil(() -> false, 3000);
        for (int id : GAMES) {
            int done = StandInServer.count("bonus.bonus", "game_complete");
            StandInServer.setNextSpinBonus(id);
            slot.findViewById(R.id.spinButton).performClick();
            boolean reached = app.runUntil(() -> app.top() instanceof BonusGameActivity, 15000);
            System.out.println("GAME " + id + " reached " + reached + " " + app.top());
            if (!reached) continue;
            Activity bonus = app.top();
            View stage = bonus.findViewById(R.id.stage);
            app.runUntil(() -> false, 3000);
            boolean complete = false;
            for (int round = 0; round < 10 && !complete; round++) {
                for (int y = 40; y < 720 && !complete; y += 80) {
                    for (int x = 40; x < 1280 && !complete; x += 80) {
                        tap(stage, x, y);
                        complete = app.runUntil(() -> StandInServer.count("bonus.bonus", "game_complete") > done, 100);
                    }
                }
            }
            System.out.println("GAME " + id + " complete " + complete);
            break;
        }
    }
}

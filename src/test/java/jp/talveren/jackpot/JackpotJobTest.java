package jp.talveren.jackpot;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.talveren.casino.activities.JackpotActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.ui.MachinePanel;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class JackpotJobTest {
    static MachinePanel panel(View v, int id) throws Exception {
        if (v instanceof MachinePanel) {
            Field f = MachinePanel.class.getDeclaredField("mMachineId");
            f.setAccessible(true);
            System.out.println("panel " + f.get(v) + " shown=" + v.isShown());
            if (Integer.valueOf(id).equals(f.get(v))) return (MachinePanel) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MachinePanel p = panel(((ViewGroup) v).getChildAt(i), id);
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void job() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.launch();
        app.runUntil(() -> app.reached(LobbyActivity.class), 120000);
        app.runUntil(() -> false, 3000);
        MachinePanel p = panel(app.top().getWindow().getDecorView(), 10020);
        p.findViewById(R.id.lobby_panel_siv).performClick();
        app.runUntil(() -> app.reached(JackpotActivity.class), 20000);
        app.runUntil(() -> false, 15000);
        for (StandInServer.Request r : StandInServer.requests()) System.out.println("req " + r);
    }
}

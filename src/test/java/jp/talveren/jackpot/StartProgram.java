/*
 * Runs the app once from launch to the lobby against the loopback server and saves a lobby
 * screenshot. It asserts nothing and only prints whether the lobby was reached, so it never fails
 * on that.
 */
package jp.talveren.jackpot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.talveren.casino.activities.LobbyActivity;

/**
 * The program's start (README): the stand-in server and CDN on loopback, then the app from its
 * launcher through server time, login and the game data to the lobby. Screens go to target/screens.
 * Run with: mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartProgram {
    @Test
    public void run() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(true);
        app.launch();
        boolean lobby = app.runUntil(() -> app.reached(LobbyActivity.class), 120000);
        // The condition is never true, so this just lets the lobby run three more seconds before
        // the snapshot.
        app.runUntil(() -> false, 3000);
        app.snapshot("LobbyActivity");
        System.out.println(lobby ? "reached the lobby" : "did not reach the lobby");
    }
}

/*
 * Drives the app from its launcher against the loopback server in two cases. With the server up,
 * it checks that the app asks the server time first, loads the game once, fills the machine tables
 * and reaches the lobby. With the server down, it checks that login shows the retry dialog and
 * that its positive button, pressed after the server starts, reaches the lobby.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.vo.MachineVO;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartTest {

    /**
     * Runs after every test, even a failed one, so a server left running does not carry into the
     * next test.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void launcherLogsInDownloadsTheGameDataAndOpensTheLobby() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 60000));
        assertEquals(1, StandInServer.count("start.game", "load"));
        assertTrue(StandInServer.requests().get(0).path.contains("check_server_time"));
        // the lobby's machines are the active rows of the DB the CDN served
        assertFalse(MachineVO.SORTED_ACTIVE_MACHINES.isEmpty());
        assertNotNull(MachineVO.getLightData(10001));
    }

    @Test
    public void serverDownGivesTheRetryDialogAndRetryLogsIn() throws Exception {
        // Stops any server a previous test left, so the launch's login fails.
        StandInServer.stop();
        AppDriver app = new AppDriver(false);
        FragmentActivity main = (FragmentActivity) app.launch();
        assertTrue(app.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("login_dialog") != null, 60000));
        AlertDialogFragment dialog = (AlertDialogFragment) main.getSupportFragmentManager().findFragmentByTag("login_dialog");
        assertFalse(app.reached(LobbyActivity.class));

        AppDriver.startServer();
        // The server is started before the click so the retried login finds it.
        dialog.getView().findViewById(R.id.btn_positive).performClick();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 60000));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("login_dialog"));
    }
}

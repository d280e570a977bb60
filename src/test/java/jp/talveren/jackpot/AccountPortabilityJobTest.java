package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.MainActivity;
import jp.talveren.casino.dialogs.MenuDialogFragment;
import jp.talveren.casino.dialogs.OptionsDialogFragment;
import jp.talveren.casino.dialogs.social.FbLoginPromptDialog;
import jp.talveren.casino.dialogs.social.SocialSwitchAccountsDialog;
import jp.talveren.casino.util.AccountPortabilityRequestHelper;
import jp.talveren.jackpot.CasinoApplication;
import standin.server.StandInServer;

/** A Facebook sign-in links the player; on another device the same user switches to that player; options restore; invalid session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AccountPortabilityJobTest {
    static final String FB_USER = "{\"id\":\"4242\",\"first_name\":\"Ann\",\"last_name\":\"Lee\"}";
    AppDriver app;

    @Test
    public void linkSwitchRestore() throws Exception {
        AppDriver.startServer();
        app = new AppDriver(false);
        app.launch();
        LobbyActivity lobby = lobby(0);
        String udid = CasinoApplication.getUdid();

        // first device: Facebook sign-in links the new Facebook user to this player
        signInFacebook(lobby);
        assertTrue(app.runUntil(() -> StandInServer.count("accounts", "get_player_list") == 1, 5000));
        assertEquals(1, StandInServer.count("accounts", "link_device_to_new_provider"));
        StandInServer.Player first = StandInServer.player(udid);
        assertEquals("[facebook:4242]", first.providers.toString());
        first.money = 77777;

        // second device (this app, its first player now on another device id; no Facebook session yet)
        StandInServer.moveDevice(udid, "first-device");
        Session.openForTest(null, null, null);
        AccountPortabilityRequestHelper.disconnectFacebookModel();
        relaunch(app.top());
        lobby = lobby(app.activities.size() - 2);
        assertEquals("50,000.00", ((TextView) lobby.findViewById(R.id.coins_value_tv)).getText().toString());
        signInFacebook(lobby);
        SocialSwitchAccountsDialog sw = await(SocialSwitchAccountsDialog.class);
        ListView rows = (ListView) sw.getView().findViewById(R.id.accounts_list_view);
        assertTrue(app.runUntil(() -> rows.getChildCount() == 2, 3000));
        PurchaseJobTest.click(loadRow(rows).findViewById(R.id.select_profile_btn));
        // this device's player has no provider: the switch warns first
        assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        int n = app.activities.size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        lobby = lobby(n);
        assertEquals(1, StandInServer.count("accounts", "link_device_to_existing_provider"));
        assertEquals(first, StandInServer.player(udid));
        assertEquals("77,777.00", ((TextView) lobby.findViewById(R.id.coins_value_tv)).getText().toString());

        // restore from options: the device's other player
        OptionsDialogFragment options = options(lobby);
        assertTrue(app.runUntil(() -> options.getView().findViewById(R.id.funzio_account_btn).isEnabled(), 3000));
        PurchaseJobTest.click(options.getView().findViewById(R.id.funzio_account_btn));
        ListView players = (ListView) await(SocialSwitchAccountsDialog.class).getView().findViewById(R.id.accounts_list_view);
        assertTrue(app.runUntil(() -> players.getChildCount() == 2, 3000));
        n = app.activities.size();
        PurchaseJobTest.click(loadRow(players).findViewById(R.id.select_profile_btn));
        lobby = lobby(n);
        assertEquals(1, StandInServer.count("accounts", "set_device_player_id"));
        assertEquals("50,000.00", ((TextView) lobby.findViewById(R.id.coins_value_tv)).getText().toString());

        // an expired session: opening the options asks the player list, which answers INVALID_SESSION; the alert shows once
        PurchaseJobTest.click(PurchaseJobTest.find(lobby.getWindow().getDecorView(), "Settings"));
        MenuDialogFragment menu = await(MenuDialogFragment.class);
        StandInServer.player(udid).sessionId = "expired";
        int lists = StandInServer.count("accounts", "get_player_list");
        PurchaseJobTest.click(menu.getView().findViewById(R.id.btn_mainmenu_options));
        assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        app.runUntil(() -> false, 1000);
        assertEquals(lists + 1, StandInServer.count("accounts", "get_player_list"));
        assertEquals("You've been logged out. Please relaunch the game.", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof android.app.AlertDialog
                && String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) x).getMessage()).contains("logged out")).count());
    }

    /** Signing in again with a provider already linked to this device only asks the player list; signing out in options unlinks it. */
    @Test
    public void sameDeviceSignInAndSignOut() throws Exception {
        AppDriver.startServer();
        app = new AppDriver(false);
        app.launch();
        LobbyActivity lobby = lobby(0);
        signInFacebook(lobby);
        assertTrue(app.runUntil(() -> StandInServer.count("accounts", "get_player_list") == 1, 5000));

        Session.openForTest(null, null, null); // the Facebook session ended
        AccountPortabilityRequestHelper.disconnectFacebookModel();
        app.endFinished = true; // the social screen ends as on a device (its Facebook observer goes)
        app.top().finish();
        signInFacebook(lobby);
        assertTrue(app.runUntil(() -> StandInServer.count("accounts", "get_player_list") == 2, 5000));
        assertEquals(1, StandInServer.count("accounts", "link_device_to_new_provider"));
        assertEquals(0, StandInServer.count("accounts", "check_for_existing_account"));
        assertEquals(null, app.shown(SocialSwitchAccountsDialog.class));

        OptionsDialogFragment options = options(app.top());
        PurchaseJobTest.click(options.getView().findViewById(R.id.fb_account_btn));
        PurchaseJobTest.click(await(jp.talveren.casino.dialogs.DisconnectFacebookDialogFragment.class).getView().findViewById(R.id.btn_yes));
        assertTrue(app.runUntil(() -> StandInServer.count("accounts", "logged_out_existing_provider") == 1, 5000));
        app.runUntil(() -> false, 1000);
        assertTrue(StandInServer.player(CasinoApplication.getUdid()).providers.isEmpty());
    }

    void signInFacebook(LobbyActivity lobby) {
        int checks = StandInServer.count("accounts", "check_linked_to_existing_account");
        Session.openForTest("fb-token", FB_USER, null);
        PurchaseJobTest.click(PurchaseJobTest.find(lobby.getWindow().getDecorView(), "Social"));
        PurchaseJobTest.click(await(FbLoginPromptDialog.class).getView().findViewById(R.id.login_facebook_button));
        assertTrue(app.runUntil(() -> StandInServer.count("accounts", "check_linked_to_existing_account") > checks, 5000));
        app.runUntil(() -> false, 1000);
    }

    /** The row of the other player (its button says load, the current one's says use). */
    static android.view.View loadRow(ListView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) if (PurchaseJobTest.find(rows.getChildAt(i), rows.getContext().getString(R.string.profile_load)) != null) return rows.getChildAt(i);
        return null;
    }

    OptionsDialogFragment options(Activity a) {
        PurchaseJobTest.click(PurchaseJobTest.find(a.getWindow().getDecorView(), "Settings"));
        PurchaseJobTest.click(await(MenuDialogFragment.class).getView().findViewById(R.id.btn_mainmenu_options));
        return await(OptionsDialogFragment.class);
    }

    void relaunch(Activity a) {
        a.startActivity(new Intent(a, MainActivity.class));
    }

    /** Waits for the lobby that comes after activity number n, and closes its welcome. */
    LobbyActivity lobby(int n) {
        assertTrue(app.runUntil(() -> app.activities.size() > n + 1 && app.top() instanceof LobbyActivity, 40000));
        app.runUntil(() -> false, 2500);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            android.view.View b = PurchaseJobTest.find(d.getWindow().getDecorView(), "Let's play");
            PurchaseJobTest.click(b != null ? b : PurchaseJobTest.find(d.getWindow().getDecorView(), "Close"));
        }
        app.runUntil(() -> false, 500);
        return (LobbyActivity) app.top();
    }


    <T extends Fragment> T await(Class<T> cls) {
        assertTrue(cls.getSimpleName(), app.runUntil(() -> app.shown(cls) != null, 5000));
        return app.shown(cls);
    }
}

/*
 * Walks the lobby's menu dialogs and the guest naming flow against StandInServer, through the Ui
 * and BonusPlay helpers. menu() sends a MENU key to the top activity, clicks a button in the
 * MenuDialogFragment and waits for the dialog it opens; awaitCount() waits until the server has
 * seen a profile call at least n times. The main test changes the name, avatar and options, exits,
 * then relaunches to check that the options persisted and take effect in a slot machine. The
 * second test logs in as a guest and names the player in TellUs.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.*;
import jp.talveren.casino.sounds.CasinoSoundManager;
import standin.server.StandInServer;

/** Welcome, menu, profile names and avatar, options kept and acted on over a restart, exit, rate-me, coming soon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ProfileMenuJobTest {
    AppDriver app;

    void awaitCount(String m, int n) {
        // Uses >= so extra calls do not fail the wait; the message names the method and the count.
        assertTrue(m + " x" + n, app.runUntil(() -> StandInServer.count("profile.profile", m) >= n, 10000));
        // Gives the response 300 ms to be applied to the screen.
        app.runUntil(() -> false, 300);
    }

    <T extends Fragment> T menu(int button, Class<T> cls) {
        // The key-down event goes straight to onKeyDown, without a key-up.
        app.top().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Ui.click(app, Ui.await(app, MenuDialogFragment.class), button);
        return Ui.await(app, cls);
    }

    boolean checked(Fragment f, int id) {
        return ((ToggleButton) f.getView().findViewById(id)).isChecked();
    }

    @Test
    public void profileMenuOptionsExit() throws Exception {
        AppDriver.startServer();
        app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        Ui.click(app, Ui.await(app, WelcomeDialogFragment.class), R.id.btn_lets_play);

        ProfileDialogFragment profile = menu(R.id.btn_mainmenu_profile, ProfileDialogFragment.class);
        TextView name = (TextView) profile.getView().findViewById(R.id.player_name);
        assertEquals("Player ID: INV-000-001", ((TextView) profile.getView().findViewById(R.id.invite_code)).getText().toString());
        String[] names = {"Alice", "Bob", " "};
        for (int i = 0; i < names.length; i++) {
            Ui.click(app, profile, R.id.btn_edit);
            if (i == 0) app.snapshotDialog("profile editing");
            ((EditText) profile.getView().findViewById(R.id.player_name_edit)).setText(names[i]);
            Ui.click(app, profile, R.id.btn_save);
            awaitCount("save_username", i + 1);
            // The third name is blank, so the shown name stays "Bob" even though a save request is
            // still sent.
            assertEquals(i < 2 ? names[i] : "Bob", name.getText().toString());
        }
        assertEquals("Bob", StandInServer.player().username);
        AlertDialogFragment refused = Ui.shown(app, AlertDialogFragment.class);
        // The blank name leaves an alert with the different_name message.
        assertEquals(app.top().getString(R.string.different_name), ((TextView) refused.getView().findViewById(R.id.alert_message)).getText().toString());
        Ui.click(app, refused, R.id.btn_positive);

        Ui.click(app, profile, R.id.avatar_pic);
        AvatarSelectDialogFragment avatars = Ui.await(app, AvatarSelectDialogFragment.class);
        awaitCount("get_all_avatar", 1);
        app.snapshotDialog("avatar select"); // its avatars loaded
        // Clicking avatar_1 inside the pager leads to avatarId 2 on the server.
        avatars.getView().findViewById(R.id.select_pager).findViewById(R.id.avatar_1).findViewById(R.id.border_siv).performClick();
        awaitCount("save_avatar_id", 1);
        assertEquals(2, StandInServer.player().avatarId);
        // The avatar dialog closes itself after the pick.
        assertNull(Ui.shown(app, AvatarSelectDialogFragment.class));
        Ui.click(app, Ui.shown(app, ProfileDialogFragment.class), R.id.btn_close);
        Ui.click(app, Ui.await(app, MenuDialogFragment.class), R.id.btn_close);

        OptionsDialogFragment options = menu(R.id.btn_mainmenu_options, OptionsDialogFragment.class);
        // Toggles auto-spin on and sound effects and music off.
        for (int id : new int[] {R.id.auto_spin_tb, R.id.soundfx_tb, R.id.music_tb}) Ui.click(app, options, id);
        CasinoPreferences prefs = CasinoPreferences.getInstance();
        CasinoSoundManager sound = CasinoSoundManager.getInstance();
        assertTrue(prefs.isAutoSpin());
        // Preferences and sound manager must agree that both sounds are off.
        assertFalse(prefs.isSoundEnabled() || prefs.isMusicEnabled() || sound.isSoundEnabled() || sound.isMediaEnabled());
        options.getView().findViewById(R.id.support_button).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does; peeking
        // does not consume it.
        Intent mail = shadowOf(app.top()).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Ui.click(app, options, R.id.about_button);
        Ui.click(app, Ui.await(app, AboutSlotsDialogFragment.class), R.id.btn_close);
        Ui.click(app, Ui.await(app, OptionsDialogFragment.class), R.id.terms_of_service);
        Ui.click(app, Ui.await(app, TermsOfServiceDialogFragment.class), R.id.btn_close);
        Ui.click(app, Ui.await(app, MenuDialogFragment.class), R.id.btn_close);
        // No menu dialog of any BaseDialogFragment type is left showing.
        assertNull(Ui.shown(app, BaseDialogFragment.class));

        // a machine not out yet (last in the lobby) says so
        for (int i = 0; i < 2; i++) Ui.click(app, Ui.find(app.top().getWindow().getDecorView(), "Next Lobby"));
        app.snapshot("lobby last page");
        BonusPlay.panel(app.top().getWindow().getDecorView(), 10099).performClick();
        Ui.click(app, Ui.await(app, ComingSoonDialogFragment.class), R.id.btn_ok);
        assertNull(Ui.shown(app, ComingSoonDialogFragment.class));

        // Set before the exit so the driver finishes activities during shutdown.
        app.endFinished = true;
        app.top().onBackPressed();
        Ui.click(app, Ui.await(app, ExitDialogFragment.class), R.id.btn_yes);
        // Confirming the exit destroys every activity the driver started.
        for (Activity a : app.activities) assertTrue(a + " destroyed", a.isDestroyed());

        // the fifth start asks for a rating; the options hold
        StandInServer.player().gameLoads = 4;
        app.launch();
        assertTrue(app.runUntil(() -> app.top() instanceof LobbyActivity, 120000));
        Ui.click(app, Ui.await(app, RateMeDialogFragment.class), R.id.btn_later);
        // Sound stays off after the restart, even before the options are opened.
        assertFalse(sound.isSoundEnabled() || sound.isMediaEnabled());
        options = menu(R.id.btn_mainmenu_options, OptionsDialogFragment.class);
        assertTrue(checked(options, R.id.auto_spin_tb));
        assertFalse(checked(options, R.id.soundfx_tb) || checked(options, R.id.music_tb));
        Ui.click(app, options, R.id.btn_close);
        Ui.click(app, Ui.await(app, MenuDialogFragment.class), R.id.btn_close);

        // a machine opens in auto-spin; turned off there, it spins once a tap; a bonus with no game yet says so
        BonusPlay.panel(app.top().getWindow().getDecorView(), 10090).performClick();
        // Waits for the machine to be ready, not just on top.
        assertTrue(app.runUntil(() -> app.top() instanceof SlotActivity && ((SlotActivity) app.top()).isReady(), 30000));
        SlotActivity slot = (SlotActivity) app.top();
        TextView spin = (TextView) slot.findViewById(R.id.spinText);
        // The spin label reads auto_spin because the option persisted.
        assertEquals(slot.getString(R.string.auto_spin), spin.getText().toString());
        Ui.click(app, menu(R.id.btn_mainmenu_options, OptionsDialogFragment.class), R.id.auto_spin_tb);
        assertEquals(slot.getString(R.string.spin), spin.getText().toString());
        Ui.click(app, Ui.shown(app, OptionsDialogFragment.class), R.id.btn_close);
        Ui.click(app, Ui.await(app, MenuDialogFragment.class), R.id.btn_close);
        BonusPlay.spin(app, slot, 61);
        // the first spin's level up and the machine it unlocks come first
        for (int i = 0; i < 4 && !app.runUntil(() -> Ui.shown(app, BonusComingSoonDialogFragment.class) != null, 3000); i++) Ui.clickDialog("Close");
        BonusComingSoonDialogFragment soon = Ui.await(app, BonusComingSoonDialogFragment.class);
        assertEquals(slot.getString(R.string.bonus_soon), ((TextView) soon.getView().findViewById(R.id.you_won)).getText().toString());
        Ui.click(app, soon, R.id.btn_ok);
        assertNull(Ui.shown(app, BonusComingSoonDialogFragment.class));
    }

    /** A guest at the first entry names themselves in TellUs; an empty name is refused. */
    @Test
    public void guestNamesThemselves() throws Exception {
        AppDriver.startServer();
        // loginScreen makes the FbLoginPromptDialog appear after the welcome dialog.
        StandInServer.loginScreen = true;
        StandInServer.startingName = "Guest";
        app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        Ui.click(app, Ui.await(app, WelcomeDialogFragment.class), R.id.btn_lets_play);
        Ui.click(app, Ui.await(app, jp.talveren.casino.dialogs.social.FbLoginPromptDialog.class), R.id.login_guest_button);
        TellUsDialogFragment tell = Ui.await(app, TellUsDialogFragment.class);
        TextView name = (TextView) tell.getView().findViewById(R.id.tell_us_tv);
        EditText edit = (EditText) tell.getView().findViewById(R.id.tell_us_et);
        Ui.click(app, tell, R.id.tell_us_edit_btn);
        edit.setText("");
        // The Done action submits the empty name, and the request is still sent.
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        awaitCount("save_username", 1);
        Ui.click(app, Ui.await(app, AlertDialogFragment.class), R.id.btn_positive);
        // The server keeps the old name after the refusal.
        assertEquals("Guest", StandInServer.player().username);
        edit.setText("Carol");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        awaitCount("save_username", 2);
        // The accepted name shows in TellUs and is stored on the server.
        assertEquals("Carol", name.getText().toString());
        assertEquals("Carol", StandInServer.player().username);
    }
}

/*
 * Walks one session through the app, with StandInServer answering and Session.openForTest setting
 * what Facebook reports. It covers a friend code entered from a startup popup, a login refused
 * while signed out, then the social hub: friends, profile, a gift, the requests tab with and
 * without the server, the gifts, referral and settings tabs, and a logout. The steps share the
 * server's player, so their order matters. The gift sent to Ann is why she is missing from the
 * gifts tab and why Send Gifts reads 1/50.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.social.SocialActivity;
import jp.talveren.casino.dialogs.*;
import jp.talveren.casino.dialogs.social.*;
import standin.server.StandInServer;

/** The social hub behind the Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SocialJobTest {
    /**
     * Set at the start of socialHub; the helpers below read it, so they can run only after that.
     */
    AppDriver app;

    /**
     * Builds a popup record for StandInServer.showPopup; only id and type vary, and the title
     * repeats the type.
     */
    static Map<String, Object> popup(int id, String type) {
        return new HashMap<>(Map.of("id", id, "type", type, "is_android", true, "title", type, "display_location", "all",
                "start_date", "2020-01-01 00:00:00", "end_date", "2099-01-01 00:00:00", "data", Map.of()));
    }

    /**
     * Fills the three code boxes, taps add, and waits until the server has seen expectedCalls
     * set_invited_by calls in all, so the count is cumulative across calls. The extra 500 ms lets
     * the answer reach the dialog.
     */
    void enterFriendCode(Fragment dialog, String part1, String part2, String part3, int expectedCalls) {
        int[] ids = {R.id.et_friend_code_1, R.id.et_friend_code_2, R.id.et_friend_code_3};
        String[] parts = {part1, part2, part3};
        for (int i = 0; i < 3; i++) ((EditText) dialog.getView().findViewById(ids[i])).setText(parts[i]);
        Ui.click(app, dialog, R.id.btn_friend_code_add);
        assertTrue(app.runUntil(() -> StandInServer.count("profile.profile", "set_invited_by") == expectedCalls, 10000));
        app.runUntil(() -> false, 500);
    }

    /**
     * Waits for the text to appear in the list, then climbs from the matching view up to the
     * list's direct child, so the caller gets the whole row and can find its buttons.
     */
    View row(SocialActivity social, int list, String text) {
        assertTrue(text, app.runUntil(() -> Ui.find(social.findViewById(list), text) != null, 10000));
        View v = Ui.find(social.findViewById(list), text);
        while (v.getParent() != social.findViewById(list)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void socialHub() throws Exception {
        AppDriver.startServer();
        // Queued before launch, so the popup is already waiting when the lobby comes up.
        StandInServer.showPopup(popup(60, "friend_code_info"), Map.of());
        // A session with no token or profile, so the first login attempt below runs signed out.
        Session.openForTest(null, null, null);
        app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        LobbyActivity lobby = (LobbyActivity) app.top();
        Ui.click(app, Ui.await(app, WelcomeDialogFragment.class), R.id.btn_lets_play);
        // a friend's code: an unknown one is refused, the friend's accepted
        Ui.click(app, Ui.await(app, InvitedByFriendDialog.class), R.id.btn_okay);
        EnterFriendCodeDialog enter = Ui.await(app, EnterFriendCodeDialog.class);
        // The server is asked once and refuses the unknown code, so the dialog stays open for the
        // second try.
        enterFriendCode(enter, "ABC", "DEF", "GHI", 1);
        assertNotNull(Ui.shown(app, EnterFriendCodeDialog.class));
        // The second call, two in all, is accepted; the dialog closes and the server stores the
        // three parts joined together.
        enterFriendCode(enter, "FRI", "000", "501", 2);
        assertNull(Ui.shown(app, EnterFriendCodeDialog.class));
        assertEquals("FRI000501", StandInServer.player().invitedBy);

        // signed out: the prompt's login is refused
        Ui.click(app, Ui.find(lobby.getWindow().getDecorView(), "Social"));
        Ui.click(app, Ui.await(app, FbLoginPromptDialog.class), R.id.login_facebook_button);
        app.runUntil(() -> false, 1000);
        assertFalse(lobby.isFbAuthed());
        assertFalse(app.reached(SocialActivity.class));

        // signed in: the hub lists the friends
        Session.openForTest("tok", "{\"id\":\"500\",\"first_name\":\"Tess\",\"last_name\":\"Ter\",\"name\":\"Tess Ter\"}",
                "{\"data\":[{\"id\":\"501\",\"name\":\"Ann Friend\"},{\"id\":\"502\",\"name\":\"Bo Pal\"}]}");
        // Now the session carries a token, player 500 and friends 501 and 502, so the same taps
        // reach SocialActivity.
        Ui.click(app, Ui.find(lobby.getWindow().getDecorView(), "Social"));
        Ui.click(app, Ui.await(app, FbLoginPromptDialog.class), R.id.login_facebook_button);
        assertTrue(app.runUntil(() -> app.top() instanceof SocialActivity, 20000));
        SocialActivity social = (SocialActivity) app.top();
        assertTrue(lobby.isFbAuthed());
        // The row is kept because its Profile and gift buttons are used further down.
        View ann = row(social, R.id.lv_friends_list, "Ann Friend");
        row(social, R.id.lv_friends_list, "Bo Pal");
        app.snapshot("social_friends");
        Ui.click(app, Ui.find(ann, "Profile"));
        ProfileDialogFragment profile = Ui.await(app, ProfileDialogFragment.class);
        // Ann's ID is the friend code entered above, grouped with dashes.
        assertTrue(Ui.texts(profile.getView()).contains("[Ann Friend][7][12,345.00][Player ID: FRI-000-501]"));
        Ui.click(app, profile, R.id.btn_close);
        // a gift through the Facebook request dialog
        Ui.click(app, Ui.find(ann, social.getString(R.string.send_gifts)));
        // The gift button opens a Facebook WebDialog; completing it with a request id and
        // recipient 501 plays back the answer it would give on success.
        WebDialog fb = (WebDialog) ShadowDialog.getLatestDialog();
        Bundle sent = new Bundle();
        sent.putString("request", "fbreq1");
        sent.putString("to[0]", "501");
        fb.complete(sent, null);
        assertTrue(app.runUntil(() -> StandInServer.count("social.social", "send_request") >= 1, 10000));
        app.runUntil(() -> false, 500);
        // The client forwards the request id and recipient to send_request, and Ann's row switches
        // to the sent label.
        assertTrue(StandInServer.player().sentRequests.get(0).contains("\"id\":\"fbreq1\",\"recipient_id\":\"501\""));
        assertNotNull(Ui.find(ann, social.getString(R.string.gifts_btn_gift_sent)));
        // requests with no answer: the tab shows none and its wait dialog closes; once the server is back they are listed
        StandInServer.stop();
        Ui.click(app, social.findViewById(R.id.tb_requests));
        // Allows up to 60 s for the failed load to settle on the empty layout.
        assertTrue(app.runUntil(() -> social.findViewById(R.id.no_requests_layout).isShown(), 60000));
        assertFalse(WaitDialog.isActive());
        StandInServer.start(AppDriver.PORT);
        // Leaving the tab and coming back makes the requests load again, now with the server up.
        Ui.click(app, social.findViewById(R.id.tb_friends));
        // requests: the gift accepted, the coin request declined
        Ui.click(app, social.findViewById(R.id.tb_requests));
        double money = StandInServer.player().money;
        Ui.click(app, row(social, R.id.lv_requests, "Ann Friend sent you a mystery gift").findViewById(R.id.btn_right));
        assertTrue(app.runUntil(() -> StandInServer.count("social.social", "accept_request") == 1, 10000));
        // Accepting the mystery gift adds 500 coins on the server.
        assertEquals(money + 500, StandInServer.player().money, 0.01);
        app.runUntil(() -> false, 500);
        app.snapshot("social_requests");
        Ui.click(app, row(social, R.id.lv_requests, social.getString(R.string.coin_request)).findViewById(R.id.btn_left));
        assertTrue(app.runUntil(() -> StandInServer.count("social.social", "decline_request") == 1, 10000));
        // btn_left declines the coin request; the gift was already accepted, so no request is
        // left.
        assertTrue(StandInServer.player().socialRequests.isEmpty());
        // gifts, referral invites by SMS and e-mail, settings
        Ui.click(app, social.findViewById(R.id.tb_gifts));
        app.runUntil(() -> false, 1000);
        String gifts = Ui.texts(social.findViewById(R.id.tab_content)); // Ann, just sent a gift, waits out her cooldown
        assertTrue(gifts, gifts.contains("[Bo Pal]") && !gifts.contains("Ann Friend"));
        app.snapshot("social_gifts");
        Ui.click(app, social.findViewById(R.id.tb_referral));
        // The tab shows the invite code grouped with dashes; the shares below carry it without the
        // dashes.
        assertTrue(app.runUntil(() -> Ui.texts(social.findViewById(R.id.tab_content)).contains("INV-000-001"), 10000));
        app.snapshot("social_referral");
        for (int id : new int[] {R.id.btn_referral_share_sms, R.id.btn_referral_share_email}) {
            social.findViewById(id).performClick();
            // The started intent wraps the share under EXTRA_INTENT, as a chooser does, so that is
            // where the code is looked for.
            Intent invite = shadowOf(social).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(invite.getData() + "", invite.getExtras().toString().contains("INV000001"));
        }
        Ui.click(app, social.findViewById(R.id.tb_settings));
        assertTrue(app.runUntil(() -> Ui.texts(social.findViewById(R.id.tab_content)).contains("[Send Gifts]"), 5000));
        app.snapshot("social_settings");
        StringBuilder goals = new StringBuilder(); // each goal's progress of its target, ticked when reached: one gift sent
        ViewGroup rows = social.findViewById(R.id.lv_settings_tab_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ProgressBar bar = rows.getChildAt(i).findViewById(R.id.pb_settings_goal);
            goals.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_settings_goal_title)).getText()).append(' ').append(bar.getProgress())
                    .append('/').append(bar.getMax()).append(((CheckBox) rows.getChildAt(i).findViewById(R.id.cb_settings_goal_reached)).isChecked() ? " reached; " : "; ");
        }
        // The rows come in list order; the gift sent earlier accounts for Send Gifts 1/50, and the
        // Facebook goal is ticked.
        assertEquals("Log into Facebook 1/1 reached; Referral Prizes 1/10; Request Coins from Friends 0/50; Send Gifts 1/50; ", goals.toString());
        // log out through the options
        social.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Ui.click(app, Ui.await(app, MenuDialogFragment.class), R.id.btn_mainmenu_options);
        Ui.click(app, Ui.await(app, OptionsDialogFragment.class), R.id.fb_account_btn);
        Ui.click(app, Ui.await(app, DisconnectFacebookDialogFragment.class), R.id.btn_yes);
        app.runUntil(() -> false, 1000);
        // Both the activity's flag and the Facebook session must be closed.
        assertFalse(social.isFbAuthed() || Session.getActiveSession().isOpened());
    }
}

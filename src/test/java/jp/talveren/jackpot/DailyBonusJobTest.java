package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.dialogs.AlertDialogFragment;
import jp.talveren.casino.dialogs.ScratcherDialogFragment;
import jp.talveren.casino.dialogs.SelectMachineDialogFragment;
import jp.talveren.casino.dialogs.social.InviteFriendsStartupPopup;
import jp.talveren.casino.dialogs.social.SpecialBonusCollectDialog;
import jp.talveren.casino.dialogs.social.GoalRewardDialogFragment;
import jp.talveren.casino.dialogs.startup.ConfigurablePopupFragment;
import jp.talveren.casino.dialogs.startup.GiftGiveawayPopup;
import jp.talveren.casino.dialogs.startup.StartupPopupFactory;
import jp.talveren.casino.dialogs.startup.StaticImagePopupFragment;
import jp.talveren.casino.dialogs.startup.StaticTimerPopupFragment;
import jp.talveren.casino.vo.PopupVO;
import standin.server.GameData;
import standin.server.StandInServer;

/** The appointment bonus, scratch cards and the startup popups, from the start to the lobby. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DailyBonusJobTest {
    /**
     * One popup is registered for each of these 23 types, and its id is the index plus one. The
     * first test expects dialogs tagged popup_1 through popup_23.
     */
    static final String[] TYPES = {"generic", "xpromo", "promo_pack", "generic_timer", "generic_text", "betatest", "invite_friends",
            "friend_code_info", "referral_reward", "jills_gift", "like_us_on_fb", "reward", "goal_intro", "goal_challenge_complete",
            "goal_big_winner", "prob_sale", "social_machine", "unlock_machine", "flash_event", "starter_pack",
            "coin_request_goal_reward", "referral_goal_reward", "send_gift_goal_reward"};
    /**
     * The single coin reward that every goal carries. Map.of gives an immutable map that rejects
     * null values and duplicate keys.
     */
    static final Map<String, Object> REWARD = Map.of("quantity", 1000, "type", "coins", "description", "1,000 coins",
            "asset_icon", "coins.png", "num_friends_invited", 1, "items", List.of(Map.of("description", "1,000 coins", "asset_icon", "coins.png")));

    /** A popup (PopupVO fields) whose data holds what the types read: a goal, a link, a beta e-mail. */
    static Map<String, Object> popup(int id, String type) {
        // The copy into a HashMap keeps the result mutable, so callers can put over
        // action_on_touch and data. Map.of takes at most ten pairs, and these are exactly ten, so
        // data is added with put.
        Map<String, Object> p = new HashMap<>(Map.of("id", id, "type", type, "is_android", true, "title", "Popup " + type,
                "body", "Body", "image_path", "popup_" + id + ".png", "display_location", "lobby", "action_on_touch", "lobby",
                "start_date", "2020-01-01 00:00:00", "end_date", "2099-01-01 00:00:00"));
        p.put("data", Map.of("goal", goal(id, 0), "uri", StandInServer.url(), "email", "beta@mail.example", "message", "Hi"));
        return p;
    }

    /** A goal (GoalVO fields) with a coin reward; as popup_info data it also names the reward and a machine. */
    static Map<String, Object> goal(int id, int machineId) {
        // Seven pairs, with progress equal to total_progress (5 of 5) and one REWARD in rewards.
        return Map.of("id", id, "name", "Goal " + id, "objective", "Spin 5 times", "progress", 5, "total_progress", 5,
                "rewards", List.of(REWARD), "machine_id", machineId);
    }

    /** Dialog fragments showing in the activity. */
    static List<DialogFragment> dialogs(FragmentActivity a) {
        // Only fragments that are added and have a dialog count, so a dialog fragment that was
        // removed or whose dialog does not exist yet is skipped. Callers treat the last entry of
        // the manager's order as the top dialog.
        List<DialogFragment> l = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null) l.add((DialogFragment) f);
        }
        return l;
    }

    /** Taps the first of these views that is shown and clickable, as a user would. */
    static boolean tap(View root, int... ids) {
        // The ids are tried in order and the first match wins. With (btn_close, okay_button), a
        // shown close button is clicked and OK is not. The method returns false when root is null
        // or no id is present, shown and clickable.
        for (int id : ids) {
            View v = root == null ? null : root.findViewById(id);
            if (v != null && v.isShown() && v.isClickable()) return v.performClick();
        }
        return false;
    }

    /** Saves this dialog's screen as it is now (under -Dscreens=true), though a wait dialog showed after it. */
    static void snapshot(AppDriver app, DialogFragment d, String name) {
        // After the scratch, a wait dialog becomes the latest dialog. Setting this one as latest
        // makes snapshotDialog save it instead, and snapshotDialog saves only while the dialog is
        // showing.
        ShadowDialog.setLatestDialog(Shadows.shadowOf(d.getDialog()));
        app.snapshotDialog(name);
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void collectScratchAndPopups() throws Exception {
        // Stops, resets and restarts the server, so the counts and player fields below start
        // fresh.
        AppDriver.startServer();
        // Two cards at startup. The asserts later expect two scratched cards and two recorded
        // rewards.
        StandInServer.startingScratchers = 2;
        // Takes the first machine id in the game data for the goals.
        int machine = GameData.get().machines.keySet().iterator().next();
        // Each popup is registered with a goal as the second argument, except invite_friends,
        // which gets null.
        for (int i = 0; i < TYPES.length; i++) StandInServer.showPopup(popup(i + 1, TYPES[i]), TYPES[i].equals("invite_friends") ? null : goal(i + 1, machine));
        // PRODUCTS is static, so the pack is removed in the finally block. Otherwise later tests
        // would see it too.
        Map<String, Object> pack = new HashMap<>(Map.of("id", 90, "type", "starter_pack", "reward_type", "money", "calculated_amount", 5000,
                "usd_cost", 99, "is_available", 1, "in_store", 0, "display_order", 9, "reward_data", Map.of()));
        // Registered before launch, so it is present when the app starts.
        StandInServer.PRODUCTS.add(pack);
        try {
            // false saves screens only when the run sets -Dscreens=true.
            AppDriver app = new AppDriver(false);
            app.launch();
            assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
            LobbyActivity lobby = (LobbyActivity) app.top();
            // every popup from popup_info opens and is closed; the two scratch cards are played
            Set<String> seen = new LinkedHashSet<>();
            List<String> rewards = new ArrayList<>();
            // A one-element array, because the lambda below can only change captured state through
            // an effectively final reference.
            boolean[] scratching = {false};
            // One poll step handles only the newest dialog. The loop ends when no dialog is
            // showing and all 23 popup tags have been seen.
            app.runUntil(() -> {
                List<DialogFragment> ds = dialogs(lobby);
                for (DialogFragment d : ds) seen.add(d.getTag());
                if (!ds.isEmpty()) {
                    DialogFragment d = ds.get(ds.size() - 1);
                    View v = d.getView();
                    if (d instanceof ScratcherDialogFragment) {
                        // The reward is counted only if this card was scratched by the scratch-all
                        // tap. The flag is cleared, then play again is tapped, or close if play
                        // again is not available.
                        if (v.findViewById(R.id.reward_layout).isShown()) {
                            if (scratching[0]) rewards.add(text(v, R.id.reward_text));
                            if (scratching[0]) snapshot(app, d, "scratcher reward");
                            scratching[0] = false;
                            if (!tap(v, R.id.play_again_button)) tap(v, R.id.btn_close);
                        } else if (!scratching[0]) { // once per card: the wait dialog then covers it
                            // The flag stays true while the wait dialog covers the card, so
                            // scratch-all is not tapped twice on one card.
                            scratching[0] = tap(v, R.id.scratch_all_button);
                        }
                    } else {
                        // Tapping share by e-mail first exercises the invite popup before it is
                        // closed.
                        if (d instanceof InviteFriendsStartupPopup) tap(v, R.id.btn_share_email); // with no invite texts (no data)
                        tap(v, R.id.btn_close, R.id.okay_button);
                    }
                }
                // Checks the dialogs again after the taps, so a dialog that was just closed does
                // not keep the loop running.
                return dialogs(lobby).isEmpty() && java.util.stream.IntStream.rangeClosed(1, TYPES.length).allMatch(i -> seen.contains("popup_" + i));
            }, 60000);
            for (int i = 1; i <= TYPES.length; i++) assertTrue("popup " + TYPES[i - 1], seen.contains("popup_" + i));
            // Exactly two scratched requests reached the server, one for each card.
            assertEquals(2, StandInServer.count("scratcher.scratcher", "scratched"));
            StandInServer.Player p = StandInServer.player();
            assertEquals(2, p.scratched);
            assertTrue(p.scratchers.isEmpty());
            assertEquals(2, rewards.size());

            // the bonus is due: one collect pays it and the dialog shows the amount
            double before = p.money;
            // The tap succeeds only if the collect button is shown and clickable, that is, while
            // the bonus is due.
            assertTrue(tap(lobby.getWindow().getDecorView(), R.id.collect_btn));
            // Waits for both the dialog and the server's payout, since either one can come first.
            assertTrue(app.runUntil(() -> lobby.getSupportFragmentManager().findFragmentByTag("SpecialBonusCollectDialog") != null
                    && p.apTotal > 0, 10000));
            DialogFragment bonus = (DialogFragment) lobby.getSupportFragmentManager().findFragmentByTag("SpecialBonusCollectDialog");
            // The dialog first shows 0, so the test waits for the real amount.
            assertTrue(app.runUntil(() -> !text(bonus.getView(), R.id.tv_social_bonus_right).equals("0"), 10000));
            // The server paid exactly apTotal, within 0.01.
            assertEquals(p.money, before + p.apTotal, 0.01);
            // A condition that never holds makes runUntil idle the looper in 50 ms steps for about
            // 2.5 s of wall time.
            app.runUntil(() -> false, 2500); // the amounts count up
            snapshot(app, bonus, "special bonus collected");
            tap(bonus.getView(), R.id.btn_close);
            assertTrue(app.runUntil(() -> !bonus.isAdded(), 5000));
            // not due again: the button is off and counts down; a tap sends nothing
            app.runUntil(() -> false, 1500);
            // false here means the button is not clickable or not shown, so no second collect is
            // sent.
            assertFalse(tap(lobby.getWindow().getDecorView(), R.id.collect_btn));
            // Hours, then two-digit minutes and seconds, such as 3:59:58.
            assertTrue(text(lobby.getWindow().getDecorView(), R.id.bonus_timer_tv).matches("\\d+:\\d\\d:\\d\\d"));
            // One collect request in total confirms that the second tap sent nothing.
            assertEquals(1, StandInServer.count("bonus.bonus", "collect"));
        } finally {
            // Runs even when an assert fails, so the static product list is always restored.
            StandInServer.PRODUCTS.remove(pack);
        }
    }

    /** A collect the server refuses (not due there) shows the failure alert, whose OK makes the button usable again. */
    @Test
    public void refusedCollectAlertsAndReenables() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        LobbyActivity lobby = (LobbyActivity) app.top();
        // Closes the startup dialogs one at a time. The result is ignored, because there may be no
        // dialogs at all.
        app.runUntil(() -> {
            List<DialogFragment> ds = dialogs(lobby);
            if (!ds.isEmpty()) tap(ds.get(ds.size() - 1).getView(), R.id.btn_close);
            return ds.isEmpty();
        }, 10000);
        // Puts the server's next collect one hour (3,600,000 ms) ahead, while the app still shows
        // the bonus as due, so the server refuses it.
        StandInServer.player().apNextCollect = System.currentTimeMillis() + 3600000;
        double money = StandInServer.player().money;
        // The view is taken before the tap, so the same button is checked after the alert.
        View collect = lobby.findViewById(R.id.collect_btn);
        assertTrue(tap(lobby.getWindow().getDecorView(), R.id.collect_btn));
        assertTrue(app.runUntil(() -> dialogs(lobby).stream().anyMatch(d -> d instanceof AlertDialogFragment), 10000));
        // A refused collect leaves the money unchanged.
        assertEquals(money, StandInServer.player().money, 0.01);
        AlertDialogFragment alert = (AlertDialogFragment) dialogs(lobby).stream().filter(d -> d instanceof AlertDialogFragment).findFirst().get();
        // Taps the alert's positive button, or its close button if there is none.
        assertTrue(tap(alert.getView(), R.id.btn_positive, R.id.btn_close));
        assertTrue(collect.isClickable());
    }

    /** A popup whose touch names two machines opens the machine picker; re-created with the lobby, it shows the same machines. */
    @Test
    public void machinePopupOpensPickerThatSurvivesRecreation() throws Exception {
        AppDriver.startServer();
        Map<String, Object> popup = popup(60, "generic");
        // The touch action and the data replace the defaults from popup(), so this popup lists
        // machines 10001 and 10002 and not a goal.
        popup.put("action_on_touch", "machine");
        popup.put("data", Map.of("id", List.of(10001, 10002)));
        // An empty map as the second argument, where the first test passed a goal.
        StandInServer.showPopup(popup, Map.of());
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        LobbyActivity lobby = (LobbyActivity) app.top();
        assertTrue(app.runUntil(() -> {
            List<DialogFragment> ds = dialogs(lobby);
            if (ds.isEmpty()) return false;
            DialogFragment d = ds.get(ds.size() - 1);
            // Tapping the image of popup_60 ends the wait. Any other dialog is closed by close or
            // let's-play, and polling continues.
            if ("popup_60".equals(d.getTag())) return tap(d.getView(), R.id.bg_iv);
            tap(d.getView(), R.id.btn_close, R.id.btn_lets_play);
            return false;
        }, 20000));
        // Records the picker's texts before recreation, to compare them with the texts afterwards.
        String machines = Ui.texts(Ui.await(app, SelectMachineDialogFragment.class).getView());
        // Re-creates only the top activity, and AppDriver swaps the new instance into its list.
        app.recreate();
        assertEquals(machines, Ui.texts(Ui.await(app, SelectMachineDialogFragment.class).getView()));
    }

    /** The factory's choice of popup class: goal rewards, mapped types, unknown types and the untyped cases. */
    @Test
    public void factoryPicksPopupClass() {
        // vo sets only the type, the image and the timer. The expected class here follows from the
        // type alone.
        assertTrue(StartupPopupFactory.newInstance(vo("send_gift_goal_reward", null, 0)) instanceof GoalRewardDialogFragment);
        assertTrue(StartupPopupFactory.newInstance(vo("reward", null, 0)) instanceof GiftGiveawayPopup);
        assertEquals(StaticImagePopupFragment.class, StartupPopupFactory.newInstance(vo("no_such_type", null, 0)).getClass());
        // An empty type with a 30 s timer is expected to give the timer popup.
        assertEquals(StaticTimerPopupFragment.class, StartupPopupFactory.newInstance(vo("", "a.png", 30)).getClass());
        // A null type with the @2x~iphone5 image name is expected to give the configurable popup.
        assertEquals(ConfigurablePopupFragment.class, StartupPopupFactory.newInstance(vo(null, "@2x~iphone5.png", 0)).getClass());
        // A null type with a plain image name and no timer gives the static image popup, the same
        // class as an unknown type.
        assertEquals(StaticImagePopupFragment.class, StartupPopupFactory.newInstance(vo(null, "a.png", 0)).getClass());
    }

    /**
     * Every other PopupVO field keeps its default value.
     */
    static PopupVO vo(String type, String image, int timer) {
        PopupVO v = new PopupVO();
        v.type = type;
        v.image_path = image;
        v.display_timer = timer;
        return v;
    }
}

package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.dialogs.LimitedGoalCompleteDialogFragment;
import jp.talveren.casino.dialogs.LimitedGoalStatusDialog;
import jp.talveren.casino.dialogs.startup.SweepstakeRulesFragment;
import jp.talveren.casino.dialogs.startup.SweepstakeWinnerFragment;
import jp.talveren.casino.events.EventsManager;
import jp.talveren.casino.fragments.EventsFragment;
import jp.talveren.casino.vo.EventVO;
import standin.server.StandInServer;

/** The events list, a limited goal followed through spins to its reward, and the sweepstake popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class EventsGoalsJobTest {
    /**
     * Map.of takes at most ten pairs and gives an immutable map. The ten fixed fields are copied
     * into a HashMap so "data" can be added as the eleventh. The dates put the event in effect
     * from 2020 to 2099.
     */
    static Map<String, Object> event(int id, String type, String title, String action, int machine, Map<String, Object> data) {
        Map<String, Object> e = new HashMap<>(Map.of("id", id, "type", type, "title", title, "description", title + "!",
                "action_on_touch", action, "machine_ids", List.of(machine), "display_lobby_tag", true, "time_remaining_in_secs", 3600,
                "start_date", "2020-01-01 00:00:00", "end_date", "2099-01-01 00:00:00"));
        e.put("data", data);
        return e;
    }

    static Map<String, Object> popup(int id, String type, Map<String, Object> data) {
        // Same pattern as event(), with eight fixed pairs. For id 51 the image path is
        // "sweep_51.png".
        Map<String, Object> p = new HashMap<>(Map.of("id", id, "type", type, "is_android", true, "title", type, "display_location", "all", "image_path", "sweep_" + id + ".png",
                "start_date", "2020-01-01 00:00:00", "end_date", "2099-01-01 00:00:00"));
        p.put("data", data);
        return p;
    }

    @Test
    public void eventsGoalAndSweepstakes() throws Exception {
        AppDriver.startServer();
        // A mutable HashMap, because the same object is later read back with progress 3. The
        // server-side goal must update this map in place. It needs 3 spins on machine 10001 and
        // pays 2000 coins.
        Map<String, Object> goal = new HashMap<>(Map.of("id", 7, "name", "Classic spins", "objective", "Spin Classic 3 times", "progress", 0,
                "total_progress", 3, "action_on_touch", "machine", "machine_ids", List.of(10001),
                "rewards", List.of(Map.of("quantity", 2000, "type", "coins", "description", "2,000 coins"))));
        StandInServer.EVENTS.add(event(1, "new_machine", "Bonus Bonanza", "machine", 10077, Map.of()));
        // The goal event carries the goal twice: as "goal", and as the only step of a one-part
        // goal tree with 0 of 1 parts done.
        StandInServer.EVENTS.add(event(2, "goal", "Limited goal", "delegate", 10001, Map.of("goal", goal, "goal_tree_info",
                Map.of("name", "Classic tour", "description", "Finish every step", "goals", List.of(goal), "completed_parts", 0, "total_parts", 1))));
        StandInServer.POPUPS.add(popup(50, "goal_challenge_complete", Map.of()));
        // Both sweepstake popups are queued to show at startup. The winner offers a 5000 money
        // reward and a prize.
        StandInServer.showPopup(popup(51, "sweepstake_rules", Map.of("footnote", "No purchase necessary.")), Map.of());
        StandInServer.showPopup(popup(52, "sweepstake_winner", Map.of("email_to", "prizes@mail.example", "email_subject", "Prize",
                "email_body", "I won", "rewards", List.of(Map.of("id", 1, "type", "money", "desc", "5,000 coins", "amount", 5000),
                        Map.of("id", 2, "type", "prize", "desc", "A prize")))), Map.of());
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        LobbyActivity lobby = (LobbyActivity) app.top();

        // the sweepstake rules show and close; the winner picks the coins, which the server redeems
        List<String> rules = new ArrayList<>();
        List<Boolean> picked = new ArrayList<>();
        // Balance before the winner's choice, so the redeem can be checked as exactly +5000.
        double money = StandInServer.player().money;
        // Each poll handles only the topmost dialog. It records the rules' link text, closes every
        // dialog except the winner, and taps the winner's coins once. It stops when no dialog is
        // left, the rules were seen and the server counted one redeem_reward.
        app.runUntil(() -> {
            List<DialogFragment> ds = DailyBonusJobTest.dialogs(lobby);
            if (ds.isEmpty()) return !rules.isEmpty() && StandInServer.count("profile.profile", "redeem_reward") == 1;
            DialogFragment d = ds.get(ds.size() - 1);
            if (d instanceof SweepstakeRulesFragment) rules.add(DailyBonusJobTest.text(d.getView(), R.id.tv_link));
            if (!(d instanceof SweepstakeWinnerFragment)) DailyBonusJobTest.tap(d.getView(), R.id.btn_close);
            else if (picked.isEmpty()) picked.add(DailyBonusJobTest.tap(d.getView(), R.id.bt_coins)); // then the wait dialog covers it
            return false;
        }, 30000);
        assertTrue(rules.get(0).contains("No purchase necessary."));
        assertEquals(1, StandInServer.count("profile.profile", "redeem_reward"));
        assertEquals(money + 5000, StandInServer.player().money, 0.01);

        // the events button lists both events; the goal opens its status, whose button leads to its machine
        lobby.findViewById(R.id.btn_events).performClick();
        assertTrue(app.runUntil(() -> lobby.getSupportFragmentManager().findFragmentByTag(EventsFragment.FRAGMENT_TAG) != null, 5000));
        ListView list = (ListView) lobby.getSupportFragmentManager().findFragmentByTag(EventsFragment.FRAGMENT_TAG).getView()
                .findViewById(R.id.lv_event_list);
        // Waits for both rows, since the list view may still have none when the fragment first
        // appears.
        app.runUntil(() -> list.getChildCount() == 2, 5000);
        app.snapshot("events list");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(DailyBonusJobTest.text(list.getChildAt(i), R.id.ctv_event_title));
        assertTrue(titles.toString(), titles.containsAll(List.of("Bonus Bonanza", "Limited goal")));
        int g = titles.indexOf("Limited goal");
        // Clicks the row by the goal title's index, because the row order is not fixed.
        list.performItemClick(list.getChildAt(g), g, list.getItemIdAtPosition(g));
        assertTrue(app.runUntil(() -> DailyBonusJobTest.dialogs(lobby).stream().anyMatch(d -> d instanceof LimitedGoalStatusDialog), 5000));
        View status = DailyBonusJobTest.dialogs(lobby).stream().filter(d -> d instanceof LimitedGoalStatusDialog).findFirst().get().getView();
        // Shows the seeded progress over total_progress: 0 and 3.
        assertEquals("0/3", DailyBonusJobTest.text(status, R.id.goal_progress_text));
        assertTrue(DailyBonusJobTest.tap(status, R.id.btn_ok));
        assertTrue(app.runUntil(() -> app.top() instanceof SlotActivity && ((SlotActivity) app.top()).isReady(), 60000));
        SlotActivity slot = (SlotActivity) app.top();
        // The status button goes to the goal's only machine_ids entry, 10001.
        assertEquals(10001, slot.getMachineId());

        // three spins complete the goal: its reward is paid and the completion popup shows
        double beforeSpins = StandInServer.player().money;
        StandInServer.setSpinStops(SlotJobTest.LOSS); // no scatter or bonus comes between the goal's spins
        for (int i = 1; i <= 3; i++) {
            int n = i;
            slot.findViewById(R.id.spinButton).performClick();
            // n is an effectively final copy of i for the lambda. Each spin must be counted and
            // the reels idle before the next tap.
            assertTrue(app.runUntil(() -> StandInServer.count("slot_machine.machine", "spin") == n && slot.getMainScene().mSlotMachine.isReady(), 30000));
            app.runUntil(() -> false, 500);
        }
        assertTrue(app.runUntil(() -> {
            List<DialogFragment> ds = DailyBonusJobTest.dialogs(slot);
            if (ds.stream().anyMatch(d -> d instanceof LimitedGoalCompleteDialogFragment)) return true;
            // Closes whatever else is on top, such as a level-up, until the goal-complete dialog
            // appears.
            if (!ds.isEmpty()) DailyBonusJobTest.tap(ds.get(ds.size() - 1).getView(), R.id.btn_close); // the level-up on the way
            return false;
        }, 20000));
        DialogFragment done = DailyBonusJobTest.dialogs(slot).stream().filter(d -> d instanceof LimitedGoalCompleteDialogFragment).findFirst().get();
        assertTrue(DailyBonusJobTest.text(done.getView(), R.id.sub_title).contains("Classic spins"));
        assertEquals("2,000 coins", ((TextView) done.getView().findViewById(R.id.rewards_item_0).findViewById(R.id.tv_reward_desc)).getText().toString());
        // Three spins at most 9 lines × 100 stake 2700, so the balance must exceed beforeSpins +
        // 2000 − 2700, that is beforeSpins − 700.
        assertTrue(StandInServer.player().money > beforeSpins + 2000 - 3 * 100 * 9);
        // The server moved progress from 0 to 3 in the same map built above.
        assertEquals(3, goal.get("progress"));
        DailyBonusJobTest.tap(done.getView(), R.id.btn_close);
        assertTrue(app.runUntil(() -> !done.isAdded(), 5000));
    }

    /**
     * startOffsetMs is relative to now: −60000 started a minute ago, and 60000 starts in a minute.
     * Every event ends an hour from now. Passing no machines gives an empty machine_ids list.
     */
    static EventVO vo(int id, String title, boolean tag, long startOffsetMs, Integer... machines) {
        EventVO e = new EventVO();
        e.id = id;
        e.type = "new_machine";
        e.title = title;
        e.display_lobby_tag = tag;
        e.time_remaining_in_secs = 3600;
        e.start_date = new java.util.Date(System.currentTimeMillis() + startOffsetMs);
        e.end_date = new java.util.Date(System.currentTimeMillis() + 3600000);
        e.machine_ids = new ArrayList<>(List.of(machines));
        return e;
    }

    /** Which events a machine shows: tagged, started and not ended; an untagged one no banner; an all-machines banner. */
    @Test
    public void machineEventRules() {
        EventsManager m = new EventsManager();
        // Event 2 has not started and event 3 is untagged, so only event 1 counts for 10001.
        // Nothing counts for 10002, and 10077 is in no event.
        m.setEvents(List.of(vo(1, "Now", true, -60000, 10001), vo(2, "Later", true, 60000, 10001), vo(3, "Quiet", false, -60000, 10002)));
        assertEquals(List.of(1), m.getAllEventsForMachine(10001).stream().map(e -> e.id).collect(java.util.stream.Collectors.toList()));
        assertTrue(m.getAllEventsForMachine(10002).isEmpty());
        assertTrue(m.hasBannerOnIcon(10001));
        assertTrue(!m.hasBannerOnIcon(10002) && !m.hasBannerOnIcon(10077));
        assertEquals("Now", m.getIconBannerText(10001));
        // Replaces the earlier events. With empty machine_ids, event 4 gives a banner on any
        // machine, even 10077.
        m.setEvents(List.of(vo(4, "Everywhere", true, -60000)));
        assertTrue(m.hasBannerOnIcon(10077));
        assertEquals("Everywhere", m.getIconBannerText(10077));
    }
}

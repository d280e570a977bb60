package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.util.CrashReporter;
import standin.server.StandInServer;

/** The loader service fetches machine and lobby files from the CDN; logs and crash reports reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DownloadsLoggingJobTest {
    /** CDN paths fetched since the server's log was cleared, without the game DB. */
    static List<String> cdn() {
        // Keeps the server's request order. Only counts requests made since the last
        // clearRequests(), so each phase sees its own fetches.
        return StandInServer.requests().stream().map(r -> r.path).filter(p -> p.startsWith("/cdn/") && !p.contains("sqlite/"))
                .collect(Collectors.toList());
    }

    /** Machine folders among the fetched machine files (elements config, images, sounds). */
    static Set<String> machines(List<String> paths) {
        // A TreeSet makes the names unique and sorted, so ten files from one machine count once.
        Set<String> s = new TreeSet<>();
        // Takes the folder right after "/5x3/", so "/cdn/a/5x3/M1/img.png" gives "M1". A path with
        // no slash after the folder does not match, and replaceAll then keeps the whole path.
        for (String p : paths) if (p.contains("/5x3/")) s.add(p.replaceAll(".*/5x3/+([^/]+)/.*", "$1"));
        return s;
    }

    static AppDriver start() {
        // Launches and waits up to 120 s for the lobby. Then it drives the services, because the
        // loader runs as a service and fetches nothing until runServices() is called.
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        app.runServices();
        return app;
    }

    /** Waits until the CDN has had no request for a second. */
    static void settle(AppDriver app) {
        // One-element arrays hold mutable state that the lambda can change. n starts at -1, so the
        // first poll always counts as a change and stamps t.
        int[] n = {-1};
        long[] t = {0};
        app.runUntil(() -> {
            int c = cdn().size();
            if (c != n[0]) {
                n[0] = c;
                t[0] = System.nanoTime();
            }
            // Needs 1.5 s (1500000000 ns) with no new CDN request. runUntil's result is ignored,
            // so after 60 s settle simply returns, even if fetching goes on.
            return System.nanoTime() - t[0] > 1500000000L;
        }, 60000);
    }

    @Test
    public void downloadsAndLogs() throws Exception {
        AppDriver.startServer();
        AppDriver app = start();
        settle(app);
        List<String> first = cdn();
        Set<String> m1 = machines(first);
        System.out.println("first start fetched " + first.size() + " files, machines " + m1);
        // Both checks use the list from the first start, before any clearRequests().
        assertTrue("machines " + m1, m1.size() >= 2);
        assertTrue(first.stream().anyMatch(p -> p.contains("/UI/")));

        // the analytics the code logs went to the logger endpoint
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.path.endsWith("/logger/log_analytics") && r.body.contains("metric_name=")));

        // a second start finds the files stored and current
        StandInServer.clearRequests();
        AppDriver again = start();
        settle(again);
        System.out.println("second start fetched " + cdn().size() + " files");
        assertEquals(Set.of(), machines(cdn()));

        // a level-up starts the service again, which fetches the machine the new level opens
        StandInServer.clearRequests();
        // Set before the collect tap, so the server reports a level-up with the bonus collect.
        StandInServer.player().levelUpNext = true;
        LobbyActivity lobby = (LobbyActivity) again.top();
        lobby.findViewById(R.id.collect_btn).performClick();
        assertTrue(again.runUntil(() -> StandInServer.count("bonus.bonus", "collect") == 1, 10000));
        // Idles one second so the level-up can be handled. runServices() then drives the service
        // that it started.
        again.runUntil(() -> false, 1000);
        again.runServices();
        settle(again);
        Set<String> m3 = machines(cdn());
        System.out.println("after level-up fetched " + cdn().size() + " files, machines " + m3);
        assertEquals(1, m3.size());
        // The one new machine must not already be among those fetched on the first start.
        assertTrue(!m1.containsAll(m3));

        // a crash report reaches the logger endpoint
        // ACRA keeps one reporter per process (the first test's), so the report is handed to the sender the app registers
        CrashReportData report = new CrashReportData();
        report.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: stand-in crash");
        // Calls the sender directly and does not throw. The body is form-encoded, so the spaces in
        // the stack trace arrive as "+".
        new CrashReporter().send(report);
        assertTrue(again.runUntil(() -> StandInServer.requests().stream().anyMatch(r -> r.path.endsWith("/logger/log_simple_message")
                && r.body.contains("stand-in+crash") && r.body.contains("GAME_DATA_VERSION")), 20000));
    }
}

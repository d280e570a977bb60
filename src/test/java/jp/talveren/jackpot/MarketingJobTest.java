package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.CasinoPreferences;
import jp.talveren.marketing.controller.DataProcessor;
import jp.talveren.marketing.data.AnalyticEvent;
import jp.talveren.marketing.data.SessionInfo;
import jp.talveren.marketing.data.db.EventDataStore;
import jp.talveren.marketing.network.RequestManager;
import standin.server.StandInServer;

/** The analytics module queues what the player does and its sync uploads the queue in batches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land", shadows = MarketingJobTest.LoopbackEndpoints.class)
public class MarketingJobTest {
    /** In runs, the endpoints a marketing Config sets point at the stand-in server once the config has set them. */
    @Implements(jp.talveren.marketing.Config.class)
    public static class LoopbackEndpoints {
        /**
         * Robolectric puts the shadowed Config instance here, so the real method can still be
         * called.
         */
        @RealObject jp.talveren.marketing.Config real;

        @Implementation
        protected void setEndPointUrl(boolean isProduction) {
            // Runs the real method first, so the three URLs set just after are not overwritten by
            // it.
            Shadow.directlyOn(real, jp.talveren.marketing.Config.class, "setEndPointUrl", ClassParameter.from(boolean.class, isProduction));
            // Drops GAM_PREFIX's first character before appending it to the server URL. The upload
            // paths then equal GAM_PREFIX plus the endpoint, which is what posts() matches.
            String gam = StandInServer.url() + StandInServer.GAM_PREFIX.substring(1);
            jp.talveren.marketing.Config.ANALYTICS_URL = gam + "analytics";
            jp.talveren.marketing.Config.MARKETING_URL = gam + "marketing";
            jp.talveren.marketing.Config.CHECK_CONNECTION_URL = gam + "status";
        }
    }

    static int queued() {
        // A new store on the application context reads the same stored events the app uses.
        return new EventDataStore(RuntimeEnvironment.getApplication()).getCount();
    }

    /** Upload attempts received at an endpoint. */
    static List<StandInServer.Request> posts(String endpoint) {
        return StandInServer.requests().stream().filter(r -> r.path.equals(StandInServer.GAM_PREFIX + endpoint)).collect(Collectors.toList());
    }

    @Test
    public void eventsQueueAndSync() throws Exception {
        AppDriver.startServer();
        // Set before launch, so the first start's events cannot be uploaded.
        StandInServer.gamDown = true;
        AppDriver app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        // the first start's events and the lobby's are queued; the endpoint is down, so they stay
        assertTrue(app.runUntil(() -> queued() > 1 && posts("status").size() > 0, 30000));
        app.runUntil(() -> false, 2000);
        int kept = queued();
        // Either nothing was uploaded, or the queue did not shrink while the endpoint was down.
        assertTrue(posts("analytics").size() + posts("marketing").size() == 0 || queued() >= kept);

        // the endpoint is up again; the app goes to the background, which wakes the sync
        StandInServer.gamDown = false;
        app.background();
        // The sync must empty the queue once the endpoint is back.
        assertTrue(app.runUntil(() -> queued() == 0, 30000));
        List<StandInServer.Request> analytics = posts("analytics"), marketing = posts("marketing");
        // Fewer uploads than queued events shows that events go in batches.
        assertTrue(analytics.size() + marketing.size() < kept);
        // The payload is a JSON string inside the JSON body, so the player id's quotes appear
        // backslash-escaped in the raw body.
        String player = "\\\"player_id\\\":\\\"" + CasinoPreferences.getInstance().getGAMPid() + "\\\"";
        int events = 0;
        for (StandInServer.Request r : analytics) {
            // Parses the body, then its "payload" string, then counts the events in log_data.
            events += new JSONObject(new JSONObject(r.body).getString("payload")).getJSONObject("log_data").getJSONArray("events").length();
            assertTrue(r.body.contains(player));
        }
        assertTrue(events > 1);
        // Every kept event is accounted for, as analytics events or as marketing uploads.
        assertTrue(events + marketing.size() >= kept);
        assertTrue(marketing.get(0).body.contains(player));
    }

    /** Failed uploads: the batch halves, events are kept with their retry count and dropped past the limit; a later sync sends the rest. */
    @Test
    public void failedUploadsRetryHalveAndDrop() throws Exception {
        AppDriver.startServer();
        android.content.Context c = RuntimeEnvironment.getApplication();
        // One retry per request, two sync attempts, no delay and a batch size of 4, so the whole
        // run is short and its counts are fixed.
        jp.talveren.marketing.Config cfg = new jp.talveren.marketing.Config(false);
        cfg.requestMaxRetryCount = 1;
        cfg.syncRetryCount = 2;
        cfg.requestDelayMillis = 0;
        cfg.eventDefaultBatchSize = 4;
        EventDataStore store = new EventDataStore(c);
        SessionInfo session = new SessionInfo(c, cfg);
        // The session must be open before the events below are built with it.
        session.open(c);
        for (int i = 0; i < 3; i++) store.putData(new AnalyticEvent(c, session, java.util.Map.of("_type", "test", "n", i)));
        StandInServer.gamDown = true;
        new DataProcessor(c, new RequestManager(), store, cfg).sync();
        // Two failed uploads: all 3 events (under the batch size of 4), then 2 after halving. One
        // event is left queued, so the others were dropped past the retry limit.
        assertEquals(List.of(3, 2), batches());
        assertEquals(1, queued());
        StandInServer.gamDown = false;
        new DataProcessor(c, new RequestManager(), store, cfg).sync();
        // The later sync sends the one kept event, and the queue is empty.
        assertEquals(List.of(3, 2, 1), batches());
        assertEquals(0, queued());
    }

    /** Events in each analytics upload, in order. */
    static List<Integer> batches() throws Exception {
        List<Integer> l = new java.util.ArrayList<>();
        for (StandInServer.Request r : posts("analytics")) {
            // Same parsing as above: one entry per analytics upload, in request order.
            l.add(new JSONObject(new JSONObject(r.body).getString("payload")).getJSONObject("log_data").getJSONArray("events").length());
        }
        return l;
    }
}

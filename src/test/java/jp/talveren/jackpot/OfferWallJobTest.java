/*
 * Checks how the lobby's free-coins button and the store's get-free-coins button lead to the offer
 * wall or to a video offer, depending on the A/B value OfferWall that StandInServer hands out.
 * lobby() sets that value, clears the static cached offer type and the test video, installs a Play
 * services package of the given version, logs in and dismisses the welcome dialog. back() closes
 * an offer screen and waits for the sync_player call that follows the return to the lobby, and
 * await() polls for a shown fragment. Coins earned on the server reach the client's Model only
 * through such a sync.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sponsorpay.publisher.SponsorPayPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.dialogs.EarnCoinsDialogFragment;
import jp.talveren.casino.dialogs.VideoRewardConfirmationDialogFragment;
import jp.talveren.casino.dialogs.WelcomeDialogFragment;
import net.talveren.module.ir.trialpay.TrialPayActivity;
import standin.server.StandInServer;

/** The offer wall and the video from the lobby's free-coins button and the store, by the A/B "OfferWall" value. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class OfferWallJobTest {
    /**
     * Kept in a field so that back and await use the driver that lobby() created.
     */
    AppDriver app;

    @Test
    public void offersFromLobbyAndStore() throws Exception {
        LobbyActivity lobby = lobby(3, 6171000);
        // Server-side money before any offer, the baseline for the reward checks.
        double start = StandInServer.player().money;
        // after login: AppLovin, the module's walls and videos, SponsorPay for this player
        assertTrue(com.applovin.sdk.AppLovinSdk.initialized);
        assertEquals(StandInServer.player().id, com.sponsorpay.SponsorPay.userId);
        net.talveren.module.api.ApiRegistry reg = net.talveren.module.api.ApiRegistrySingleton.getApiRegistry();
        // Each offer API must be registered after login; the class name labels a failing assert.
        for (Class<?> c : new Class<?>[] {net.talveren.module.ir.api.OfferApi.class, net.talveren.module.ir.api.TrialPayApi.class,
                net.talveren.module.ir.api.AarkiApi.class, net.talveren.module.ir.api.SponsorPayApi.class, net.talveren.module.ir.api.SponsorPayVideoApi.class}) {
            assertNotNull(c.getSimpleName(), reg.getApi((Class) c));
        }

        // lobby free coins -> choice -> offer wall (TrialPay, first in R.array.offer_walls): no offer, no reward
        View free = lobby.findViewById(R.id.btn_free_coins);
        assertEquals(View.VISIBLE, free.getVisibility());
        PurchaseJobTest.click(free);
        PurchaseJobTest.click(await(EarnCoinsDialogFragment.class).getView().findViewById(R.id.offer_wall_btn));
        // The wall opens asynchronously, so the test waits for it to become the top activity.
        assertTrue(app.runUntil(() -> app.top() instanceof TrialPayActivity, 5000));
        Activity wall = app.top();
        String url = shadowOf((WebView) wall.findViewById(R.id.trialpay_webview)).getLastLoadedUrl();
        // The WebView's last URL must point at the local server's trialpay page and end with the
        // player's id as sid.
        assertTrue(url, url.startsWith("http://127.0.0.1:18090/trialpay?") && url.endsWith("sid=" + StandInServer.player().id));
        back(wall, lobby, R.id.trialpay_done_button);
        // Exactly one sync so far, the one triggered by returning from the wall.
        assertEquals(1, StandInServer.count("profile.profile", "sync_player"));
        // The client's money is unchanged because no offer was completed; a delta of 0 means exact
        // equality.
        assertEquals(start, Model.getInstance().mPlayerVO.money, 0);

        // store free coins -> choice -> video: the stand-in has no video offer
        PurchaseJobTest.click(PurchaseJobTest.find(lobby.getWindow().getDecorView(), "Buy Coins"));
        PurchaseJobTest.click(await(AddFundsDialogFragment.class).getView().findViewById(R.id.btn_get_free_coins));
        PurchaseJobTest.click(await(EarnCoinsDialogFragment.class).getView().findViewById(R.id.video_offer_btn));
        // Waits 500 ms so the toast can be posted.
        app.runUntil(() -> false, 500);
        assertEquals("We're sorry, there are no video offers currently available.", ShadowToast.getTextOfLatestToast());

        // with the test's video offer and the 500 coins it earned on the server, the sync brings the reward
        SponsorPayPublisher.setTestVideoOffer(new Intent(lobby, Activity.class));
        // The server credits 500 coins on the next sync.
        StandInServer.player().offerCoins = 500;
        PurchaseJobTest.click(free);
        PurchaseJobTest.click(await(EarnCoinsDialogFragment.class).getView().findViewById(R.id.video_offer_btn));
        // The size is taken before the click, so growth proves the video screen opened.
        int n = app.activities.size();
        assertTrue(app.runUntil(() -> app.activities.size() > n, 3000));
        // Button 0 makes back() finish the activity, as the back key would.
        back(app.top(), lobby, 0);
        assertEquals(2, StandInServer.count("profile.profile", "sync_player"));
        // The 500 coins arrive only through this second sync.
        assertEquals(start + 500, Model.getInstance().mPlayerVO.money, 0);
        TextView label = (TextView) await(VideoRewardConfirmationDialogFragment.class).getView().findViewById(R.id.coin_reward_label);
        assertEquals("500", label.getText().toString());
    }

    /** The A/B value picks the entry: 0 hides it, 1 opens the wall, 2 the video; outdated Play services reduce any offer to the wall. */
    @Test
    public void offerValueRules() throws Exception {
        LobbyActivity lobby = lobby(0, 6171000);
        // Value 0 hides the button with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, lobby.findViewById(R.id.btn_free_coins).getVisibility());
        PurchaseJobTest.click(PurchaseJobTest.find(lobby.getWindow().getDecorView(), "Buy Coins"));
        assertEquals(View.INVISIBLE, await(AddFundsDialogFragment.class).getView().findViewById(R.id.btn_get_free_coins).getVisibility());

        // Calling getOffer directly with 2 asks for the video; with no test video set, only the
        // toast appears.
        AddFundsDialogFragment.getOffer(lobby, 2);
        app.runUntil(() -> false, 300);
        assertEquals("We're sorry, there are no video offers currently available.", ShadowToast.getTextOfLatestToast());
        AddFundsDialogFragment.getOffer(lobby, 1);
        assertTrue(app.runUntil(() -> app.top() instanceof TrialPayActivity, 3000));
        back(app.top(), lobby, R.id.trialpay_done_button);

        // A lower version than the 6171000 that was installed at launch.
        gms(6000000);
        // Reset so the null check below sees only toasts from this call.
        ShadowToast.reset();
        int n = app.activities.size();
        AddFundsDialogFragment.getOffer(lobby, 3);
        // Value 3 must end on the wall, with no toast and no choice dialog.
        assertTrue(app.runUntil(() -> app.activities.size() > n && app.top() instanceof TrialPayActivity, 3000));
        assertNull(ShadowToast.getLatestToast());
        assertNull(app.shown(EarnCoinsDialogFragment.class));
    }

    LobbyActivity lobby(int offerWall, int gmsVersion) throws Exception {
        AppDriver.startServer();
        StandInServer.abDefaults.put("OfferWall", offerWall);
        // The static cached offer type would otherwise carry over from an earlier test.
        AddFundsDialogFragment.sOfferType = null;
        SponsorPayPublisher.setTestVideoOffer(null);
        gms(gmsVersion);
        app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        // The welcome dialog covers the lobby after login and is dismissed first.
        PurchaseJobTest.click(await(WelcomeDialogFragment.class).getView().findViewById(R.id.btn_lets_play));
        // Lets the dismissal and any follow-up work settle.
        app.runUntil(() -> false, 500);
        return (LobbyActivity) app.top();
    }

    /** Google Play services as installed on the device. */
    static void gms(int version) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.google.android.gms";
        pi.versionCode = version;
        // Robolectric's package manager then reports this versionCode for com.google.android.gms.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** The user closes the offer screen (its button, or back) and is back in the lobby, which syncs 2 s later. */
    void back(Activity offer, LobbyActivity lobby, int button) {
        // Counted before closing, so the wait below sees a new sync and not an old one.
        int syncs = StandInServer.count("profile.profile", "sync_player");
        if (button != 0) PurchaseJobTest.click(offer.findViewById(button));
        else offer.finish();
        // Brings the lobby back to the resumed state, which is what starts the delayed sync.
        app.returnTo(lobby);
        assertTrue(app.runUntil(() -> StandInServer.count("profile.profile", "sync_player") > syncs, 5000));
        // Extra time for the sync response to be applied before the caller checks money.
        app.runUntil(() -> false, 500);
    }


    <T extends Fragment> T await(Class<T> cls) {
        // Fails with the fragment's class name if it is not shown within 5 s.
        assertTrue(cls.getSimpleName(), app.runUntil(() -> app.shown(cls) != null, 5000));
        return app.shown(cls);
    }
}

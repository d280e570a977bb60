package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.MainActivity;
import jp.talveren.casino.billing.googleplay.GooglePurchaser;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.dialogs.MenuDialogFragment;
import jp.talveren.casino.dialogs.WelcomeDialogFragment;
import standin.server.StandInServer;

/** Issue 15: add funds from the lobby's buy button and the menu; unpaid refused, paid redeemed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PurchaseJobTest {
    AppDriver app;

    @Test
    public void buyCoinsFromLobbyAndMenu() throws Exception {
        BaseActivity lobby = lobby();
        double start = StandInServer.player().money;

        // unpaid: the store opens from the lobby's buy button, the buy screen answers cancelled
        click(find(lobby.getWindow().getDecorView(), "Buy Coins"));
        ListView list = products();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("$4.99", ((TextView) list.getChildAt(0).findViewById(R.id.currency_amount_2)).getText().toString());
        buy(lobby, list, 0);
        app.runUntil(() -> false, 1000);
        assertEquals(0, StandInServer.count("inapppurchase.androidinapppurchase", "redeem"));
        assertEquals(start, StandInServer.player().money, 0);
        assertNotNull("the store stays open", app.shown(AddFundsDialogFragment.class));

        // paid (the test's call): 10,000 coins redeemed, the store closes, the balance rises
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 0);
        assertTrue(app.runUntil(() -> Model.getInstance().mPlayerVO.money == start + 10000, 5000));
        assertEquals("Market success", ShadowToast.getTextOfLatestToast());
        assertTrue(app.runUntil(() -> app.shown(AddFundsDialogFragment.class) == null, 3000));

        // the second product from the menu's coins entry
        click(find(lobby.getWindow().getDecorView(), "Settings"));
        assertTrue(app.runUntil(() -> app.shown(MenuDialogFragment.class) != null, 5000));
        click(app.shown(MenuDialogFragment.class).getView().findViewById(R.id.btn_mainmenu_coins));
        list = products();
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 1);
        assertTrue(app.runUntil(() -> Model.getInstance().mPlayerVO.money == start + 60000, 5000));
        assertEquals(start + 60000, StandInServer.player().money, 0);
        assertEquals(2, StandInServer.count("inapppurchase.androidinapppurchase", "redeem"));
        app.runUntil(() -> false, 3000);
        assertEquals("110,000.00", ((TextView) lobby.findViewById(R.id.coins_value_tv)).getText().toString());
    }

    /** A paid purchase whose redeem failed (server down) stays owned: the next login re-verifies it, credits it once and consumes it. */
    @Test
    public void unredeemedPurchaseIsReverifiedAtNextLogin() throws Exception {
        BaseActivity lobby = lobby();
        double start = StandInServer.player().money;
        click(find(lobby.getWindow().getDecorView(), "Buy Coins"));
        ListView list = products();
        StandInServer.stop();
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 1);
        assertTrue(app.runUntil(PurchaseJobTest::failureShown, 30000));
        assertEquals(start, Model.getInstance().mPlayerVO.money, 0);
        StandInServer.start(AppDriver.PORT);
        for (int login = 0; login < 2; login++) {
            app.top().startActivity(new android.content.Intent(app.top(), MainActivity.class));
            int lobbies = app.activities.size();
            System.out.println("relaunch from " + app.top() + " fin=" + app.top().isFinishing() + " next=" + org.robolectric.Shadows.shadowOf(app.top()).peekNextStartedActivity() + " acts=" + app.activities);
            assertTrue(app.runUntil(() -> app.activities.size() > lobbies + 1 && app.top() instanceof LobbyActivity, 30000));
            app.runUntil(() -> false, 3000);
            assertEquals(start + 50000, StandInServer.player().money, 0);
            assertEquals(1, StandInServer.count("inapppurchase.androidinapppurchase", "redeem"));
        }
    }

    /** The purchase failure alert is showing. */
    static boolean failureShown() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "Market error body") != null;
    }

    /** A coin sale opens its dialog at lobby entry and leads to the store; a double down event offers its package there, bought on the same path. */
    @Test
    public void saleAndDoubleDown() throws Exception {
        AppDriver.startServer();
        StandInServer.EVENTS.add(event(901, "coin_sale", new java.util.HashMap<>()));
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put("commerce_package", "coins_20000");
        data.put("boost_reward_quantity", 5);
        StandInServer.EVENTS.add(event(902, "double_down", data));
        IInAppBillingService.Stub.reset();
        app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        assertTrue(app.runUntil(() -> app.shown(WelcomeDialogFragment.class) != null, 10000));
        click(app.shown(WelcomeDialogFragment.class).getView().findViewById(R.id.btn_lets_play));
        assertTrue(app.runUntil(() -> app.shown(jp.talveren.casino.dialogs.SaleDialogFragment.class) != null, 5000));
        View sale = app.shown(jp.talveren.casino.dialogs.SaleDialogFragment.class).getView();
        assertEquals("25% Off", ((TextView) sale.findViewById(R.id.title)).getText().toString());
        click(sale.findViewById(R.id.btn_buy_now));
        // the store (its subtitle tells of the sale) keeps the double down queued until a coin pack is bought
        ListView list = products();
        assertEquals("Limited time offers", ((TextView) app.shown(AddFundsDialogFragment.class).getView().findViewById(R.id.sale_subtitle_tv)).getText().toString());
        BaseActivity lobby = (BaseActivity) app.top();
        double start = StandInServer.player().money;
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 0);
        assertTrue(app.runUntil(() -> app.shown(jp.talveren.casino.dialogs.DoubleDownDialog.class) != null, 5000));
        assertEquals(start + 10000, StandInServer.player().money, 0);
        View dd = app.shown(jp.talveren.casino.dialogs.DoubleDownDialog.class).getView();
        assertEquals("10,000 20,000", ((TextView) dd.findViewById(R.id.tv_old_price)).getText() + " " + ((TextView) dd.findViewById(R.id.tv_new_price)).getText());
        IInAppBillingService.Stub.purchaseNext();
        click(dd.findViewById(R.id.btn_purchase));
        app.runUntil(() -> false, 300);
        lobby.onActivityResult(GooglePurchaser.RC_REQUEST, IInAppBillingService.Stub.lastResultCode(), IInAppBillingService.Stub.lastResultData());
        assertTrue(app.runUntil(() -> Model.getInstance().mPlayerVO.money == start + 30000, 5000));
        assertEquals(2, StandInServer.count("inapppurchase.androidinapppurchase", "redeem"));
    }

    static java.util.Map<String, Object> event(int id, String type, java.util.Map<String, Object> data) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(java.util.TimeZone.getTimeZone("America/Los_Angeles"));
        long now = System.currentTimeMillis();
        java.util.Map<String, Object> e = new java.util.HashMap<>();
        e.put("id", id);
        e.put("type", type);
        e.put("title", type);
        e.put("start_date", f.format(new java.util.Date(now - 60000)));
        e.put("end_date", f.format(new java.util.Date(now + 3600000)));
        e.put("time_remaining_in_secs", 3600);
        e.put("data", data);
        return e;
    }

    BaseActivity lobby() throws Exception {
        AppDriver.startServer();
        IInAppBillingService.Stub.reset();
        app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        assertTrue(app.runUntil(() -> app.shown(WelcomeDialogFragment.class) != null, 10000));
        click(app.shown(WelcomeDialogFragment.class).getView().findViewById(R.id.btn_lets_play));
        app.runUntil(() -> false, 500);
        return (BaseActivity) app.top();
    }

    /** Taps Buy on a row; the buy screen's answer comes back as Android would deliver it. */
    void buy(BaseActivity a, ListView list, int row) {
        click(list.getChildAt(row).findViewById(R.id.btn_buy));
        app.runUntil(() -> false, 300);
        a.onActivityResult(GooglePurchaser.RC_REQUEST, IInAppBillingService.Stub.lastResultCode(), IInAppBillingService.Stub.lastResultData());
    }


    ListView products() {
        assertTrue(app.runUntil(() -> {
            AddFundsDialogFragment f = app.shown(AddFundsDialogFragment.class);
            return f != null && ((ListView) f.getView().findViewById(R.id.coins_list)).getChildCount() > 0;
        }, 5000));
        return (ListView) app.shown(AddFundsDialogFragment.class).getView().findViewById(R.id.coins_list);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void click(View v) {
        assertTrue(v != null && v.performClick());
    }
}

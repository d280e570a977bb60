package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.vending.billing.IInAppBillingService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.LobbyActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.activities.MainActivity;
import jp.talveren.casino.billing.googleplay.GooglePurchaser;
import jp.talveren.casino.dialogs.AddFundsDialogFragment;
import jp.talveren.casino.dialogs.DoubleDownDialog;
import jp.talveren.casino.dialogs.IapRewardDialogFragment;
import jp.talveren.casino.dialogs.SaleDialogFragment;
import jp.talveren.casino.dialogs.StarterPackDialogFragment;
import jp.talveren.casino.dialogs.probability.ProbabilitySaleLostDialogFragment;
import jp.talveren.casino.dialogs.probability.ProbabilitySalePickDialogFragment;
import jp.talveren.casino.dialogs.probability.ProbabilitySaleWonDialogFragment;
import jp.talveren.casino.dialogs.startup.ProbabilitySalePopupFragment;
import jp.talveren.casino.dialogs.TriggeredSaleDialog;
import jp.talveren.casino.dialogs.MenuDialogFragment;
import jp.talveren.casino.dialogs.WelcomeDialogFragment;
import standin.server.StandInServer;

/** Add funds, sales and purchases; the billing stand-in answers unpaid unless the test's call sets a purchase. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app's singletons outlive a test: the sales test runs last
@Config(qualifiers = "w1280dp-h720dp-land")
public class PurchaseJobTest {
    AppDriver app;

    /**
     * From the start: the triggered sale, starter pack and probability sale offers, a coin sale leading to the store
     * (an unpaid buy refused), double down, the raffle won and then lost, a gift pack's rewards from the menu's store,
     * and the triggered sale behind the lobby's buy button; every paid buy is redeemed and raises the balance.
     */
    @Test
    public void salesAndPurchasesFromTheStart() throws Exception {
        AppDriver.startServer();
        StandInServer.addSaleProducts();
        StandInServer.EVENTS.add(event(901, "coin_sale", new HashMap<>()));
        StandInServer.EVENTS.add(event(902, "double_down", new HashMap<>(Map.of("commerce_package", "coins_20000", "boost_reward_quantity", 5))));
        Map<String, Object> sale = event(903, "triggered_sale", new HashMap<>(Map.of("commerce_product_id", "6")));
        sale.put("rewards", List.of(Map.of("type", "money", "quantity", 30000), Map.of("type", "2x_boost", "quantity", 5)));
        StandInServer.EVENTS.add(sale);
        Map<String, Object> starter = popup(700, "starter_pack"), prob = popup(701, "prob_sale");
        starter.put("secs", 3600);
        StandInServer.POPUPS.addAll(List.of(starter, prob));
        IInAppBillingService.Stub.reset();
        app = new AppDriver(false);
        app.launch();
        assertTrue(app.runUntil(() -> app.reached(LobbyActivity.class), 120000));
        BaseActivity lobby = (BaseActivity) app.top();
        double start = StandInServer.player().money;
        click(Ui.await(app, WelcomeDialogFragment.class).getView().findViewById(R.id.btn_lets_play));
        // the coin sale leads to the store: an unpaid buy is refused, a paid one redeemed; double down then offers 20,000 for the same price
        click(Ui.await(app, SaleDialogFragment.class).getView().findViewById(R.id.btn_buy_now));
        ListView list = products();
        assertEquals("Limited time offers", ((TextView) app.shown(AddFundsDialogFragment.class).getView().findViewById(R.id.sale_subtitle_tv)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("$4.99", ((TextView) list.getChildAt(0).findViewById(R.id.currency_amount_2)).getText().toString());
        buy(lobby, list, 0);
        app.runUntil(() -> false, 1000);
        assertEquals(0, StandInServer.count("inapppurchase.androidinapppurchase", "redeem"));
        assertEquals(start, StandInServer.player().money, 0);
        assertNotNull("the store stays open", app.shown(AddFundsDialogFragment.class));
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 0);
        // the triggered sale queued at entry shows next, then the double down offer
        click(Ui.await(app, TriggeredSaleDialog.class).getView().findViewById(R.id.btn_close));
        View dd = Ui.await(app, DoubleDownDialog.class).getView();
        assertEquals(start + 10000, StandInServer.player().money, 0);
        assertEquals("10,000 20,000", ((TextView) dd.findViewById(R.id.tv_old_price)).getText() + " " + ((TextView) dd.findViewById(R.id.tv_new_price)).getText());
        // the starter pack offer comes with the next reply (popup_info)
        StandInServer.showPopup(starter, Map.of());
        IInAppBillingService.Stub.purchaseNext();
        pay(lobby, dd.findViewById(R.id.btn_purchase));
        assertTrue(app.runUntil(() -> Model.getInstance().mPlayerVO.money == start + 30000, 5000));
        click(Ui.await(app, DoubleDownDialog.class).getView().findViewById(R.id.btn_close)); // the one the store queued when it opened
        app.returnTo(lobby); // back in front, the lobby opens the offers that came with the replies
        View sp = Ui.await(app, StarterPackDialogFragment.class).getView();
        assertEquals("[Starter Pack][One time offer][00:59][25,000][25,000][$4.99][Only $0.99][Buy Now][Close]", Ui.texts(sp).replaceAll(":5\\d]", "]"));
        StandInServer.showPopup(prob, Map.of());
        IInAppBillingService.Stub.purchaseNext();
        pay(lobby, sp.findViewById(R.id.btn_buy_now));
        assertTrue(app.runUntil(() -> Model.getInstance().mPlayerVO.money == start + 55000, 5000));
        assertEquals("Thank you for your purchase!", ShadowToast.getTextOfLatestToast());
        app.returnTo(lobby);
        // the probability sale leads to the store; its raffle pack is bought, a number picked, the raffle won 3x
        click(Ui.await(app, ProbabilitySalePopupFragment.class).getView().findViewById(R.id.okay_button));
        click(Ui.await(app, TriggeredSaleDialog.class).getView().findViewById(R.id.btn_close)); // stacked over the store
        list = products();
        StandInServer.raffleMult = 3;
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 2);
        View pick = Ui.await(app, ProbabilitySalePickDialogFragment.class).getView();
        assertEquals(start + 90000, StandInServer.player().money, 0);
        View grid = pick.findViewById(R.id.iv_raffle_grid);
        int[] at = new int[2];
        grid.getLocationOnScreen(at);
        float zoom = grid.getWidth() / 370f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 192 * zoom, at[1] + 190 * zoom, 0));
        assertEquals(View.VISIBLE, pick.findViewById(R.id.iv_num_glow_4).getVisibility()); // number 5 lights up
        app.snapshotDialog("raffle number picked");
        click(pick.findViewById(R.id.btn_raffle_time));
        click(pick.findViewById(R.id.btn_raffle_time)); // a second tap redeems nothing more (the count below)
        assertTrue(app.runUntil(() -> app.shown(ProbabilitySaleWonDialogFragment.class) != null, 40000));
        View won = app.shown(ProbabilitySaleWonDialogFragment.class).getView();
        assertEquals("[5][3x][35000][105000][Play Again][Close]", Ui.texts(won));
        assertEquals(start + 195000, StandInServer.player().money, 0);
        // play again: the store once more, the pack bought again; Raffle Time with no pick picks a number, and the raffle is lost
        click(won.findViewById(R.id.btn_play_again));
        list = products();
        StandInServer.raffleMult = 0;
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 2);
        click(Ui.await(app, ProbabilitySalePickDialogFragment.class).getView().findViewById(R.id.btn_raffle_time));
        assertTrue(app.runUntil(() -> app.shown(ProbabilitySaleLostDialogFragment.class) != null, 40000));
        click(app.shown(ProbabilitySaleLostDialogFragment.class).getView().findViewById(R.id.btn_close));
        assertEquals(2, StandInServer.count("reward.rewardrequests", "redeem"));
        assertEquals(start + 230000, StandInServer.player().money, 0);
        closeDoubleDowns();
        // the gift pack from the menu's store: its rewards are listed, closing them shoots the coins
        click(find(lobby.getWindow().getDecorView(), "Settings"));
        click(Ui.await(app, MenuDialogFragment.class).getView().findViewById(R.id.btn_mainmenu_coins));
        list = products();
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 3);
        closeDoubleDowns();
        View gift = Ui.await(app, IapRewardDialogFragment.class).getView();
        assertEquals("[Thank you!][Your purchase includes:][Get More Gifts][Close][40,000 coins][5 2X boosts]", Ui.texts(gift).replace("[]", ""));
        click(gift.findViewById(R.id.btn_close));
        assertEquals(start + 270000, StandInServer.player().money, 0);
        click(Ui.await(app, MenuDialogFragment.class).getView().findViewById(R.id.btn_close));
        // the lobby's buy button stacks the triggered sale over the store; it is bought there
        app.runUntil(() -> false, 1000);
        click(find(lobby.getWindow().getDecorView(), "Buy Coins"));
        View ts = Ui.await(app, TriggeredSaleDialog.class).getView();
        IInAppBillingService.Stub.purchaseNext();
        pay(lobby, ts.findViewById(R.id.btn_buynow));
        assertTrue(app.runUntil(() -> Model.getInstance().mPlayerVO.money == start + 300000, 5000));
        assertEquals(start + 300000, StandInServer.player().money, 0);
        assertEquals(7, StandInServer.count("inapppurchase.androidinapppurchase", "redeem"));
        app.runUntil(() -> false, 3000);
        assertEquals("350,000.00", ((TextView) lobby.findViewById(R.id.coins_value_tv)).getText().toString());
        // the gift pack's 5 2X boosts show in a machine's boosts footer
        BonusPlay.panel(lobby.getWindow().getDecorView(), 10001).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof SlotActivity && ((SlotActivity) app.top()).isReady(), 20000));
        app.top().findViewById(R.id.btn_boosts).performClick();
        View footer = app.top().findViewById(R.id.boost_footer);
        assertTrue(app.runUntil(() -> footer.isShown(), 5000));
        assertEquals("5", ((TextView) footer.findViewById(R.id.boosts_remaining_1)).getText().toString());
        app.snapshot("gift pack boosts");
    }

    /** Closes the double down offers queued each time the store opened during the event. */
    void closeDoubleDowns() {
        while (app.runUntil(() -> app.shown(DoubleDownDialog.class) != null, 2000)) click(app.shown(DoubleDownDialog.class).getView().findViewById(R.id.btn_close));
    }

    /** A paid purchase whose redeem failed (server down) stays owned: the next login re-verifies it, credits it once and consumes it. */
    @Test
    public void purchaseLeftUnredeemedIsReverifiedAtNextLogin() throws Exception {
        BaseActivity lobby = lobby();
        double start = StandInServer.player().money;
        click(find(lobby.getWindow().getDecorView(), "Buy Coins"));
        ListView list = products();
        StandInServer.stop();
        IInAppBillingService.Stub.purchaseNext();
        buy(lobby, list, 1); // 50,000 coins: with no original price it is no sale, so it is listed while no sale runs
        assertTrue(app.runUntil(PurchaseJobTest::failureShown, 30000));
        assertEquals(start, Model.getInstance().mPlayerVO.money, 0);
        StandInServer.start(AppDriver.PORT);
        for (int login = 0; login < 2; login++) {
            app.top().startActivity(new android.content.Intent(app.top(), MainActivity.class));
            int lobbies = app.activities.size();
            assertTrue(app.runUntil(() -> app.activities.size() > lobbies + 1 && app.top() instanceof LobbyActivity, 30000));
            app.runUntil(() -> false, 3000);
            assertEquals(start + 50000, StandInServer.player().money, 0);
            assertEquals(1, StandInServer.count("inapppurchase.androidinapppurchase", "redeem"));
        }
    }

    /** The purchase failure alert is showing. */
    static boolean failureShown() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "Your purchase could not be completed.") != null;
    }

    static Map<String, Object> popup(int id, String type) {
        return new HashMap<>(Map.of("id", id, "type", type, "is_android", true, "title", type, "display_location", "all", "action_on_touch", "iap", "image_path", "sale_" + id + ".png",
                "start_date", "2020-01-01 00:00:00", "end_date", "2099-01-01 00:00:00", "data", Map.of()));
    }

    static Map<String, Object> event(int id, String type, Map<String, Object> data) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(java.util.TimeZone.getTimeZone("America/Los_Angeles"));
        long now = System.currentTimeMillis();
        return new HashMap<>(Map.of("id", id, "type", type, "title", type, "start_date", f.format(new java.util.Date(now - 60000)),
                "end_date", f.format(new java.util.Date(now + 3600000)), "time_remaining_in_secs", 3600, "data", data));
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
        pay(a, list.getChildAt(row).findViewById(R.id.btn_buy));
    }

    void pay(BaseActivity a, View buy) {
        click(buy);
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

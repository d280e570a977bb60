/*
 * Shows a timed sale for a coin package tied to an event and lets the player buy it. The event
 * arrives serialized in the fragment arguments and is read in onCreate; onCreateView looks up the
 * commerce product named in the event's data and fills in the boost count, old and new coin
 * amounts, price and a countdown. The fragment is a purchase listener from onCreate to onDestroy,
 * so onPurchaseComplete can give feedback and dismiss the dialog.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class DoubleDownDialog extends BaseDialogFragment implements PurchaseListener {
    public final static String TAG = DoubleDownDialog.class.getSimpleName();

    /**
     * Arguments key for the serialized EventVO.
     */
    private static final String KEY_EVENT = "event";

    private EventVO mEvent;
    private CommerceProductVO mProductVO;
    private CustomTextView mBoostsCount;
    private CustomTextView mPriceText;
    private CustomTextView mOldCoinValue;
    private CustomTextView mNewCoinValue;
    private RefreshableTextView mSaleCountdownText;
    private CustomTextView mPurchaseBtn;
    /**
     * Purchaser taken from the application; this fragment only adds and removes itself as its
     * listener.
     */
    private Purchaser mPurchaser;

    /**
     * The event travels in arguments so a framework-recreated fragment gets the same event back.
     */
    public static DoubleDownDialog newInstance(EventVO event) {
        DoubleDownDialog fragment = new DoubleDownDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEvent = (EventVO)getArguments().getSerializable(KEY_EVENT);
        CasinoApplication app = CasinoApplication.getInstance();
        mPurchaser = app.getPurchaser();
        // Paired with removePurchaseListener in onDestroy, which stops the purchaser holding this
        // fragment after it is destroyed.
        mPurchaser.addPurchaseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_double_down_sale, container);

        Button closeBtn = (Button)v.findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(closeListener);

        mOldCoinValue = (CustomTextView) v.findViewById(R.id.tv_old_price);
        mNewCoinValue = (CustomTextView) v.findViewById(R.id.tv_new_price);
        mBoostsCount = (CustomTextView) v.findViewById(R.id.tv_boosts_amount);
        mPriceText = (CustomTextView) v.findViewById(R.id.tv_double_down_price);
        mSaleCountdownText = (RefreshableTextView) v.findViewById(R.id.tv_event_timer);

        if (mEvent != null) {
            // The data field is cast to Integer, so it must hold an integer value.
            mBoostsCount.setText(Config.formatInteger((Integer)mEvent.getDataField("boost_reward_quantity")));
        }

        // The product key comes from the event's "commerce_package" data field; with no matching
        // product the coin and price views keep their layout text and the purchase button does
        // nothing.
        mProductVO = CommerceProductManager.getInstance().getCommerceProduct((String) mEvent.getDataField("commerce_package"));
        if (mProductVO != null) {
            mOldCoinValue.setText(Config.formatInteger(mProductVO.base_amount));
            mNewCoinValue.setText(Config.formatInteger(mProductVO.calculated_amount));
            // Price is the product's localized price for "US", formatted into the
            // double_down_pricing string.
            mPriceText.setText(getActivity().getResources().getString(
                    R.string.double_down_pricing, mProductVO.getLocalizedPrice("US")));
        }

        // Countdown text is refreshed every 1000 ms.
        mSaleCountdownText.setPeriod(1000L);
        TimeRemainingTextSource saleTimeRemainingSource = Model.getInstance()
                .getEventsClientInterface().getEventTimerTextSource(mEvent.id);

        // 1000 * 60 * 60 = 3,600,000 ms: with an hour or less left when the view is built, the
        // timer turns red; the color is not checked again later.
        if((saleTimeRemainingSource != null)
                && (saleTimeRemainingSource.getTimeRemainingMillis() <= 1000 * 60 * 60)) {
            mSaleCountdownText.setTextColor(Color.RED);
        }

        mSaleCountdownText.setTextSource(saleTimeRemainingSource);

        mPurchaseBtn = (CustomTextView) v.findViewById(R.id.btn_purchase);
        mPurchaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProductVO != null) {
                    // Not connected only triggers reconnect(), so the player must tap again once
                    // billing is back; unsupported billing only logs.
                    if (!mPurchaser.isConnected()) {
                        Log.i(TAG, "billing service is not connected");
                        mPurchaser.reconnect();
                    } else if (!mPurchaser.isBillingSupported()) {
                        Log.i(TAG, "billing is not supported");
                    } else {
                        Activity activity = getActivity();
                        // getActivity() is null once detached, so the purchase request is skipped
                        // then.
                        if (activity != null) {
                            mPurchaser.requestPurchase(activity, mProductVO);
                        }
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPurchaser != null) {
            mPurchaser.removePurchaseListener(this);
        }
    }

    @Override
    protected void sendAnalyticsEvent(String detail) {
        Activity activity = getActivity();
        // Player id falls back to an empty string when no player is loaded.
        PlayerVO player = Model.getInstance().mPlayerVO;
        SlotsAnalytics.send(SlotsAnalytics
            .newUIEvent()
            .setSubclass("double_down")
            .setEntrySource(SlotsAnalytics.getSourceFor(activity))
            .setEventDetail(detail)
            .addParam("player_id", player != null ? player.id : ""),
            activity);
    }

    @Override
    public void onPurchaseComplete(String productId, Object returnValue) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // When an AddFundsDialogFragment is found under its class-name tag, the toast, sound
            // and store analytics here are skipped; the dialog is dismissed in both cases.
            final DialogFragment existingDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(
                    AddFundsDialogFragment.class.getSimpleName());
            if (existingDialog == null) {
                CasinoApplication application = CasinoApplication.getInstance();
                Toast.makeText(application.getApplicationContext(), R.string.market_success, Toast.LENGTH_LONG).show();
                CasinoSoundManager.getInstance().play(5);
                CommerceProductVO productVO = CommerceProductManager.getInstance().getCommerceProduct(productId);
                // Store analytics are sent only if the purchased id maps to a known product,
                // recording its US price and calculated coin amount.
                if (productVO != null) {
                    SlotsAnalytics
                            .send(SlotsAnalytics.newUIStoreEvent()
                                            .addParam("is_purchase_click", 1)
                                            .addParam("usd_cost", productVO.getLocalizedPrice("US"))
                                            .addParam("sc1_quantity", productVO.calculated_amount)
                                            .addParam("player_id",
                                                    Model.getInstance().mPlayerVO != null ?
                                                            Model.getInstance().mPlayerVO.id :
                                                            ""),
                                    activity);
                }
            }
        }
        // Runs even with no activity; the state-loss tolerant dismiss does not fail after state
        // has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onPurchaseFailed(String productId) {
    }

    @Override
    public void onPurchaseRefunded(String productId) {
    }
}

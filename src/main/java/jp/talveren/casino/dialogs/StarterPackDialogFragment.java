/*
 * Shows a time-limited starter pack offer and lets the player buy it. onCreate works out when the
 * sale ends from server time, loads the starter pack product and the title texts, and registers
 * this fragment with the shared purchaser; if any of these is missing, it dismisses itself
 * instead. onDestroy unregisters the fragment. onCreateView fills the views and starts a
 * one-second countdown to the sale end. The buy button goes through onRequestStarterPackPurchase,
 * and the purchaser's callbacks close the wait dialog it opened; a completed purchase also tracks
 * revenue and closes this dialog.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.adjust.sdk.Adjust;

import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.startup.AbsDialogFragment;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class StarterPackDialogFragment extends AbsDialogFragment implements PurchaseListener {
    private static final String LOG_TAG = StarterPackDialogFragment.class.getSimpleName();

    private CustomTextView mStarterPackGoldText1;
    private CustomTextView mStarterPackGoldText2;
    private CustomTextView mStarterPackOldPriceText;
    private CustomTextView mStarterPackNewPriceText;
    private CommerceProductVO mStarterPackProduct;
    private String mTitle;
    private String mSubtitle;

    private CustomTextView mSubTitleTextView;
    private RefreshableTextView mSaleCountdownText;
    private TimeRemainingTextSource mSaleTimeRemainingTextSource;

    /**
     * Absolute end of the sale on the server clock, set once in onCreate; the countdown is always
     * derived from it, not stored separately.
     */
    private long mSaleEndDateMS; // in millis
    /**
     * Set only when onCreate's checks pass, so it stays null for a dialog that dismissed itself;
     * onDestroy relies on that.
     */
    private Purchaser mPurchaser;
    private CustomTextView mTitleTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sale end date is the current server time plus the remaining time of the popup
        mSaleEndDateMS = CasinoApplication.getInstance().getTimeUtil().getServerCurrentTimeMS()
                + mPopupVO.mPopupInfo.time_remaining_in_secs * 1000;

        mStarterPackProduct = CommerceProductManager.getInstance().getStarterPack();

        Model model = Model.getInstance();
        // All four conditions must hold for the offer to be shown; otherwise the dialog closes
        // without registering a listener and leaves mTitle and mSubtitle null.
        if (mSaleEndDateMS > 0 && mStarterPackProduct != null && model != null && model.mLoginResultVO != null) {
            mTitle = model.mLoginResultVO.shared_game_properties.android_starter_pack_title;
            mSubtitle = model.mLoginResultVO.shared_game_properties.android_starter_pack_subtitle;

            // init purchaser
            mPurchaser = CasinoApplication.getInstance().getPurchaser();
            // Added here and removed in onDestroy, so purchase callbacks reach this fragment only
            // while it exists.
            mPurchaser.addPurchaseListener(this);

        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate dismissed early, in which case nothing was registered.
        if (mPurchaser != null) {
            mPurchaser.removePurchaseListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.dialog_starter_pack, container, false);

        final Button close = (Button) v.findViewById(R.id.btn_close);
        final CustomTextView buyNow = (CustomTextView) v.findViewById(R.id.btn_buy_now);

        close.setOnClickListener(closeListener);
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestStarterPackPurchase();
            }
        });

        mTitleTextView = (CustomTextView) v.findViewById(R.id.title);
        mSubTitleTextView = (CustomTextView) v.findViewById(R.id.subtitle);
        mSaleCountdownText = (RefreshableTextView) v.findViewById(R.id.sale_countdown_timer);
        mStarterPackGoldText1 = (CustomTextView) v.findViewById(R.id.starter_pack_gold_1);
        mStarterPackGoldText2 = (CustomTextView) v.findViewById(R.id.starter_pack_gold_2);
        mStarterPackOldPriceText = (CustomTextView) v.findViewById(R.id.old_price);
        mStarterPackNewPriceText = (CustomTextView) v.findViewById(R.id.new_price);

        mTitleTextView.setText(mTitle);
        mSubTitleTextView.setText(mSubtitle);

        mStarterPackOldPriceText.setStrikeThrough(true);
        updateProductInfo();

        // setup sales countdown timer
        mSaleTimeRemainingTextSource = new TimeRemainingTextSource(getSaleRemainingTimeInMS());
        // The text source is seeded with the time left when the view is created, clamped to zero,
        // and the view refreshes it every 1000 ms; for example, an end 90,000 ms after the current
        // server time starts the countdown at 90,000 ms.
        mSaleCountdownText.setTextSource(mSaleTimeRemainingTextSource);
        mSaleCountdownText.setPeriod(1000L);

        return v;
    }

    /**
     * Shows the product's calculated amount in both gold views, plus its original and current
     * prices; does nothing when no product was found.
     */
    private void updateProductInfo() {
        if (mStarterPackProduct != null) {
            String formattedGoldAmt = Config.formatInteger(mStarterPackProduct.calculated_amount);
            mStarterPackGoldText1.setText(formattedGoldAmt);
            mStarterPackGoldText2.setText(formattedGoldAmt);

            //formats the prices to use local currency
            mStarterPackOldPriceText.setText(mStarterPackProduct.getLocalizedOriginalPriceString());
            // The current price is inserted into the starter_pack_price string resource rather
            // than shown on its own.
            mStarterPackNewPriceText.setText(String.format(getString(R.string.starter_pack_price), mStarterPackProduct.getLocalizedPriceString()));
        }
    }

    /**
     * Attempts to buy the starter pack product
     */
    public void onRequestStarterPackPurchase() {
        // The sound plays before any billing check, so it plays even when no purchase can start.
        CasinoSoundManager.getInstance().play(0);

        // Three outcomes: if connected and billing is supported, a purchase starts; if connected
        // without billing support, an error toast appears; if not connected, the purchaser only
        // reconnects. This method does not retry the purchase after reconnecting, so the player
        // must tap again.
        if (mPurchaser.isConnected()) {
            final Activity activity = getActivity();

            if (mPurchaser.isBillingSupported()) {

                // Stays up until one of the purchaser callbacks below closes it.
                WaitDialog.show(getActivity());

                Logger.logInfo(String.format("Player initiated a purchase for '%s':%d - product id %s",
                        mStarterPackProduct.getName(), mStarterPackProduct.calculated_amount, mStarterPackProduct.getAppStoreKey()));

                // A null result is only logged as a queued request, and the wait dialog stays open
                // in that case too.
                if (mPurchaser.requestPurchase(activity, mStarterPackProduct) == null) {
                    Log.i(LOG_TAG, "Request was queued");
                }

            } else {

                Log.i(LOG_TAG, "billing is not supported");
                if (activity != null) {
                    // Uses the second entry of the purchaser's error message resource ids.
                    Toast.makeText(activity.getApplicationContext(), getString(mPurchaser.getErrorMessages()[1]), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            Log.i(LOG_TAG, "billing service is not connected");
            mPurchaser.reconnect();
        }
    }

    @Override
    public void onPurchaseComplete(String productId, Object returnValue) {
        WaitDialog.close(getActivity());
        CasinoSoundManager.getInstance().play(1);
        Activity activity = getActivity();

        if(activity != null) {
            // track purchase
            CommerceProductVO productVO = CommerceProductManager.getInstance().getCommerceProduct(productId);
            if(productVO != null) {
                // The US price is scaled to cents and the cast drops any fraction; for example, a
                // price of 2.5 becomes 250.
                int usAmountInCents = (int)(productVO.getLocalizedPrice("US") * 100);//convert to cent
                Adjust.trackRevenue(usAmountInCents);
                Adjust.trackEvent("x3ezlh");
            }

            Toast.makeText(activity.getApplicationContext(), R.string.market_success, Toast.LENGTH_LONG).show();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onPurchaseFailed(String productId) {
        WaitDialog.close(getActivity());
    }

    @Override
    public void onPurchaseRefunded(String productId) {
        WaitDialog.close(getActivity());
    }

    /**
     * Time left until mSaleEndDateMS on the server clock, never negative: an end already 5,000 ms
     * in the past returns 0.
     */
    private long getSaleRemainingTimeInMS() {
        long remainingTimeMS = mSaleEndDateMS - CasinoApplication.getInstance().getTimeUtil().getServerCurrentTimeMS();

        // Cannot have negative time
        if (remainingTimeMS <= 0) {
            remainingTimeMS = 0;
        }
        return remainingTimeMS;
    }
}

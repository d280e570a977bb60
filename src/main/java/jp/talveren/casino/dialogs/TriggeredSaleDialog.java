/*
 * Shows a limited-time sale offer built from the first unexpired "triggered_sale" event and buys
 * its commerce product through the app's Purchaser. newInstance picks the event, onCreate resolves
 * the product and sorts the event's two rewards into fields, and onCreateView fills coins, boosts
 * or a machine panel, prices and a one-second countdown from them. The dialog registers itself as
 * a purchase listener, so onPurchaseComplete/Failed/Refunded close the WaitDialog opened by
 * onRequestTriggeredSalePurchase. Invalid data, such as a missing product, the wrong reward count
 * or no money reward, makes the dialog dismiss itself.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.loaders.tasks.BitmapDecodeTask;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.GradientTextView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.social.RewardDropVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class TriggeredSaleDialog extends BaseDialogFragment implements PurchaseListener {

    public static final String LOG_TAG = TriggeredSaleDialog.class.getSimpleName();

    private RelativeLayout boostsLayout;
    private GradientTextView mNumCoinsText;
    private GradientTextView mNumBoostsText;
    private ImageView mBoostsIcon;

    public EventVO mTriggerSaleEvent;
    private TimeRemainingTextSource mSaleTimeRemainingTextSource;

    RewardDropVO mMoneyReward;
    RewardDropVO mMachineReward;
    private ImageView mMachinePanel;
    private RelativeLayout machineLayout;
    RewardDropVO mBoostReward;

    private CustomTextView mBasePriceDescText;
    private CustomTextView mNewPriceText;

    private RefreshableTextView mSaleTimer;

    /**
     * Static, so it is shared by every instance; onCreate records the shown event's id here even
     * when it has just asked for dismissal.
     */
    public static Integer sLastTriggeredSaleEventId = null;

    private CommerceProductVO mTriggeredSaleProduct;

    private Purchaser mPurchaser;

    /**
     * Returns null when there is no sale event or its end date has already passed, so callers must
     * check the result before showing it.
     */
    public static TriggeredSaleDialog newInstance() {

        EventsClientInterface eci = Model.getInstance().getEventsClientInterface();
        EventVO sale_event = getTriggerSaleEvent(eci);
        TriggeredSaleDialog dialog = null;

        // The end date is checked again against a fresh Date, because getTriggerSaleEvent compared
        // it with an earlier one.
        if (sale_event != null && !sale_event.end_date.before(new Date())) {

            dialog = new TriggeredSaleDialog();
            dialog.mTriggerSaleEvent = sale_event;

        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registering here is what routes purchase results back to this dialog's onPurchase
        // callbacks.
        mPurchaser = CasinoApplication.getInstance().getPurchaser();
        if (mPurchaser != null) {
            mPurchaser.addPurchaseListener(this);
        }

        if (mTriggerSaleEvent != null) {

            // The data field must be a String of digits: any other type fails the cast and a
            // non-numeric value makes parseInt throw.
            Integer commerce_product_id = Integer.parseInt((String) mTriggerSaleEvent.getDataField("commerce_product_id"));
            mTriggeredSaleProduct = CommerceProductManager.getInstance().getTriggeredSaleProduct(commerce_product_id);

            // dismissAllowingStateLoss does not stop this method, so the timer source and rewards
            // below are still set up; onCreateView checks mTriggeredSaleProduct for null again.
            if (mTriggeredSaleProduct == null) {
                dismissAllowingStateLoss();
            }

            sLastTriggeredSaleEventId = mTriggerSaleEvent.id;
            // make a text source to show a ticking clock
            mSaleTimeRemainingTextSource = Model.getInstance().getEventsClientInterface().getEventTimerTextSource(mTriggerSaleEvent.id);

            // Exactly two rewards are required; with more or fewer the dialog dismisses and every
            // reward field stays null.
            if (mTriggerSaleEvent.rewards == null || mTriggerSaleEvent.rewards.size() != 2) {

                dismissAllowingStateLoss();
            } else {

                // save the rewards into fields for referencing this dialog's objects
                for (RewardDropVO rewardDrop : mTriggerSaleEvent.rewards) {
                    // When a type appears twice, the later reward wins, and any type matching none
                    // of the three tests is ignored.
                    if ("money".equals(rewardDrop.type)) {
                        mMoneyReward = rewardDrop;
                    } else if ("limited_edition_machine".equals(rewardDrop.type)) {
                        mMachineReward = rewardDrop;
                    }else if (rewardDrop.type.contains("boost")) {
                        mBoostReward = rewardDrop;
                    }
                }

            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_triggered_sale, container, false);
        mNumCoinsText = (GradientTextView) v.findViewById(R.id.coins_text);
        mNumBoostsText = (GradientTextView) v.findViewById(R.id.boosts_text);
        mBoostsIcon = (ImageView)v.findViewById(R.id.icon_boost);
        mMachinePanel = (ImageView)v.findViewById(R.id.lobby_panel_siv);
        machineLayout = (RelativeLayout)v.findViewById(R.id.machine_layout);
        boostsLayout =  (RelativeLayout)v.findViewById(R.id.boosts_layout);
        mBasePriceDescText = (CustomTextView) v.findViewById(R.id.base_price_desc);
        mNewPriceText = (CustomTextView) v.findViewById(R.id.new_price);
        mSaleTimer = (RefreshableTextView) v.findViewById(R.id.countdown_timer);
        // The countdown text is fetched from the event timer source again every 1000 ms.
        mSaleTimer.setTextSource(mSaleTimeRemainingTextSource);
        mSaleTimer.setPeriod(1000L);

        // Dismiss if all three rewards are present or there are no coins
        if (mMoneyReward != null && mBoostReward != null && mMachineReward != null) {
            dismissAllowingStateLoss();
        } else if(mMoneyReward != null){

            // Only a sale with a money reward is shown; if a boost reward is also present the
            // boost panel wins over the machine panel.
            mNumCoinsText.setText(mMoneyReward.quantity+" Coins");

            if(mBoostReward != null){

                boostsLayout.setVisibility(View.VISIBLE);

                // The first two characters of the type pick the icon; a type such as "abboost"
                // loads drawable "icon_boost_ab". Any boost type contains "boost", so it has at
                // least two characters.
                String boostsType = mBoostReward.type.substring(0, 2);
                mNumBoostsText.setText(mBoostReward.quantity+" Boosts");

                // getIdentifier returns 0 when no drawable has that name.
                int resId = this.getResources().getIdentifier("icon_boost_"+ boostsType, "drawable", getActivity().getPackageName());
                Bitmap boostIconBitmap = SkinningHelper.getSubSampledResource(mBoostsIcon, resId, false);
                mBoostsIcon.setImageBitmap(boostIconBitmap);

            }else if(mMachineReward != null){
                setupMachineImage(mMachineReward);
            }

        } else {
            dismissAllowingStateLoss();
        }

        // This runs even on the dismiss paths above, so a missing product returns the bare view,
        // since onCreate has already dismissed the dialog in that case.
        if (mTriggeredSaleProduct == null) {
            return v;
        }
        String originalPrice = mTriggeredSaleProduct.getLocalizedOriginalPriceString();
        mBasePriceDescText.setText(originalPrice + " value for only:");

        String newPrice = mTriggeredSaleProduct.getLocalizedPriceString();
        mNewPriceText.setText(newPrice);

        // The close and buy buttons get listeners only when the product was found, so the early
        // return above leaves them inert.
        Button close = (Button) v.findViewById(R.id.btn_close);
        close.setOnClickListener(closeListener);

        v.findViewById(R.id.btn_buynow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTriggeredSaleProduct != null) {
                    onRequestTriggeredSalePurchase();
                }
            }
        });

        return v;
    }

    /**
     * Returns the first event in list order whose end date is still in the future, or null when
     * triggered sales are unavailable or none qualifies.
     */
    public static EventVO getTriggerSaleEvent(EventsClientInterface eventsClientInterface){

        ArrayList<EventVO> events = null;

        if(CommerceProductManager.isTriggeredSaleAvailable()) {
            events = eventsClientInterface.getEventsByType("triggered_sale");
        }

        if(events != null) {

            Date current = new Date();

            for (EventVO vo : events) {
                if (current.before(vo.end_date))
                    return vo;
            }

        }

        return null;
    }

    private void setupMachineImage(RewardDropVO machineReward) {
        int machineId = machineReward.le_machine_id;
        // The panel's layout width and height become the target size for the SD card decode.
        ViewGroup.LayoutParams params = mMachinePanel.getLayoutParams();
        machineLayout.setVisibility(View.VISIBLE);
        MachineVO machine = MachineVO.get(machineId);
        String assetPath = machine.getLobbyIconPanelPath(false);
        File file = new File(assetPath);
        // A panel file on external storage is preferred; otherwise the icon is loaded from the
        // bundled "icons/" folder by panel name.
        if (file.exists()) {
            // Load Machine Panel from the SD card
            createBitmapDecodeTask(mMachinePanel, assetPath, params.width, params.height, BitmapDecodeTask.Source.SD_CARD);
        } else {
            // Load Machine Panel from the APK
            String iconPath = "icons/" + machine.getLobbyIconPanelName();
            if (!TextUtils.isEmpty(iconPath)) {
                BitmapBindingHelper.bindBitmap(mMachinePanel, new BitmapBindingHelper.DefaultPathRetriever(iconPath));
            }
        }
    }

    private void createBitmapDecodeTask(final ImageView siv, String asset_path, int desiredWidth, int desiredHeight,
                                        BitmapDecodeTask.Source source) {
        new BitmapDecodeTask(siv, asset_path, desiredWidth, desiredHeight, source) {
            @Override
            public void onDecoded(String data, Bitmap bmp) {
                // The view is made visible only after the bitmap has been decoded.
                super.onDecoded(data, bmp);
                // Show the view on its own handler, or on the application's handler if it has none
                if (siv.getHandler() == null) {
                    // getHandler is null while the view is not attached to a window, so the
                    // application handler posts the change instead.
                    CasinoApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            siv.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    siv.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            siv.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        }.execute();
    }

    /**
     * Sound 0 plays before any check, so even a failed request gives feedback.
     */
    public void onRequestTriggeredSalePurchase() {
        CasinoSoundManager.getInstance().play(0);
        // When disconnected, only a reconnect is started; the purchase is not retried, so the user
        // must tap again.
        if (!mPurchaser.isConnected()) {
            Log.i(LOG_TAG, "billing service is not connected");
            mPurchaser.reconnect();
        } else {
            Activity activity = getActivity();
            if (!mPurchaser.isBillingSupported()) {
                Log.i(LOG_TAG, "billing is not supported");

                // The second entry of the Purchaser's error message resources is shown; the toast
                // is skipped if the fragment is detached.
                if (activity != null) {
                    Toast.makeText(activity.getApplicationContext(), getString(mPurchaser.getErrorMessages()[1]),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // The spinner opened here is closed by onPurchaseComplete, onPurchaseFailed or
                // onPurchaseRefunded.
                WaitDialog.show(getActivity());

                // A null result means the request was queued rather than started; the WaitDialog
                // stays open.
                if (mPurchaser.requestPurchase(activity, mTriggeredSaleProduct) == null) {
                    Log.i(LOG_TAG, "Request was queued");
                }
            }
        }
    }

    /**
     * The reported productId is not compared with the sale product, so revenue and coins come from
     * whichever product id arrives.
     */
    @Override
    public void onPurchaseComplete(String productId, Object returnValue) {

        CasinoSoundManager.getInstance().play(6);

        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {

            // Clears the BUY_BTN flag so the buy button can be handled again.
            activity.getButtonClickedEnumSet().unset(ButtonClickedEnumSet.ButtonClicked.BUY_BTN);

            CommerceProductVO productVO =  CommerceProductManager.getInstance().getCommerceProduct(productId);

            if(productVO != null) {
                // The US price is converted to whole cents by truncation: a price of 2.00 gives
                // 200.
                int usAmountInCents = (int) (productVO.getLocalizedPrice("US")*100.0);
                Adjust.trackRevenue(usAmountInCents);
                Adjust.trackEvent("ADJUST_EVENT_TOKEN");
                // Coins fly in for the product's calculated amount; HUD activities also refresh
                // their coin display and boosts.
                activity.shootCoins(productVO.calculated_amount);

                if(activity instanceof HudActivity){
                    ((HudActivity)activity).getHudHelper().startCoins();
                    activity.onBoostsPurchased();
                }

            }

            Toast.makeText(activity.getApplicationContext(), R.string.market_success, Toast.LENGTH_LONG).show();
            WaitDialog.close(getActivity());
        }

        // On a stack, the whole stack is closed, not just this dialog.
        if (StackDialogManager.get().isDialogOnStack(this)) {
            StackDialogManager.get().closeAllDialogs();
        } else {
            this.dismissAllowingStateLoss();
        }
    }

    /**
     * Only the spinner is closed; the sale dialog stays open so the user can retry.
     */
    @Override
    public void onPurchaseFailed(String productId) {
        WaitDialog.close(getActivity());
    }

    @Override
    public void onPurchaseRefunded(String productId) {
        WaitDialog.close(getActivity());
    }
}

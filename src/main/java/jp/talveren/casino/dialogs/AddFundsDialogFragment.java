/*
 * Runs the coin store dialog: it lists the in-app products, marks sale items and a best offer,
 * starts purchases and reacts to their results, and offers free-coin routes. newInstance picks a
 * subtitle by sale type, and onCreate registers the dialog with the purchaser. Each time the
 * dialog resumes, it either fills the list right away or sends a player sync; event observer
 * updates then refill the list, or resync when an event expires. populateList runs filtering, the
 * sale flags, the best-offer choice and the adapter setup in that order. The cached offer type and
 * the offer API are static, so every instance and every getOffer caller shares them.
 */
package jp.talveren.casino.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.facebook.Session;

import java.util.ArrayList;

import jp.talveren.casino.Config;
import jp.talveren.casino.Logger;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.probability.ProbabilitySaleRaffleDialogFragment;
import jp.talveren.casino.dialogs.social.LeanOnFriendDialog;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsObserver;
import jp.talveren.casino.list.adapters.AddFundsListAdapter;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

import net.talveren.module.api.ApiRegistrySingleton;
import net.talveren.module.ir.api.OfferApi;

@SuppressLint("DefaultLocale")
public class AddFundsDialogFragment extends BaseDialogFragment implements AddFundsListAdapter.AddFundsListActionListener, PurchaseListener, EventsObserver {
    protected static final String LOG_TAG = AddFundsDialogFragment.class.getSimpleName();

    /**
     * Offer levels are ordered so that getOffer can use Math.min with OFFER_WALL_AVAILABLE to
     * downgrade choice (3) or video (2) to the wall (1) while leaving none (0) unchanged.
     */
    public static final int OFFER_CHOICE = 3;
    public static final int OFFER_VIDEO_AVAILABLE = 2;
    public static final int OFFER_WALL_AVAILABLE = 1;
    public static final int NO_OFFERS_AVAILABLE = 0;

    /**
     * Cached offer type. It stays null until the first getOfferAvailability call and is kept for
     * the life of the process after that.
     */
    public static Integer sOfferType = null;

    private static final String OFFERWALL_AB_TEST_KEY = "OfferWall";

    /**
     * Set by getOffer and cleared by each newInstance; when set, onResume and onPause forward
     * lifecycle calls to it.
     */
    private static OfferApi sOfferApi = null;

    /**
     * Both sale flags are written only by enableSalesUI and must be set before
     * getBestOfferPosition and the adapter read them.
     */
    private boolean mEnablePercentSaleUI;
    private boolean mEnableSaleUI;
    private float mUnscaledTitleHeight;

    private Purchaser mPurchaser;
    private EventVO mSaleEvent;
    private AddFundsListAdapter mListAdapter;
    private RefreshableTextView mSaleCountdownText;
    private ProgressBar mProgressBar;
    private CustomTextView mTitle;
    private ViewGroup mSaleLayout;

    private ListView mListView;

    ArrayList<CommerceProductVO> mProductList;

    /**
     * Adapter position of the last product sent to the purchaser; onPurchaseComplete derives the
     * success sound from it.
     */
    private int mListPositionPurchased;
    private String mSubtitle;
    /**
     * Set by a purchase click; once set, closing the dialog no longer opens the lean-on-friend
     * prompt.
     */
    private boolean mPurchaseRequested;

    private CustomButton mGetFreeCoinsButton;

    private View mSaleTag;
    private View mSaleTag2;
    private View mFreeTag;

    private static final String SUBTITLE_KEY = "sub";
    private static final String AUTO_LAUNCHED_KEY = "auto_launched";

    private boolean mAutoLaunched;

    /**
     * The subtitle follows a fixed priority: storewide sale, then starter pack, then probability
     * sale, otherwise empty. getSaleEvent uses the same order, so the subtitle and the countdown
     * refer to the same kind of sale.
     */
    public static AddFundsDialogFragment newInstance(boolean autoLaunched) {
        AddFundsDialogFragment dialog = new AddFundsDialogFragment();
        dialog.setAlwaysOnTop(true);
        Bundle args = new Bundle();
        args.putBoolean(AUTO_LAUNCHED_KEY, autoLaunched);

        Context context = CasinoApplication.getInstance().getApplicationContext();
        boolean isStorewideSaleAvailable = CommerceProductManager.isStorewideSaleAvailable();
        boolean isStarterPackAvailable = CommerceProductManager.isStarterPackAvailable();
        boolean isProbSaleAvailable = CommerceProductManager.isProbabilitySaleAvailable();
        String subtitle = "";

        sOfferApi = null;

        if (isStorewideSaleAvailable) {
            subtitle = context.getString(R.string.limited_time_offers);
        } else if (isStarterPackAvailable) {
            subtitle = context.getString(R.string.starter_pack_subtitle);
        } else if (isProbSaleAvailable) {
            subtitle = context.getString(R.string.prob_sale_iap_subtitle);
        }

        args.putString(SUBTITLE_KEY, subtitle);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Indicates that Casino should listen for attempts at purchasing in-app products.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false for each new fragment, so only a click in this instance suppresses the
        // lean-on-friend prompt.
        mPurchaseRequested = false;
        Bundle args = this.getArguments();
        mSubtitle = args.getString(SUBTITLE_KEY);
        mAutoLaunched = args.getBoolean(AUTO_LAUNCHED_KEY);
        mPurchaser = CasinoApplication.getInstance().getPurchaser();
        // Paired with the removal in onDestroy, so purchase callbacks arrive for the whole life of
        // the fragment, not just while it is resumed.
        mPurchaser.addPurchaseListener(this);
        setCancelable(false);

        if (CommerceProductManager.isDoubleDownAvailable()) {
            ArrayList<EventVO> doubleDownEvent = Model.getInstance().getEventsClientInterface().getEventsByType(
                    "double_down");
            // The double-down dialog opens only when exactly one such event exists; zero or
            // several events open nothing.
            if (doubleDownEvent != null && doubleDownEvent.size() == 1) {
                DoubleDownDialog.newInstance(doubleDownEvent.get(0)).show(getActivity());
            }
        }
    }

    /**
     * The value is computed once: it defaults to none, is replaced by the player's "OfferWall" A/B
     * value when present, and any nonzero forced config value beats both. If the player is not
     * loaded yet on the first call, "none" stays cached.
     */
    public static int getOfferAvailability() {
        if (sOfferType == null) {
            sOfferType = NO_OFFERS_AVAILABLE;
            PlayerVO playerVO = Model.getInstance().mPlayerVO;
            if (playerVO != null && playerVO.mAbTest != null && playerVO.mAbTest.containsKey(OFFERWALL_AB_TEST_KEY)) {
                sOfferType = playerVO.mAbTest.get(OFFERWALL_AB_TEST_KEY);
            }

            if (Config.FORCE_OFFERWALL != 0) {
                sOfferType = Config.FORCE_OFFERWALL;
            }
        }

        return sOfferType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so update runs only while the dialog is resumed.
        Model.getInstance().getEventsClientInterface().addObserver(this);
        // If the model is not fresh, the list is not filled here; a sync is sent and the spinner
        // stays until the sync listener hides it.
        if (Model.getInstance().mModelObserver.isFresh()) {
            populateList(Model.getInstance().getEventsClientInterface());
        } else {
            SlotCommand command = new SlotCommand("profile.profile", "sync_player", mOnSyncCommandCompleteListener);
            CasinoApplication.getInstance().getCommandExecutor().send(command);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (sOfferApi != null) {
            sOfferApi.onResumeIrHandler(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        // Clears the buy-button flag on the host activity's click set when the dialog leaves the
        // foreground.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).getButtonClickedEnumSet().unset(ButtonClickedEnumSet.ButtonClicked.BUY_BTN);
        }
        Model.getInstance().getEventsClientInterface().removeObserver(this);
        if (sOfferApi != null) {
            sOfferApi.onPauseIrHandler();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPurchaser != null) {
            mPurchaser.removePurchaseListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_add_funds, container, false);
        final Model model = Model.getInstance();
        mListView = (ListView) v.findViewById(R.id.coins_list);
        mSaleTag = v.findViewById(R.id.sale_tag);
        mSaleTag2 = v.findViewById(R.id.sale_tag_2);
        mFreeTag = v.findViewById(R.id.free_tag);
        mSaleCountdownText = (RefreshableTextView) v.findViewById(R.id.sale_countdown_timer_tv);
        mSaleLayout = (ViewGroup) v.findViewById(R.id.limited_time_offer_group);
        mProgressBar = (ProgressBar) v.findViewById(R.id.addfunds_progress);

        // CLOSE:
        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    PlayerVO playerVO = model.mPlayerVO;
                    Session fbSession = Session.getActiveSession();
                    if (fbSession != null && fbSession.isOpened() && playerVO != null && !mPurchaseRequested && isAdded() && playerVO.money < 500.0
                            && mAutoLaunched) {

                        LeanOnFriendDialog leanOnFriendDialog = new LeanOnFriendDialog();
                        leanOnFriendDialog.show(getActivity());
                    }

                    ProbabilitySaleRaffleDialogFragment raffleDialogFragment = ProbabilitySaleRaffleDialogFragment.getActiveDialog();
                    if (raffleDialogFragment != null) {
                        raffleDialogFragment.dropCoinIfPossible();
                        raffleDialogFragment.dismissAllowingStateLoss();
                    }

                    dismissAllowingStateLoss();
                }
            }
        });
        // The spinner starts hidden and is shown again in onResume only when a sync is sent.
        mProgressBar.setVisibility(View.INVISIBLE);
        String titleStr;

        // A scaled store with a positive level gets a level title, for example "LEVEL 5 STORE";
        // otherwise the title is "ADD FUNDS".
        if (model.isUsingScaledStore() && model.mStoreLevel > 0) {
            titleStr = String.format("LEVEL %d STORE", model.mStoreLevel);
        } else {
            titleStr = "ADD FUNDS";
        }

        // Measure the title's unscaled text height before sizing it for the title string.
        mTitle = (CustomTextView) v.findViewById(R.id.title_add_funds);
        // The size is read, written back and read again; the ratio of the two readings rescales
        // the original value, which becomes the base size for the title.
        float size = mTitle.getTextSize();
        mTitle.setTextSize(size);
        float scale = size / mTitle.getTextSize();
        mUnscaledTitleHeight = size * scale;
        mTitle.setTextSize(mUnscaledTitleHeight);

        // Set the title size as big as possible while still showing it all on one line
        int char_limit = 13;
        // Titles longer than 13 characters shrink in proportion; for example, "LEVEL 12 STORE" has
        // 14 characters and gets the base size times 13/14.
        if (titleStr.length() > char_limit) {
            mTitle.setTextSize(mUnscaledTitleHeight * char_limit / titleStr.length());
        } else {
            mTitle.setTextSize(mUnscaledTitleHeight);
        }
        mTitle.setText(titleStr);

        // The subtitle can be displayed when Starter Pack or Prob Sale is available
        CustomTextView subTitle = (CustomTextView) v.findViewById(R.id.sale_subtitle_tv);
        subTitle.setText(mSubtitle);

        // FREE COINS:
        final int offer = getOfferAvailability();
        mGetFreeCoinsButton = ((CustomButton) v.findViewById(R.id.btn_get_free_coins));
        if (offer != NO_OFFERS_AVAILABLE) {
            mGetFreeCoinsButton.setVisibility(View.VISIBLE);
            mGetFreeCoinsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        // For the choice option, this dialog is dismissed before getOffer opens
                        // the earn-coins dialog in its place.
                        if (offer == OFFER_CHOICE) {
                            dismissAllowingStateLoss();
                        }
                        getOffer(getActivity(), offer);
                    }
                }
            });
        } else {
            mGetFreeCoinsButton.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    /**
     * Returns without launching anything if the Google Play services package is not installed. If
     * the installed version is older than the one the app was built with, video and choice fall
     * back to the offer wall. Each launched path sends a display analytics event, and a
     * BaseActivity host records which offer type was launched.
     */
    public static void getOffer(Activity activity, int offerType) {
        int device_gps_version;
        try {
            device_gps_version = activity.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "error retreiving gms version");
            e.printStackTrace();
            return;
        }

        int apk_gps_version = activity.getResources().getInteger(R.integer.google_play_services_version);

        // When the installed Google Play services is older than the app's, limit offers to the offer wall
        boolean isServicesOutdated = device_gps_version < apk_gps_version;

        // Stored in the static field so that later lifecycle calls on this dialog can be forwarded
        // to the same API object.
        sOfferApi = ApiRegistrySingleton.getApiRegistry().getApi(OfferApi.class);

        if (isServicesOutdated) {
            offerType = Math.min(offerType, OFFER_WALL_AVAILABLE);
        }

        if (offerType == OFFER_VIDEO_AVAILABLE) {
            SlotsAnalytics.send(SlotsAnalytics.newUIEvent().setCategory("indirect_revenue").setClass("offerwall").setSubclass("sponsorpay").setEntrySource("iap_page")
                    .setEventDetail("display"), activity);
            sOfferApi.launchOfferVideo(activity, Model.getInstance().mPlayerVO.id);
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setOfferwallLaunched(OFFER_VIDEO_AVAILABLE);
            }
        } else if (offerType == OFFER_WALL_AVAILABLE) {
            SlotsAnalytics.send(SlotsAnalytics.newUIEvent().setCategory("indirect_revenue").setClass("offerwall").setSubclass("aarki").setEntrySource("iap_page")
                    .setEventDetail("display"), activity);
            sOfferApi.launchOfferWall(activity, Model.getInstance().mPlayerVO.id);
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setOfferwallLaunched(OFFER_WALL_AVAILABLE);
            }
        } else if (offerType == OFFER_CHOICE) {
            new EarnCoinsDialogFragment().show(activity);
        }
    }

    /**
     * When no sale is running, sale and percent-sale items are removed in place from the given
     * list, and that same list is returned. The loop runs from the end so that removing an item
     * does not shift the positions still to be visited.
     */
    private ArrayList<CommerceProductVO> getFilteredProducts(ArrayList<CommerceProductVO> products) {
        // Filter event items when event is stopped
        boolean isSaleStillGoing = isSaleEventRunning();
        if (!isSaleStillGoing) {
            int size = products.size();
            for (int i = size - 1; i >= 0; i--) {
                CommerceProductVO product = products.get(i);
                if (product.isSaleItem() || product.isPercentSaleItem()) {
                    products.remove(product);
                }
            }
        }
        return products;
    }

    /**
     * Requires enableSalesUI to have run, because the best-offer position and the grey-out flag
     * both come from the sale flags. A null product list gives an empty adapter that still has
     * this dialog as its listener.
     */
    private AddFundsListAdapter initListAdapter(ArrayList<CommerceProductVO> products) {
        Context context = CasinoApplication.getInstance().getApplicationContext();
        mListAdapter = new AddFundsListAdapter(context, R.layout.list_item_add_funds);

        // Set this class as the listener for purchase requests
        mListAdapter.setListener(this);

        if (products != null) {
            for (CommerceProductVO product : products) {
                mListAdapter.add(product);
            }

            int bestOfferPos = getBestOfferPosition();
            mListAdapter.setBestOfferPosition(bestOfferPos);
            mListAdapter.setGreyOutPercentBG(mEnablePercentSaleUI);
        }
        return mListAdapter;
    }

    /**
     * Each flag turns on only while the sale timer is running and at least one item of that kind
     * is present; otherwise both stay false.
     */
    private void enableSalesUI(ArrayList<CommerceProductVO> products) {
        mEnableSaleUI = false;
        mEnablePercentSaleUI = false;

        boolean isSaleStillGoing = isSaleEventRunning();
        for (CommerceProductVO product : products) {
            if (isSaleStillGoing) {
                if (product.isSaleItem()) {
                    mEnableSaleUI = true;
                }
                if (product.isPercentSaleItem()) {
                    mEnablePercentSaleUI = true;
                }
            }
        }
    }

    /**
     * Returns -1 unless a sale flag is on. It scans mProductList, so it depends on populateList
     * assigning that list first. Only sale items can win, but an item of any kind whose ratio
     * equals the current best resets the result to -1, and a later special item can win again only
     * by exceeding that best. For example, 10000 coins at 4.99 US dollars gives a ratio of about
     * 2004.
     */
    private int getBestOfferPosition() {
        int bestPosition = -1;
        if (mEnablePercentSaleUI || mEnableSaleUI) {
            // "Best Offer" is defined as the purchasable item
            // that provides the most coins per US dollar. We hard code the
            // US currency key here because we always want to refer to those prices
            // in non-regional, USD prices.
            double bestGoldToCurrencyRatio = 0.0f;
            if (mProductList != null) {
                int productListSize = mProductList.size();
                for (int index = 0; index < productListSize; index++) {
                    CommerceProductVO product = mProductList.get(index);
                    boolean isSpecial = product.isPercentSaleItem() || product.isSaleItem();
                    double goldToCurrencyRatio = product.calculated_amount / product.getLocalizedPrice("US");
                    // safeguard if all items have same ratio
                    if (goldToCurrencyRatio == bestGoldToCurrencyRatio) {
                        bestPosition = -1;
                    }
                    // only sale items can become the best offer
                    if (isSpecial && goldToCurrencyRatio > bestGoldToCurrencyRatio) {
                        bestGoldToCurrencyRatio = goldToCurrencyRatio;
                        bestPosition = index;
                    }
                }
            }
        }
        return bestPosition;
    }

    private void populateList(EventsClientInterface eventsInterface) {
        // The sale event is set before anything else because isSaleEventRunning, called during
        // filtering and flag setup below, reads it.
        mSaleEvent = getSaleEvent(eventsInterface);

        if (mSaleEvent != null) {
            mSaleCountdownText.setTextSource(eventsInterface.getEventTimerTextSource(mSaleEvent.id));
            // The countdown text refreshes every 1000 ms.
            mSaleCountdownText.setPeriod(1000L);
            mSaleCountdownText.setVisibility(View.VISIBLE);
        } else {
            mSaleCountdownText.setVisibility(View.INVISIBLE);
        }

        ArrayList<CommerceProductVO> iapItems = CommerceProductManager.getInstance().getInAppPurchaseItems();

        // With no products available the dialog closes itself instead of showing an empty list.
        if (iapItems == null) {
            dismissAllowingStateLoss();
            return;
        }

        mProductList = getFilteredProducts(iapItems);
        enableSalesUI(mProductList);
        mSaleTag.setVisibility(mEnablePercentSaleUI ? View.VISIBLE : View.INVISIBLE);
        mSaleTag2.setVisibility(mEnableSaleUI ? View.VISIBLE : View.INVISIBLE);
        // The free tag shows only when neither sale tag does.
        mFreeTag.setVisibility(mEnablePercentSaleUI || mEnableSaleUI ? View.INVISIBLE : View.VISIBLE);

        mSaleLayout.setVisibility((isSaleEventRunning()) ? View.VISIBLE : View.INVISIBLE);

        // A new adapter is built on every populate, replacing the previous one.
        mListAdapter = initListAdapter(mProductList);

        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPurchase(CommerceProductVO product, int listPosition) {
        mPurchaseRequested = true;
        Activity context = getActivity();
        if (context != null) {
            // The click is reported to analytics before the billing checks, so it is logged even
            // when the purchase cannot start.
            SlotsAnalytics.send(SlotsAnalytics.newUIStoreEvent().addParam("is_purchase_click", 1).addParam("usd_cost", product.getLocalizedPrice("US"))
                    .addParam("sc1_quantity", product.calculated_amount), context);

            // Sound index 0 is played on every purchase click; onPurchaseComplete skips it when
            // choosing the success sound.
            CasinoSoundManager.getInstance().play(0);

            // There are three outcomes: if billing is not connected, it tries to reconnect and
            // asks for no purchase; if billing is unsupported, the second error message is shown
            // in a toast; otherwise the position is recorded and the purchase is requested. A null
            // response only logs that the request was queued.
            if (!mPurchaser.isConnected()) {
                Log.i(LOG_TAG, "billing service is not connected");
                mPurchaser.reconnect();
            } else if (!mPurchaser.isBillingSupported()) {
                Log.i(LOG_TAG, "billing is not supported");
                Toast.makeText(context, getString(mPurchaser.getErrorMessages()[1]), Toast.LENGTH_LONG).show();
            } else {
                Logger.logInfo(String.format("Player initiated a purchase for '%s':%d - product id %s", product.getName(), product.calculated_amount,
                        product.getAppStoreKey()));

                mListPositionPurchased = listPosition;
                Object purchaseRequestResponse = mPurchaser.requestPurchase(getActivity(), product);
                if (purchaseRequestResponse == null) {
                    Log.i(LOG_TAG, "Request was queued");
                }
            }
        }
    }

    /**
     * True only when a sale event is set and its timer reports more than zero milliseconds left.
     */
    private boolean isSaleEventRunning() {
        boolean running = false;
        if (mSaleEvent != null) {
            if (Model.getInstance().getEventsClientInterface().getEventTimerTextSource(mSaleEvent.id).getTimeRemainingMillis() > 0) {
                running = true;
            }
        }
        return running;
    }

    @Override
    public void onPurchaseComplete(String productId, Object returnValue) {
        WaitDialog.close(getActivity());
        // Position 0 plays sound 1, and position 7 gives 8, which is clamped to 6.
        int packageIndex = mListPositionPurchased;
        if (packageIndex != -1) {
            // Skip over the first sound index
            int soundID = packageIndex + 1;

            // Clamp to the highest purchase sound
            if (soundID > 6) {
                soundID = 6;
            }

            CasinoSoundManager.getInstance().play(soundID);
        }

        if (getActivity() != null) {
            Toast.makeText(CasinoApplication.getInstance().getApplicationContext(), R.string.market_success, Toast.LENGTH_LONG).show();
        }
        // The dialog is dismissed before the double-down lookup and the analytics below; those run
        // only if an activity is still attached.
        dismissAllowingStateLoss();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Looks up the double-down dialog by its class simple name as the tag and dismisses it
            // if it is showing.
            DialogFragment fragment = (DialogFragment) (activity.getSupportFragmentManager().findFragmentByTag(DoubleDownDialog.class.getSimpleName()));
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
            CommerceProductVO productVO = CommerceProductManager.getInstance().getCommerceProduct(productId);
            if (productVO != null) {
                SlotsAnalytics.send(SlotsAnalytics.newUIStoreEvent().addParam("is_purchase_click", 1).addParam("usd_cost", productVO.getLocalizedPrice("US"))
                        .addParam("sc1_quantity", productVO.calculated_amount)
                        .addParam("player_id", Model.getInstance().mPlayerVO != null ? Model.getInstance().mPlayerVO.id : ""), activity);

                // Report the revenue to Adjust
                int usAmountInCents = (int) (productVO.getLocalizedPrice("US") * 100);
                Adjust.trackRevenue(usAmountInCents);
                Adjust.trackEvent("x3ezlh");
            }
        }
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
     * Gets the sale event, depending on which are available.
     */
    private EventVO getSaleEvent(EventsClientInterface eventsInterface) {
        ArrayList<EventVO> events = null;
        if (CommerceProductManager.isStorewideSaleAvailable()) {
            events = eventsInterface.getEventsByType("coin_sale");
        } else if (CommerceProductManager.isStarterPackAvailable()) {
            events = eventsInterface.getEventsByType("starter_pack");
        } else if (CommerceProductManager.isProbabilitySaleAvailable()) {
            events = eventsInterface.getEventsByType("prob_sale");
        }
        // Returns the first event of the chosen type, or null when no sale type is active or none
        // of its events exist.
        return events != null && !events.isEmpty() ? events.get(0) : null;
    }

    @Override
    public void update(EventsClientInterface eventsInterface) {
        Log.d(LOG_TAG, "updating add funds list");
        String updateCause = eventsInterface.getUpdateCause();
        // An expired event triggers a player resync instead of a refill; any other cause refills
        // the list from the given interface.
        if ("event_expired".equals(updateCause)) {
            // resync the player when an event has expired
            SlotCommand command = new SlotCommand("profile.profile", "sync_player", mOnSyncCommandCompleteListener);
            CasinoApplication.getInstance().getCommandExecutor().send(command);
        } else {
            Log.d(LOG_TAG, "populating list");
            populateList(eventsInterface);
        }
    }

    /**
     * Both success and error only hide the spinner; the list itself is not refilled here.
     */
    private FullCommandCompleteListener<CommandResponse> mOnSyncCommandCompleteListener = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorMessage) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    };
}

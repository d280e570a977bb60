/*
 * Sells boost products in a dialog with four tabs, ids 1 to 4, holding the 2x, 3x, 4x and 5x
 * boosts. onCreate finds a running booster sale and its countdown source, registers for purchase
 * callbacks, sorts the boost catalogue into one list per multiplier and picks the starting tab.
 * onCreateView binds the tabs and sale indicators, then onSelectTab rebuilds the content row with
 * one item per product, whose buy button starts a purchase through the Purchaser. The purchase
 * callbacks close the wait dialog, and success also reports revenue, shows a toast and dismisses.
 * onCreate must run before onCreateView, because onSelectTab reads the lists and the inflater it
 * sets up.
 */
package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;

import java.util.ArrayList;

import jp.talveren.casino.Model;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.billing.PurchaseListener;
import jp.talveren.casino.billing.Purchaser;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.BoosterVO;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.jackpot.CasinoApplication;
import jp.talveren.jackpot.R;

public class BuyBoostsDialogFragment extends BaseDialogFragment implements PurchaseListener, View.OnClickListener {
	/**
	 * Key into the player's A/B test map that chooses the default tab when no sale is running.
	 */
	private static final String DEFAULT_BOOST_TAB_AB_TEST = "DefaultBoostTab";
    /**
     * Argument key for the tab id to open first; -1 tells onCreate to choose one.
     */
    private static final String KEY_DEFAULT_BOOST = "default_boost";

    private static final String TAG = BuyBoostsDialogFragment.class.getSimpleName();

	private LayoutInflater mInflater;
	private Purchaser mPurchaser;
	/**
	 * Tab containers for the 2x to 5x boosts, bound to layout ids tab_1 to tab_4, which match tab
	 * ids 1 to 4.
	 */
	private ViewGroup mTab2x;
	private ViewGroup mTab3x;
	private ViewGroup mTab4x;
	private ViewGroup mTab5x;
	/**
	 * Per-tab backgrounds; only the selected tab's background is made visible.
	 */
	private SubSamplingImageView mTab2xBG;
	private SubSamplingImageView mTab3xBG;
	private SubSamplingImageView mTab4xBG;
	private SubSamplingImageView mTab5xBG;
	private LinearLayout mTabContent;
	private SubSamplingImageView mSaleTag;
	private RefreshableTextView mSaleTimer;
	private SubSamplingImageView mSaleTimerRim;
	/**
	 * Countdown source for the sale event; it stays null when no sale event was found, and
	 * isSaleAvailable reads its remaining time.
	 */
	private TimeRemainingTextSource mSaleTimeRemainingTextSource;
	/**
	 * One list per multiplier, filled in onCreate; products whose booster has any other multiplier
	 * appear in no tab.
	 */
	private ArrayList<CommerceProductVO> mBoost2xProductVOs;
	private ArrayList<CommerceProductVO> mBoost3xProductVOs;
	private ArrayList<CommerceProductVO> mBoost4xProductVOs;
	private ArrayList<CommerceProductVO> mBoost5xProductVOs;
	/**
	 * Tab id, 1 to 4, shown when the view is created; it comes from the arguments or from
	 * determineDefaultTab.
	 */
	private int mInitialBoostIDTabSelected;
	/**
	 * First booster_sale event, or null when there is none.
	 */
	private EventVO mEventSale;

    public static BuyBoostsDialogFragment newInstance() {
        // -1 makes onCreate choose the tab from the sale state or the A/B test.
        return newInstance(-1);
    }
    public static BuyBoostsDialogFragment newInstance(int highlightedBoostID) { //highlightedid uses tab_id from below
        BuyBoostsDialogFragment dialog = new BuyBoostsDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DEFAULT_BOOST, highlightedBoostID);
        dialog.setArguments(args);
        return dialog;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventSale = getSaleEvent(Model.getInstance().getEventsClientInterface());
		if(mEventSale != null) {
            mSaleTimeRemainingTextSource = Model.getInstance().getEventsClientInterface().getEventTimerTextSource(mEventSale.id);
		}
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPurchaser = CasinoApplication.getInstance().getPurchaser();
		
		// Registration is paired with the removal in onDestroy, so the fragment stops receiving
		// purchase results once destroyed.
		if(mPurchaser != null) {
			mPurchaser.addPurchaseListener(this);
		}
		ArrayList<CommerceProductVO> allBoosts = CommerceProductManager.getInstance().getBoosts();
		mBoost2xProductVOs = new ArrayList<CommerceProductVO>();
		mBoost3xProductVOs = new ArrayList<CommerceProductVO>();
		mBoost4xProductVOs = new ArrayList<CommerceProductVO>();
		mBoost5xProductVOs = new ArrayList<CommerceProductVO>();
		if(allBoosts != null) {
			for(CommerceProductVO boostProduct : allBoosts) {
				// A product whose target_id matches no booster is skipped; otherwise the booster's
				// multiplier picks the list.
				BoosterVO targetBoost = BoosterVO.get(boostProduct.target_id);
				if(targetBoost == null) {
					continue;
				}
				int multiplier = targetBoost.multiplier;
				if(multiplier == 2) {
					mBoost2xProductVOs.add(boostProduct);
				} else if(multiplier == 3) {
					mBoost3xProductVOs.add(boostProduct);
				} else if(multiplier == 4) {
					mBoost4xProductVOs.add(boostProduct);
				} else if(multiplier == 5) {
					mBoost5xProductVOs.add(boostProduct);
				}
			}
		}
		mInitialBoostIDTabSelected = getArguments().getInt(KEY_DEFAULT_BOOST);
	    // Only -1 triggers automatic selection; any other value is used exactly as passed.
	    if(mInitialBoostIDTabSelected == -1) {
			determineDefaultTab();
	    }
	}

	private void determineDefaultTab() {
		if(isSaleAvailable()) { //use the most expensive boost on sale by default
			if(isOnSale(mBoost5xProductVOs)) {
				mInitialBoostIDTabSelected = 4;
			} else if(isOnSale(mBoost4xProductVOs)) {
				mInitialBoostIDTabSelected = 3;
			} else if(isOnSale(mBoost3xProductVOs)) {
				mInitialBoostIDTabSelected = 2;
			} else if(isOnSale(mBoost2xProductVOs)) {
				mInitialBoostIDTabSelected = 1;
			}
		} else {
			// Tab 1 stays selected when the player, the A/B map or its entry is missing, or when
			// the value falls outside 0 to 3.
			mInitialBoostIDTabSelected = 1;
		    PlayerVO playerVO = Model.getInstance().mPlayerVO;
		    if(playerVO != null && playerVO.mAbTest != null && playerVO.mAbTest.containsKey(DEFAULT_BOOST_TAB_AB_TEST)) {
		    	switch(playerVO.mAbTest.get(DEFAULT_BOOST_TAB_AB_TEST)) { // A/B values 0..3 map to tabs 1..4
		    	case 0:
		    		mInitialBoostIDTabSelected = 1;
		    		break;
		    	case 1:
		    		mInitialBoostIDTabSelected = 2;
		    		break;
		    	case 2:
		    		mInitialBoostIDTabSelected = 3;
		    		break;
		    	case 3:
		    		mInitialBoostIDTabSelected = 4;
		    		break;
		    	}
		    }
		}
	}
	
	/**
	 * A list counts as on sale when any product's original price string differs from its current
	 * price string, for example original "$4.99" against current "$2.99"; a null original price
	 * never counts.
	 */
	private boolean isOnSale(ArrayList<CommerceProductVO> boostProducts) {
		for(CommerceProductVO vo : boostProducts) {
			String oldPrice = vo.getLocalizedOriginalPriceString();
			String newPrice = vo.getLocalizedPriceString();
			if(oldPrice != null && oldPrice.compareTo(newPrice) != 0) {
                return true;
			}
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		// Undoes the listener registration made in onCreate.
		super.onDestroy();
		if(mPurchaser != null) {
			mPurchaser.removePurchaseListener(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_buy_boosts, container, false);
		// Read once here, so the sale indicators keep the visibility set below for as long as this
		// view exists.
		boolean isSaleAvailable = isSaleAvailable();
		Button close = (Button) v.findViewById(R.id.btn_close);
		close.setOnClickListener(closeListener);
		CustomButton infoButton = (CustomButton)v.findViewById(R.id.btn_info_boosts);
		infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BoostInfoDialogFragment.newInstance().show(BuyBoostsDialogFragment.this.getActivity());
			}
		});
		mSaleTimer = (RefreshableTextView)v.findViewById(R.id.tv_sale_timer);
		mSaleTimerRim = (SubSamplingImageView)v.findViewById(R.id.sale_timer_rim);
		mSaleTag = (SubSamplingImageView)v.findViewById(R.id.sale_tag);

		mTab2x = (ViewGroup)v.findViewById(R.id.tab_1);
		mTab3x = (ViewGroup)v.findViewById(R.id.tab_2);
		mTab4x = (ViewGroup)v.findViewById(R.id.tab_3);
		mTab5x = (ViewGroup)v.findViewById(R.id.tab_4);
		mTab2xBG = (SubSamplingImageView)v.findViewById(R.id.tab_bg_1);
		mTab3xBG = (SubSamplingImageView)v.findViewById(R.id.tab_bg_2);
		mTab4xBG = (SubSamplingImageView)v.findViewById(R.id.tab_bg_3);
		mTab5xBG = (SubSamplingImageView)v.findViewById(R.id.tab_bg_4);
		mTabContent = (LinearLayout)v.findViewById(R.id.tab_content);
		mTab2x.setOnClickListener(this);
		mTab3x.setOnClickListener(this);
		mTab4x.setOnClickListener(this);
		mTab5x.setOnClickListener(this);
		
		//Sale indicators are only shown while a sale is running
		mSaleTag.setVisibility(isSaleAvailable ? View.VISIBLE : View.INVISIBLE);
		mSaleTimer.setVisibility(isSaleAvailable ? View.VISIBLE : View.INVISIBLE);
		mSaleTimerRim.setVisibility(isSaleAvailable ? View.VISIBLE : View.INVISIBLE);
		// Must come after the tab views and mTabContent are bound, because onSelectTab writes to
		// them.
		onSelectTab(mInitialBoostIDTabSelected);
		// The source may be null when no sale exists; the timer view is invisible in that case.
		mSaleTimer.setTextSource(mSaleTimeRemainingTextSource);
		mSaleTimer.setPeriod(1000);
		return v;
	}
	
	@Override
	protected void sendAnalyticsEvent(String detail) {
		Activity activity = getActivity();
		if(activity != null) {
			SlotsAnalytics.send(SlotsAnalytics.newUIEvent().setSubclass("boosts_sales").setEntrySource(SlotsAnalytics.getSourceFor(activity)).setEventDetail(detail), activity);
		}
	}
	
	private boolean isSaleAvailable() {
		// All three must hold: a sale event, a countdown source for it, and a positive time
		// remaining.
		return mEventSale != null && mSaleTimeRemainingTextSource != null && mSaleTimeRemainingTextSource.getTimeRemainingMillis() > 0;
	}
	
	private EventVO getSaleEvent(EventsClientInterface eventsClient){ 
		ArrayList<EventVO> events = null;
		// Events are only queried when the commerce manager reports a booster sale; with several
		// matches, the first one returned is used.
		if(CommerceProductManager.isBoosterSaleAvailable()) {
			events = eventsClient.getEventsByType("booster_sale");
		}
		return events != null && !events.isEmpty() ? events.get(0) : null;
	}

	@Override
	public void onPurchaseComplete(String productId, Object returnValue) {
		CasinoSoundManager.getInstance().play(6);

		Activity activity = getActivity();
		if(activity != null) {
		    // Revenue is reported only when the purchased id maps to a known product; the toast
		    // still shows when it does not.
		    CommerceProductVO productVO = CommerceProductManager.getInstance().getCommerceProduct(productId);
		    if(productVO != null) {
		    	// The US price is converted to whole cents by multiplying by 100 and truncating,
		    	// so 2.5 becomes 250.
		    	int usAmountInCents = (int)(productVO.getLocalizedPrice("US") * 100.);
                Adjust.trackRevenue(usAmountInCents);
	    		Adjust.trackEvent("x3ezlh");
	    	}
			Toast.makeText(activity.getApplicationContext(),R.string.market_success,Toast.LENGTH_LONG).show();
		}
		// Dismissing with state loss allowed lets this callback close the dialog even if it
		// arrives after the activity saved its state.
		dismissAllowingStateLoss();
		WaitDialog.close(getActivity());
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
     * Each handler maps to the same tab id that onClick uses for the matching tab view.
     */
    public void onClickTab2x(View view) {
    	onSelectTab(1);
    }
    
    public void onClickTab3x(View view) {
    	onSelectTab(2);
    }
    
    public void onClickTab4x(View view) {
    	onSelectTab(3);
    }
    
    public void onClickTab5x(View view) {
    	onSelectTab(4);
    }
    
    /**
     * Marks the chosen tab as selected, shows only its background, then rebuilds the product rows;
     * an id outside 1 to 4 deselects every tab and leaves the content empty.
     */
    private void onSelectTab(int tabID) {
    	mTab2x.setSelected(tabID == 1);
    	mTab3x.setSelected(tabID == 2);
    	mTab4x.setSelected(tabID == 3);
    	mTab5x.setSelected(tabID == 4);
    	mTab2xBG.setVisibility(tabID == 1 ? View.VISIBLE : View.INVISIBLE);
    	mTab3xBG.setVisibility(tabID == 2 ? View.VISIBLE : View.INVISIBLE);
    	mTab4xBG.setVisibility(tabID == 3 ? View.VISIBLE : View.INVISIBLE);
    	mTab5xBG.setVisibility(tabID == 4 ? View.VISIBLE : View.INVISIBLE);
    	// Clearing first stops rows from the previously shown tab from piling up.
    	mTabContent.removeAllViews();
    	ArrayList<CommerceProductVO> boostProducts = null;
    	String boostMultiplierString ="";
    	String boostsString = getString(R.string.boosts);
    	if(tabID == 1) {
    		boostProducts = mBoost2xProductVOs;
    		boostMultiplierString = getString(R.string.boost_2x);
    	} else if(tabID == 2) {
    		boostProducts = mBoost3xProductVOs;
    		boostMultiplierString = getString(R.string.boost_3x);
    	} else if(tabID == 3) {
    		boostProducts = mBoost4xProductVOs;
    		boostMultiplierString = getString(R.string.boost_4x);
    	} else if(tabID == 4) {
    		boostProducts = mBoost5xProductVOs;
    		boostMultiplierString = getString(R.string.boost_5x);
    	}
    	if(boostProducts != null) {
        	for(final CommerceProductVO boostProduct : boostProducts) {
            	View listItem = mInflater.inflate(R.layout.list_item_buy_boosts, null);
            	// Weight 1 gives every row an equal share of the content layout's spare space.
            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            	listItem.setLayoutParams(params);
            	CustomTextView numBoostersText = (CustomTextView)listItem.findViewById(R.id.tv_boosters_num);
            	// For example, base_amount 10 on tab 1 reads as "10", then the boost_2x string,
            	// then the boosts string, joined by spaces.
            	numBoostersText.setText(String.valueOf(boostProduct.base_amount) + " " + boostMultiplierString + " " + boostsString);
            	String newPrice = boostProduct.getLocalizedPriceString();
            	CustomTextView newPricesText = (CustomTextView)listItem.findViewById(R.id.tv_booster_cost);
            	if(newPrice != null) {
            		newPricesText.setText(newPrice);
            	}
            	String oldPrice = boostProduct.getLocalizedOriginalPriceString();
            	CustomTextView oldPricesText = (CustomTextView)listItem.findViewById(R.id.tv_booster_cost_old);
            	// Uses the same test as isOnSale: an old price is shown only when it differs from
            	// the current price.
            	if(oldPrice != null && oldPrice.compareTo(newPrice) != 0) {
            		oldPricesText.setText(oldPrice);
            	} else {
            		oldPricesText.setVisibility(View.INVISIBLE);
            		// With no old price shown, the bottom alignment rule is cleared and the
            		// current price is centred in its parent.
            		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) newPricesText.getLayoutParams();
            		lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            		newPricesText.setLayoutParams(lp); //centers the remaining text  
            	}
            	CustomTextView buyButton = (CustomTextView) listItem.findViewById(R.id.btn_buy);
            	buyButton.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					sendAnalyticsEvent("action click");
    					// When disconnected, the purchaser only reconnects and no purchase is
    					// made, so the player must tap again; when billing is unsupported the tap
    					// is just logged.
    					if (!mPurchaser.isConnected()) {
    						Log.i(TAG, "billing service is not connected");
    						mPurchaser.reconnect();
    					} else if (!mPurchaser.isBillingSupported()) {
    						Log.i(TAG, "billing is not supported");
    					} else {
    						Activity activity = getActivity();
    						// The wait dialog shown here is closed by whichever purchase callback
    						// arrives.
    						WaitDialog.show(BuyBoostsDialogFragment.this.getActivity());
    						mPurchaser.requestPurchase(activity, boostProduct);
    					}
    				}
    			});
            	mTabContent.addView(listItem);
        	}
    	}
    }

	@Override
	public void onClick(View v) {
		// Tabs are matched by reference against the bound tab views; any other view is ignored.
		if(v == mTab2x) {
			onSelectTab(1);
		} else if(v == mTab3x) {
			onSelectTab(2);
		} else if(v == mTab4x) {
			onSelectTab(3);
		} else if(v == mTab5x) {
			onSelectTab(4);
		}
	}
}

/*
 * Binds one event record onto a reused list-cell view, for two cell layouts: event_cell_layout for
 * normal and special events and promo_event_cell_layout for promotions. The constructor looks up
 * the views once and stores the helper as the view's tag, and setEventView is then called for each
 * event the cell shows. setEventView hides the optional panels and sorts the event into a
 * category. It then calls setNormalEvent, setSpecialEvent or setPromotionalEvent, each of which
 * calls setCommon for the shared header, footer, background, icon and timer. Machine count, cached
 * text size and the enlarged boost icon are kept in fields so that later binds of the same cell
 * can read or undo them.
 */
package jp.talveren.casino.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Model;
import jp.talveren.casino.commerce.CommerceProductManager;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.events.EventType;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.RefreshableTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.BoosterVO;
import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.RewardVO;
import jp.talveren.casino.vo.social.RewardDropVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.R;

/**
 * View holder for one event cell; fields for the layout it was not built with stay null.
 */
public class EventCellViewHelper {
	/**
	 * Format patterns whose %s is filled with the style string from EventType.mStyleMapping for
	 * the event type.
	 */
	protected static final String HEADER_RESOURCE_PATH       = "adsystem_%s_header";
	protected static final String FOOTER_RESOURCE_PATH       = "adsystem_%s_footer";
	protected static final String BACKGROUND_RESOURCE_PATH   = "adsystem_%s_bg";
	/**
	 * Filled with a multiplier digit or number, so a 3x boost gives "icon_boost_3x"; the same
	 * strings are used as view tags in the boost icon list.
	 */
	protected static final String BOOST_ICON_RESOURSE_PATH   = "icon_boost_%sx";
	/**
	 * Drawable ids for events that apply to no specific machine; jackpot_prob events use the
	 * jackpot variant and all others use the every-machine one.
	 */
	protected static final int ALL_MACHINE_ICON_KEY     = R.drawable.icon_everymachine; 
	protected static final int ALL_JACKPOT_ICON_KEY     = R.drawable.icon_jackpotmachines;
    
	/**
	 * Layout resource id given to the constructor; it decides which of the layout-specific view
	 * fields are looked up.
	 */
	public int mLayoutType;
	/**
	 * Id of the event last bound; null until setEventView has finished once.
	 */
	public Integer mEventId;
	
	public SubSamplingImageView mBackground;
	public SubSamplingImageView mBackgroundShade;
	public SubSamplingImageView mBorder;
	public SubSamplingImageView mHeaderTab;
	public SubSamplingImageView mFooterTab;
	public SubSamplingImageView mMainIcon;
	
	public RefreshableTextView mTimer;
	public View mAction;
	
	public SubSamplingImageView mTitleIcon;
	public CustomTextView mTitleLabel;
	public View mTopBanner;
	
	public View mSingleMachineLayout;
	public View mMultiMachineLayout;
	
	/**
	 * Size of event.machine_ids for the current bind, or 0 when it is null; getMainIcon and
	 * getMainIconBackground read it, so it is set before the category setters run.
	 */
	public int mMachinesNum;
	
	// ### event_cell_layout exclusive
	public View mTopInfoLayout;
	
	public CustomTextView mTopInfoLabel;
	public View mBottomInfoLayout;
	public View mBottomInfoLabelLayout;
	public View mBottomBanner;
	
	public CustomTextView mBottomInfoLabel;
	public SubSamplingImageView mBottomInfoIcon;
	
	public View mTouneyInfoLayout;
	public CustomTextView mTourneyPrizeLabel;
	public CustomTextView mTourneyWinnings;
	
	// ### promo_event_cell_layout exclusive
    public SubSamplingImageView mPromoAvatar;
	public SubSamplingImageView mBackgroundRays;
	public View mBoostIconList;
	
	public View mPromoGiftDescriptionLayout;
	public View mPromoPackDescriptionLayout;
	public View mPromoSaleDescriptionLayout;
	
	/**
	 * Original top-info text size in pixels, captured on the first frontpage bind. Zero means not
	 * captured yet; it must be cached because each bind changes the label's size, and reading it
	 * again would shrink it further every time.
	 */
	private float mTopInfoTextSize;
	/**
	 * Boost icon whose layout weight was raised by 1.25 on a previous bind, kept so the next
	 * booster_sale bind can divide the weight back before choosing again.
	 */
	private ImageView mEnlargedBoostIcon;
	
	/**
	 * Every lookup is done once per cell view, and casts assume the layout's views have the listed
	 * classes.
	 */
	public EventCellViewHelper(View cellView, int layout) {
		this.mLayoutType = layout;
		this.mEventId = null;
		
		mBackground = (SubSamplingImageView)cellView.findViewById(R.id.iv_main_icon_bg);
		mBackgroundShade = (SubSamplingImageView)cellView.findViewById(R.id.iv_shade_background);
		mBorder = (SubSamplingImageView)cellView.findViewById(R.id.iv_cell_border);
		mHeaderTab = (SubSamplingImageView)cellView.findViewById(R.id.iv_header);
		mFooterTab = (SubSamplingImageView)cellView.findViewById(R.id.iv_footer);
		mMainIcon = (SubSamplingImageView)cellView.findViewById(R.id.iv_main_icon);
		mTimer = (RefreshableTextView)cellView.findViewById(R.id.ctv_timer);
		mAction = cellView.findViewById(R.id.action_btn);
		mTitleIcon = (SubSamplingImageView)cellView.findViewById(R.id.iv_event_title_icon);
		mTitleLabel = (CustomTextView)cellView.findViewById(R.id.ctv_event_title);
		mTopBanner = cellView.findViewById(R.id.top_banner);
		
		// Views that only exist in one layout are looked up only for that layout; for any other
		// layout id both groups stay null.
		if (mLayoutType == R.layout.event_cell_layout) {
		    mSingleMachineLayout = cellView.findViewById(R.id.single_machine_layout);
		    mMultiMachineLayout = cellView.findViewById(R.id.multi_machine_layout);
			
			mTopInfoLayout = cellView.findViewById(R.id.top_info_layout);
			mTopInfoLabel = (CustomTextView)cellView.findViewById(R.id.top_info_text);
			mBottomInfoLayout = cellView.findViewById(R.id.bottom_info_layout);
			mBottomInfoLabelLayout = cellView.findViewById(R.id.bottom_label_layout);
			mBottomBanner = cellView.findViewById(R.id.bottom_banner);
			mBottomInfoLabel = (CustomTextView)cellView.findViewById(R.id.bottom_info_text);
			mBottomInfoIcon = (SubSamplingImageView)cellView.findViewById(R.id.bottom_info_icon);
			mTouneyInfoLayout = cellView.findViewById(R.id.tournament_winnable);
			mTourneyPrizeLabel = (CustomTextView) cellView.findViewById(R.id.win_prize_label);
			mTourneyWinnings = (CustomTextView) cellView.findViewById(R.id.lb_winnable_label);
		} else if (mLayoutType == R.layout.promo_event_cell_layout) {
			mPromoAvatar = (SubSamplingImageView)cellView.findViewById(R.id.promo_avatar);
			mBackgroundRays = (SubSamplingImageView)cellView.findViewById(R.id.iv_rays);
			mBoostIconList = cellView.findViewById(R.id.boost_icons_list);
			
			mPromoGiftDescriptionLayout = cellView.findViewById(R.id.ctv_gift_description);
			mPromoPackDescriptionLayout = cellView.findViewById(R.id.promo_pack_info_layout);
			mPromoSaleDescriptionLayout = cellView.findViewById(R.id.promo_sale_info_layout);
		}
		
		// Code holding the recycled cell view can recover this helper with getTag() instead of
		// repeating the lookups.
		cellView.setTag(this);
	}
	
	/**
	 * Drops view references so the helper no longer keeps them reachable; any later setEventView
	 * call would fail on the nulled views.
	 */
	public void clear() {
		mBackground = null;
		mBackgroundShade = null;
		mBorder = null;
		mHeaderTab = null;
		mFooterTab = null;
		mMainIcon = null;
		mTimer = null;
		mAction = null;
		mTitleIcon = null;
		mTitleLabel = null;
		mTopInfoLabel = null;
		mTopInfoLayout = null;
		mBottomInfoLayout = null;
		mPromoAvatar = null;
		mPromoGiftDescriptionLayout = null;
		mPromoPackDescriptionLayout = null;
		mPromoSaleDescriptionLayout = null;
	}
	
	/**
	 * Binds a new event into a possibly reused cell. EVENT and SPECIAL_EVENT categories use the
	 * event_cell_layout views without null checks, so they need a helper built with that layout;
	 * PROMO_EVENT needs promo_event_cell_layout.
	 */
	public void setEventView(EventVO event) {
		// Reset the optional panels first, because a reused cell may still show panels from the
		// previous event; each branch below turns back on only what its event needs.
		if (mTopInfoLayout != null)
			this.mTopInfoLayout.setVisibility(View.GONE);
		if (mBottomInfoLayout != null)
			this.mBottomInfoLayout.setVisibility(View.GONE);
		if (mBottomInfoLabelLayout != null)
			this.mBottomInfoLabelLayout.setVisibility(View.GONE);
		if (mTouneyInfoLayout != null)
			this.mTouneyInfoLayout.setVisibility(View.GONE);
		if (mBoostIconList != null)
			this.mBoostIconList.setVisibility(View.GONE);
    	
    	// A type missing from the mapping gives null, matches none of the branches, and leaves the
    	// cell with only the resets above.
    	Integer eventCategoryType = EventType.mCategoryMapping.get(event.type);
		
    	mMachinesNum = (event.machine_ids != null)? event.machine_ids.size(): 0;
		
    	if (eventCategoryType == EventType.EVENT) {
    		setNormalEvent(event);

    		// Zero or one machine uses the single-machine layout and two or more use the list; for
    		// example 3 ids hide the single layout and show the multi-machine list.
    		this.mSingleMachineLayout.setVisibility(mMachinesNum > 1? View.GONE: View.VISIBLE);
    		this.mMultiMachineLayout.setVisibility(mMachinesNum > 1? View.VISIBLE: View.GONE);
    	} else if (eventCategoryType == EventType.SPECIAL_EVENT) {
    		setSpecialEvent(event);
    		
    		// Special events always use the single-machine layout, whatever the machine count.
    		this.mSingleMachineLayout.setVisibility(View.VISIBLE);
    		this.mMultiMachineLayout.setVisibility(View.GONE);
    	} else if (eventCategoryType == EventType.PROMO_EVENT) {
    		setPromotionalEvent(event);
    	}
    	
    	// Re-enables a text action button in case it was disabled while showing an earlier event.
    	if (mAction != null && (mAction instanceof CustomTextView)) {
    		((CustomTextView)mAction).enable();
    	}
    	
    	// Recorded last, so mEventId names the event only after the whole bind has run.
    	mEventId = event.id;
	}
	
	/**
	 * Fills the parts every category shares: header and footer from the style, background and main
	 * icon from a CDN path when one exists or else from a local resource, and the countdown timer.
	 */
	private void setCommon(EventVO event) {
		String style = EventType.mStyleMapping.get(event.type);
		
    	// For example a style "gold" would give the resource key "adsystem_gold_header"; when no
    	// bitmap is found the tab keeps its previous image.
    	String tabKey = String.format(HEADER_RESOURCE_PATH, style);
    	Bitmap bitmap = SkinningHelper.getSubSampledResource(this.mHeaderTab, tabKey, false);
    	if ( bitmap != null ) {
    		this.mHeaderTab.setImageBitmap(bitmap);
    	}
 
    	tabKey = String.format(FOOTER_RESOURCE_PATH, style);
    	bitmap = SkinningHelper.getSubSampledResource(this.mHeaderTab, tabKey, false);
    	if ( bitmap != null ) {
    		this.mFooterTab.setImageBitmap(bitmap);
    	}
    	
    	// Only tournaments supply a CDN background path; every other type falls through to an
    	// embedded or machine background.
    	String cdnIconBgPath = this.getMainIconBackgroundPath(event);
    	if ( cdnIconBgPath != null )
    	{
    		BitmapBindingHelper.bindBitmap(this.mBackground, new BitmapBindingHelper.DefaultPathRetriever(cdnIconBgPath, true));
    	} 
    	else // otherwise, try for an embedded resource
    	{
    		bitmap = this.getMainIconBackground(event, this.mBackground, style);
	    	if ( bitmap != null ) {
	    		this.mBackground.setImageBitmap(bitmap);
	    	} 
    	}
    	
    	// mMainIcon is checked for null; getMainIcon itself also sets the icon visible and may
    	// hide it again for booster sales.
    	if (this.mMainIcon != null) {
    		String cdnIconPath = this.getMainIconCDNPath(event);

    		if (cdnIconPath != null) {
    			BitmapBindingHelper.bindBitmap(this.mMainIcon, new BitmapBindingHelper.DefaultPathRetriever(cdnIconPath));
    		} else {
    			bitmap = this.getMainIcon(event);
    			if (bitmap != null) {
    				this.mMainIcon.setImageBitmap(bitmap);
    			}
    		}
    	}
    	
		// The text source comes from the events client for this event id; a null source is still
		// passed to the timer.
		TimeRemainingTextSource ts = Model.getInstance().getEventsClientInterface().getEventTimerTextSource(event.id);
		if (ts != null) {
			// Switches the shared text source to day-hour-minute-second output before the timer
			// starts reading it.
			ts.mDisplayFormat = TimeRemainingTextSource.TIME_DISPLAY_FORMAT.DDHHMMSS;
		}
    	this.mTimer.setTextSource(ts);   
    	// Refreshes the timer text once every 1000 ms.
    	this.mTimer.setPeriod(1000L);
    	
    	// The colour is chosen once per bind: red at one hour or less, so 59 minutes (3,540,000
    	// ms) is red and 61 minutes (3,660,000 ms) is white.
    	if ( ts != null && ts.getTimeRemainingMillis() <= 3600000 ) {
    		this.mTimer.setTextColor( 0xFFFF0000 );
    	} else {
    		this.mTimer.setTextColor( 0xFFFFFFFF );
    	}
	}
	
    /**
     * Normal events show no top or bottom info panel, only the common parts and the title.
     */
    private void setNormalEvent(EventVO event) {
		this.mTopInfoLayout.setVisibility(View.GONE);
		this.mBottomInfoLayout.setVisibility(View.GONE);
		
		setCommon(event);
    	setEventTitle(event);
    }
    
    /**
     * Shows both info panels and then adjusts them per type; frenzy events keep only the common
     * parts and get no title or info text.
     */
    private void setSpecialEvent(EventVO event) {
		this.mTopInfoLayout.setVisibility(View.VISIBLE);
		this.mBottomInfoLayout.setVisibility(View.VISIBLE);
		setCommon(event);
		
    	if (!"frenzy".equals(event.type)) {
        	setEventTitle(event);

    		// Goal events read a map under "goal" in event.data, which must be present; the top
    		// label shows the objective and the bottom label the progress.
    		if ("goal".equals(event.type)) {
    			@SuppressWarnings("unchecked")
    			LinkedHashMap<String, Object> goalVO = (LinkedHashMap<String, Object>)event.data.get("goal");
    			this.mTopInfoLabel.setText(getGoalObjective(goalVO));
    			this.mBottomInfoLabel.setText(getGoalProgress(goalVO));
    			
    			this.mBottomInfoLabelLayout.setVisibility(View.VISIBLE);
    			this.mBottomInfoLayout.setVisibility(View.VISIBLE);
        	} else if ("tournament".equals(event.type)) {
        		// The tournament is found through the event; when it or its running instance is
        		// missing the winnings show "-".
        		Integer tourney_id = TournamentsManager.getTournamentIdForEvent(event);
        		TournamentsInfoVO.TournamentVO tournamentVO = TournamentsManager.sharedInstance().getTournamentWithId(tourney_id);
        		
        		// Tournaments swap the top info panel for the prize-pool panel.
        		this.mTopInfoLayout.setVisibility(View.GONE);
        		this.mTouneyInfoLayout.setVisibility(View.VISIBLE);
        		
        		if (tournamentVO != null && tournamentVO.tournament_instance != null) {
        			this.mTourneyWinnings.setText(Integer.toString(tournamentVO.tournament_instance.prize_pool));
        			this.mTourneyPrizeLabel.setText(R.string.adsystem_lb_prize_pool);
        		} else {
        			this.mTourneyWinnings.setText("-");
        		}   		
        		// Both banners are painted black; the bottom banner is only found in
        		// event_cell_layout.
        		int bannerColor = this.mTouneyInfoLayout.getContext().getResources().getColor(R.color.black);
        		this.mTopBanner.setBackgroundColor(bannerColor);
        		this.mBottomBanner.setBackgroundColor(bannerColor);
        	} else {
        		int bannerColor = this.mTopBanner.getResources().getColor(R.color.black);
        		this.mTopBanner.setBackgroundColor(bannerColor);
        		this.mBottomBanner.setBackgroundColor(bannerColor);
        		
        		// Every special type other than frenzy, goal and tournament reaches this branch,
        		// and those not named below keep whatever top label text they already had.
        		if ("frontpage".equals(event.type)) {
        			this.mTopInfoLabel.setText("Play now for a limited time");

        			// Adjust the text size to better fit the text into the banner
        			if (mTopInfoTextSize == 0) {
        				// With standard TextView units, getTextSize returns pixels while
        				// setTextSize(float) takes scaled pixels.
        				mTopInfoTextSize = this.mTopInfoLabel.getTextSize();
        			}
        			float size = mTopInfoTextSize;
        			this.mTopInfoLabel.setTextSize(size);
        			// scale is the pixel-to-sp factor: at density 2 a 40 px size is set as 40 sp,
        			// read back as 80 px, giving scale 0.5.
        			float scale = size/this.mTopInfoLabel.getTextSize();
        			// Continuing the example, 40 × 0.5 × 0.9 = 18 sp, which is 36 px, so the label
        			// ends at 90% of its original size.
        			this.mTopInfoLabel.setTextSize((int)(size*scale*0.9));
        		} else if ("fanvote".equals(event.type)) {
        			// Fanvote cells only set a lead-in line here; the winner itself comes from the
        			// coupled event's title below.
        			this.mTopInfoLabel.setText("The Winner is :");
        		} else if ("new_machine".equals(event.type)) {
        			// Shows the level of the first listed machine; null or empty machine ids show
        			// no level.
        			MachineVO vo = (mMachinesNum > 0) ? MachineVO.get(event.machine_ids.get(0).intValue()) : null;
        			// An unknown machine id shows no level text.
        			if (vo != null) {
        				this.mTopInfoLabel.setText("Playable at Level " +Integer.toString(vo.level_required));
        			}
        		}
        		
        		// A coupled event, when the id resolves, fills the bottom panel with its title,
        		// icon and style; otherwise the bottom panel is hidden.
        		EventVO coupleEvent = null;
    			Integer coupleEventId = event.getCoupledEventId();
        		if (coupleEventId != null) { 
        			coupleEvent = Model.getInstance().getEventsClientInterface().findEventById(coupleEventId);
        		}
        		
        		if (coupleEvent != null) {
        			this.mBottomInfoLayout.setVisibility(View.VISIBLE);
        			String title = coupleEvent.title;
        			
        			// Removes the word "Probability" wherever it appears in the title, so "Jackpot
        			// Probability" becomes "Jackpot " (trailing space kept).
        			this.mBottomInfoLabel.setText(title.replace("Probability", ""));
        			Bitmap bitmap = SkinningHelper.getEventResourceBitmap(this.mBottomInfoIcon, coupleEvent);
        			if (bitmap != null) {
	        			this.mBottomInfoIcon.setImageBitmap(bitmap);  
	        			this.mBottomInfoIcon.setVisibility(View.VISIBLE);
        			}
        			
        			// The label's text style is named after the coupled event's style, with a
        			// "_small" variant tried first.
        			Context context = this.mBottomInfoLabel.getContext();
        			String style = EventType.mStyleMapping.get(coupleEvent.type);
        			
        			if ((context != null) && this.mBottomInfoLabel.setTextStyle(context, "GradientGlow." +style +"_small")) {
        				this.mBottomInfoLabel.setTextStyle(context, "GradientGlow." +style);
        			}
        		} else {
        			this.mBottomInfoLayout.setVisibility(View.GONE);
        		}
    		}
    	}
    }
    
    /**
     * Binds a promotion cell: the avatar defaults to jack and the button to buy-now, and each
     * promo type can change them and show its own description panel.
     */
    private void setPromotionalEvent(EventVO event) {
    	setCommon(event);
    	setEventTitle(event);

    	int avatarRes = R.drawable.jack;
    	int actionBtnRes = R.drawable.btn_buynow;
    	
    	// All three description panels are hidden first so only the one for this type is visible.
    	this.mPromoGiftDescriptionLayout.setVisibility(View.GONE);
    	this.mPromoPackDescriptionLayout.setVisibility(View.GONE);
    	this.mPromoSaleDescriptionLayout.setVisibility(View.GONE);

    	if ("jills_gift".equals(event.type)) {
    		avatarRes = R.drawable.jill;
    		this.mPromoGiftDescriptionLayout.setVisibility(View.VISIBLE);
    		((CustomTextView)this.mPromoGiftDescriptionLayout).setText(event.description);
    	} else if ("promo_pack".equals(event.type)) {
    		// Uses only the first package in the "packages" list; its "usd_cost" must be a numeric
    		// string such as "20", matched against product base_usd_cost.
    		this.mPromoPackDescriptionLayout.setVisibility(View.VISIBLE);
    		@SuppressWarnings("unchecked")
			LinkedHashMap<String, Object> package_data = (LinkedHashMap<String, Object>)((ArrayList<Object>)event.data.get("packages")).get(0);
    		String promoCost = getCommerceActualPrice(Integer.parseInt((String)package_data.get("usd_cost")));
    		// When no store product matches the cost, the pack panel stays visible but is not
    		// filled.
    		if (promoCost != null)
    			setPromoPackView(promoCost, (String)package_data.get("reward_name"));
    	} else if ("coin_sale".equals(event.type)) {
    		actionBtnRes = R.drawable.btn_buycoins;
    		setPromoEventSubtitle(event);
    	} else if ("booster_sale".equals(event.type)) {
    		actionBtnRes = R.drawable.btn_buyboosts;
    		setPromoEventSubtitle(event);
    	}

    	// The avatar id is jill for jills_gift and jack for every other type.
    	Bitmap bitmap = SkinningHelper.getSubSampledResource(this.mPromoAvatar, avatarRes, false);
    	if ( bitmap != null ) {
    		this.mPromoAvatar.setImageBitmap(bitmap);
    	}
    	
    	// The action Button
    	if (this.mAction != null && (this.mAction instanceof ImageView)) {
    		// Coin and booster sales get their own button images; all other promo types use the
    		// buy-now button.
    		bitmap = SkinningHelper.getSubSampledResource(this.mAction, actionBtnRes, false);
    		((ImageView)this.mAction).setImageBitmap(bitmap);
    	}
    	
    	// Spins the rays image forever around its centre, one full turn each 14000 ms at constant
    	// speed because of the linear interpolator.
    	if (this.mBackgroundRays != null) {
        	ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.mBackgroundRays.getLayoutParams();
        	
        	// The pivot uses the layout-param width and height, so the rays view needs explicit
        	// pixel sizes for the pivot to land at its centre.
        	RotateAnimation animator = new RotateAnimation(0.0f, 360.0f, ((float)params.width)*0.5f, ((float)params.height)*0.5f);
        	animator.setRepeatCount(Animation.INFINITE);
        	animator.setRepeatMode(Animation.INFINITE);
        	animator.setDuration(14000);
        	animator.setInterpolator(new LinearInterpolator());
        	
        	this.mBackgroundRays.setAnimation(animator);
            animator.start();
        }
    }
    
    /**
     * Styles the title with the event's style name in upper case, shrinks long titles, and shows
     * the title icon only when a bitmap exists. event.title must be non-null.
     */
    private void setEventTitle(EventVO event) {
		String style = EventType.mStyleMapping.get(event.type);
    	
    	if (this.mTitleLabel != null) {
    		this.mTitleLabel.setTextStyle(this.mTitleLabel.getContext(), "GradientGlow." +style);
    		
    		// Titles up to 9 characters keep their size; longer ones are scaled by 9 divided by
    		// their length.
    		int resize_after_char_limit = 9;
    		
    		this.mTitleLabel.setText(event.title.toUpperCase());        	
        	
        	if (event.title.length() > resize_after_char_limit) {
	    		float size = this.mTitleLabel.getTextSize();
	    		this.mTitleLabel.setTextSize(size);
				// At density 2 with a 60 px size and a 12-character title: scale 0.5, then 60 ×
				// 0.5 × 9/12 = 22.5 sp, which is 45 px, three quarters of the original.
				float scale = size/this.mTitleLabel.getTextSize();
				this.mTitleLabel.setTextSize(size*scale*resize_after_char_limit/event.title.length());
        	}
    	}
    	
    	// The icon is hidden when none is found, so a reused cell does not keep an earlier event's
    	// icon.
    	if (this.mTitleIcon != null) {
    		Bitmap titleIconBitmap = SkinningHelper.getEventResourceBitmap(this.mTitleIcon, event);
    		if (titleIconBitmap != null) {
    			this.mTitleIcon.setImageBitmap(titleIconBitmap);
    			this.mTitleIcon.setVisibility(View.VISIBLE);
    		} else {
    			this.mTitleIcon.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * Fills the promo-pack panel: a cost line, a main icon from the chosen reward drop, and one
     * description row per drop type.
     */
    private void setPromoPackView(String cost, String promo_reward_name) {
    	((CustomTextView)this.mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_cost)).setText("Buy the " +cost +" Coin pack and get:");
    	
		// promo_reward_name must name an existing reward, since the lookup result is dereferenced
		// directly.
		List<RewardDropVO> rewardDrops = RewardDropVO.getRewardsForRewardId(RewardVO.get(promo_reward_name).id);
		// Picks a limited-edition machine drop if any, else the first money, boost or exp drop;
		// see getDisplayableRewardDrop.
		RewardDropVO mainDrop = getDisplayableRewardDrop(rewardDrops); 
		
		// A main limited-edition drop is removed from the list returned by the lookup, so the
		// description loop below does not show the limited-machine row for it.
		if (rewardDrops.size() >= 1 && mainDrop != null && mainDrop.type.equals("limited_edition_machine")) {
			rewardDrops.remove(mainDrop);
		}
		
		//find mainDrop to populate the middle icon 
		if (mainDrop != null) {
			// Nothing is drawn for a drop type outside the four handled here, and the icon is only
			// set when a bitmap was found.
			Bitmap icon = null;
			if (mainDrop.type.equals("limited_edition_machine")) {
				MachineVO machine = MachineVO.get(mainDrop.le_machine_id);
				if (machine != null) {
					icon = SkinningHelper.getIcon(mMainIcon, machine);
				}
			} else if (mainDrop.type.equals("money")) {
				icon = SkinningHelper.getSubSampledResource(mMainIcon, R.drawable.icon_coin_sale, false);
			} else if (mainDrop.type.equals("boost")) {
				// Takes the character just before the first "x", so "3x Boost" gives '3' and
				// "icon_boost_3x"; the description must have a single digit right before its first
				// x.
				char mult = mainDrop.description.charAt(mainDrop.description.indexOf("x") - 1);
				String boost_path = String.format(BOOST_ICON_RESOURSE_PATH, Character.toString(mult));
				icon = SkinningHelper.getSubSampledResource(mMainIcon, boost_path, false);
			} else if (mainDrop.type.equals("exp")) {
				icon = SkinningHelper.getSubSampledResource(mMainIcon, R.drawable.icon_xp_star, false);
			}
			
			if (icon != null) {
				mMainIcon.setImageBitmap(icon);
			}
		}
		
		//populate the description panel
		mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_money).setVisibility(View.GONE);
		// Each row starts hidden, and the loop shows each row at most once, filled from the first
		// drop of that type.
		mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_boost).setVisibility(View.GONE);
		mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_xp).setVisibility(View.GONE);
		mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_limited_machine).setVisibility(View.GONE);
		// Drop order matters: a limited-edition drop hides every other row, shows only its own and
		// ends the loop, even if earlier drops had already shown rows.
		for (RewardDropVO drop : rewardDrops) {
			String dropType = drop.getType();
			if (dropType.equals("limited_edition_machine")) {
				mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_money).setVisibility(View.GONE);
				mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_boost).setVisibility(View.GONE);
				mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_xp).setVisibility(View.GONE);
				mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_limited_machine).setVisibility(View.VISIBLE);
				break; 
			} else if (dropType.equals("money")) {
				View des = mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_money);
				// The GONE check means a second money drop does not overwrite the first one's
				// text.
				if (des.getVisibility() == View.GONE) {
					des.setVisibility(View.VISIBLE);
					((CustomTextView)mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_money_label)).setText(drop.description);
				}
			} else if (dropType.equals("boost")) {
				View des = mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_boost);
				if (des.getVisibility() == View.GONE) {
					des.setVisibility(View.VISIBLE);
					((CustomTextView)mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_boost_label)).setText(Integer.toString(drop.quantity));
					//now determine the boost icon to use
					char mult = drop.description.charAt(drop.description.indexOf("x") - 1);
					// Same single-digit parsing as above; the row's icon image is replaced with
					// the matching boost icon.
					String boost_path = String.format(BOOST_ICON_RESOURSE_PATH, Character.toString(mult));
					ImageView bIcon = (ImageView)mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_boost_icon);
					bIcon.setImageBitmap(SkinningHelper.getSubSampledResource(bIcon, boost_path, false));
				}
			} else if (dropType.equals("exp")) {
				View des = mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_xp);
				if (des.getVisibility() == View.GONE) {
					des.setVisibility(View.VISIBLE);
					((CustomTextView)mPromoPackDescriptionLayout.findViewById(R.id.promo_pack_des_xp_label)).setText(drop.description);
				}
			}
		}
    }
    
    /**
     * Shows the sale panel and copies optional "subtitle_1" and "subtitle_2" strings from an
     * "adcell" map in event.data.
     */
    private void setPromoEventSubtitle(EventVO event) {
    	this.mPromoSaleDescriptionLayout.setVisibility(View.VISIBLE);

    	// Without the "adcell" key, or without a subtitle key, those text views keep whatever text
    	// they already had.
    	if ( event.data.containsKey("adcell") )
    	{
    		@SuppressWarnings("unchecked")
			LinkedHashMap<String, Object> adData = (LinkedHashMap<String, Object>)event.data.get("adcell");
    		
    		if ( adData.containsKey("subtitle_1") ) {
    			CustomTextView subtitle1 = ((CustomTextView)this.mPromoSaleDescriptionLayout.findViewById(R.id.ctv_sale_title));
    			subtitle1.setText((String)adData.get("subtitle_1"));
    		}
    		
    		if ( adData.containsKey("subtitle_2") ) {
    			CustomTextView subtitle2 = ((CustomTextView)this.mPromoSaleDescriptionLayout.findViewById(R.id.ctv_sale_des));
    			subtitle2.setText((String)adData.get("subtitle_2"));
    		}
    	} 
    }
    
    /**
     * Returns a remote icon path or null; null makes setCommon fall back to getMainIcon.
     */
    private String getMainIconCDNPath(EventVO event) {
    	String s = null;
    	
    	// Goal events always return null so a local icon is used even if icon_image_path is set.
    	if ( "goal".equals(event.type) ) {
    		// use a local resource
    	}
    	else if ( "tournament".equals(event.type) ) 
    	{			
			Integer tournament_id = TournamentsManager.getTournamentIdForEvent(event);
			// The tournament icon path comes from preferences with a fixed folder prefix removed;
			// it must not be null.
			s = CasinoPreferences.getInstance().getTournmentEventIconPath(tournament_id).replace("SlotzioMedia/", "");
    	}
    	else if ( event.icon_image_path != null && !"".equals(event.icon_image_path) ) 
    	{
    		// An empty icon path is treated like a missing one and gives null.
    		s = event.icon_image_path;
    	}
    	
    	return s;
    }
    
    /**
     * Chooses a local main icon by event type; it returns null when the cell shows something else
     * instead, such as the boost list, the machine list or a promo pack icon set elsewhere.
     */
    private Bitmap getMainIcon(EventVO event) {
    	Bitmap iconBitmap = null;
    	// Reset to visible on every bind because the booster_sale branch hides it, and the view
    	// may be reused.
    	this.mMainIcon.setVisibility(View.VISIBLE);

    	// ### FRENZY
    	if ("frenzy".equals(event.type)) {
    		// Frenzy with no machines uses the generic frenzy icon; otherwise the first machine's
    		// icon.
    		if (mMachinesNum == 0){
    			iconBitmap = SkinningHelper.getSubSampledResource(this.mMainIcon, R.drawable.icon_frenzy_listitem, false);
    		} else {
   				MachineVO machine = MachineVO.get(event.machine_ids.get(0).intValue());
   				if (machine != null) {
   					iconBitmap = SkinningHelper.getIcon(this.mMainIcon, machine);
   				}
    		}
    	} else if ("goal".equals(event.type)) {
    		// use a local resource
    		String iconKey = "icon_" +EventType.mStyleMapping.get(event.type) +"_listitem";
    		// Goal icons are looked up by key "icon_<style>_listitem".
    		iconBitmap = SkinningHelper.getSubSampledResource(this.mMainIcon, iconKey, false);
    	} else if ("booster_sale".equals(event.type)) {
    		// Marks each boost multiplier that has a product whose original price string differs
    		// from its current price, and counts how many distinct multipliers are on sale.
    		ArrayList<CommerceProductVO> allBoosts = CommerceProductManager.getInstance().getBoosts();
    		// Indexed by multiplier, so multipliers must be 0 to 5; only 2 to 5 are shown below.
    		boolean[] isOnSale4Mult = new boolean[]{false, false, false, false, false, false}; 
    		int numOfBoostOnSale = 0;

    		if( allBoosts != null )
	        {
                for (CommerceProductVO boostProduct : allBoosts) {
					BoosterVO targetBoost = BoosterVO.get(boostProduct.target_id);
					if (targetBoost != null) {
						int multiplier = targetBoost.multiplier;

						// Once a multiplier is marked on sale it is not tested again, so each
						// multiplier adds at most 1 to the count.
						if (!isOnSale4Mult[multiplier]) {
							String oldPrice = boostProduct.getLocalizedOriginalPriceString();
							String newPrice = boostProduct.getLocalizedPriceString();

							// A product with no original price is never on sale.
							isOnSale4Mult[multiplier] = ((oldPrice != null) && oldPrice.compareTo(newPrice) != 0);
							numOfBoostOnSale = isOnSale4Mult[multiplier] ? numOfBoostOnSale + 1 : numOfBoostOnSale;
						}
					}
				}
	        }
    		// Only exactly three boosts on sale triggers enlarging the middle icon.
    		boolean enlargeCenterIcon = false;
    		if (numOfBoostOnSale == 3) {
    			enlargeCenterIcon = true;
    		}
    		
    		// Undoes the previous bind's enlargement, for example weight 1.25 back to 1.0, before
    		// any icon may be enlarged again.
    		if (mEnlargedBoostIcon != null) {
    			LinearLayout.LayoutParams oldParams = (LinearLayout.LayoutParams) mEnlargedBoostIcon.getLayoutParams();
    			oldParams.weight /= 1.25f;
    			mEnlargedBoostIcon.setLayoutParams(oldParams);
    			mEnlargedBoostIcon = null;
    		}
    		
    		//go through the list of multipliers and display the boost
    		for (int i = 2; i <= 5; i++) {
    			// Each on-sale multiplier's icon is found by its tag, such as "icon_boost_4x", and
    			// must exist in the boost list.
    			if (isOnSale4Mult[i]) {
    				String boost_path = String.format(BOOST_ICON_RESOURSE_PATH, Integer.toString(i));
    				ImageView boost = (ImageView)mBoostIconList.findViewWithTag(boost_path);
					boost.setImageBitmap(SkinningHelper.getSubSampledResource(boost, boost_path, false));

					// If three boosts are on sale, enlarge the middle one to 1.25 * original weight
                    if (enlargeCenterIcon && numOfBoostOnSale == 2) {
                        // With three on sale the counter reads 3, 2, 1 as icons are shown, so the
                        // one seen when it reads 2 is the middle one; for multipliers 2, 3 and 5,
                        // the 3x icon is enlarged.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) boost.getLayoutParams();
                        params.weight *= 1.25f;
                        boost.setLayoutParams(params);
                        mEnlargedBoostIcon = boost;
                        boost.invalidate();
                    }
					boost.setVisibility(View.VISIBLE);
    				// Counts down the remaining on-sale icons so the middle one can be found.
    				numOfBoostOnSale--;
    			} else {
    				// Multipliers not on sale are hidden, if a view with that tag exists.
    				View boost = mBoostIconList.findViewWithTag(String.format(BOOST_ICON_RESOURSE_PATH, Integer.toString(i)));
    				if (boost != null) {
    					boost.setVisibility(View.GONE);
    				}
    			}
    		}
    		
    		// We don't want to show just one single icon. Rather, we show a list of boosts
            this.mMainIcon.setVisibility(View.GONE);
            // The boost list replaces the single main icon for booster sales.
            this.mBoostIconList.setVisibility(View.VISIBLE);
    	} else if ("jills_gift".equals(event.type)) {
    		// Jill's gift shows the first machine's icon when machines are listed, else a
    		// mystery-gift image.
    		if (mMachinesNum > 0) {
    			MachineVO machine = MachineVO.get(event.machine_ids.get(0).intValue());
    			if (machine != null) {
    				iconBitmap = SkinningHelper.getIcon(this.mMainIcon, machine);
    			}
    		} else {
    			iconBitmap = SkinningHelper.getSubSampledResource(this.mMainIcon, R.drawable.mystery_gift, false);
    		}
    	} else if ("coin_sale".equals(event.type)) {
    		// use a local resource
    		String iconKey = "icon_coin_sale";
    		iconBitmap = SkinningHelper.getSubSampledResource(this.mMainIcon, iconKey, false);
    	} else if ("promo_pack".equals(event.type)) {
    		//do nothing
    	} else { // all others
    		// No machines: only EVENT-category types get the all-machines or all-jackpots icon;
    		// special events get no icon.
    		if (mMachinesNum == 0) {
    			if(EventType.mCategoryMapping.get(event.type).equals(EventType.EVENT)) {
    				// This lookup assumes the type is present in the category mapping.
    				int jackpot_key = "jackpot_prob".equals(event.type)? ALL_JACKPOT_ICON_KEY: ALL_MACHINE_ICON_KEY;
    				iconBitmap = SkinningHelper.getSubSampledResource(this.mMainIcon, jackpot_key, false);
    			}
    		} else if (mMachinesNum == 1) {
    			// A single machine id that does not resolve gives no icon.
    			int machineId = event.machine_ids.get(0).intValue();
    			MachineVO machine = MachineVO.get(machineId);

    			if (machine == null) {
    				iconBitmap = null;
    			} else {
					iconBitmap = SkinningHelper.getIcon(this.mMainIcon, machine);
    			}
    		} else if (mMachinesNum > 1) { 
    			// The multi-machine layout has six slots tagged machine_rl_0 to machine_rl_5; with
    			// more than six machines only the first six are listed.
    			for (int i = 0; i < 6; ++i) {
    				View machine_listing_layout = mMultiMachineLayout.findViewWithTag(String.format("machine_rl_%d", i));
    				
    				// Slots past the machine count, and slots whose machine id does not resolve,
    				// are hidden; for 3 machines slots 3 to 5 are hidden.
    				if (i < mMachinesNum) {
						MachineVO machine_vo = MachineVO.get(event.machine_ids.get(i).intValue());
    					if (machine_vo != null) {
	    					CustomTextView ctv = (CustomTextView)(mMultiMachineLayout.findViewWithTag(String.format("machine_ctv_%d", i)));
	    					ctv.setText(machine_vo.machine_title);
	    					machine_listing_layout.setVisibility(View.VISIBLE);
    					} else {
    						machine_listing_layout.setVisibility(View.GONE);
    					}
    				} else {
    					machine_listing_layout.setVisibility(View.GONE);
    				}
    			}
    		}
    	}
    	
    	// Null here leaves the main icon view with whatever image it already had.
    	return iconBitmap;
    }
    
    /**
     * Only tournaments have a remote background; every other type returns null and uses
     * getMainIconBackground.
     */
    private String getMainIconBackgroundPath(EventVO event)
    {
    	String s = null;
    	
    	if ( "tournament".equals(event.type) )
    	{
			Integer tournament_id = TournamentsManager.getTournamentIdForEvent(event);
			// Same fixed prefix removal as the tournament icon path; the stored path must not be
			// null.
			s = CasinoPreferences.getInstance().getTournmentEventBgPath(tournament_id).replace("SlotzioMedia/", "");
    	}
    	
    	return s;
    }
    
    /**
     * Non-promo events with exactly one machine use that machine's background, or none when the
     * machine id does not resolve; all other cases use the style background "adsystem_<style>_bg".
     */
    private Bitmap getMainIconBackground(EventVO event, ImageView iv, String style) {
    	Bitmap bitmap = null;

    	if ( !EventType.PROMO_EVENT.equals(EventType.mCategoryMapping.get(event.type)) && (mMachinesNum == 1) ) {
    		MachineVO machine = MachineVO.get(event.machine_ids.get(0).intValue());
    		
    		if ( machine != null ) {
    			bitmap = SkinningHelper.getIconBackground(iv, machine);
    		}
    	}
    	else {
    		bitmap = SkinningHelper.getSubSampledResource(iv, String.format(BACKGROUND_RESOURCE_PATH, style), false);
    	}
    	
    	return bitmap;
    }

    /**
     * Returns the "objective" string, or an empty string when the key is missing.
     */
    private String getGoalObjective(LinkedHashMap<String, Object> goalVO) {
    	String objective = "";
    	
    	if ( goalVO.containsKey("objective")) {
    		objective = (String)goalVO.get("objective");
    	}
    	
    	return objective;
    }
    
    /**
     * Returns an empty string unless both "progress" and "total_progress" are present.
     */
    private String getGoalProgress(LinkedHashMap<String, Object> goalVO) {
    	String progress = "";
    	
    	if ( goalVO.containsKey("progress") && goalVO.containsKey("total_progress")) {
    		String format;
    		// Fractional progress is shown with two decimals, so progress 2.5 of 10 prints
    		// "Progress: 2.50 of 10"; integer progress uses %d.
    		if ( goalVO.get("progress") instanceof Double ) {
    			format = "Progress: %.02f of %d";
    		} else {
        		format = "Progress: %d of %d";
    		}
    		
    		// total_progress is always formatted with %d, so it must be an integer type; a Double
    		// there makes String.format throw.
    		progress = String.format(format, goalVO.get("progress"), goalVO.get("total_progress"));
    	}
    	
    	return progress;
    }
    
	/**
	 * Returns the localized price string of the first filtered in-app product whose base USD cost
	 * equals USDcost, or null when there is no product list or no match.
	 */
	private String getCommerceActualPrice(int USDcost) {
		String s = null;
		ArrayList<CommerceProductVO> iapItems = CommerceProductManager.getInstance().getInAppPurchaseItems();
		 
		if (iapItems != null) {
			ArrayList<CommerceProductVO> productList = getFilteredProducts(iapItems);
			
			for (CommerceProductVO product : productList) {
				// For example a pack cost of 20 matches the first product with base_usd_cost 20;
				// later matches are ignored.
				if (product.base_usd_cost == USDcost) {
					s = product.getLocalizedPriceString();
					break;
				}
			} 
		}
			
		return s;
	}
	
	/**
	 * Removes sale and percent-off products when no sale event is running, and returns the same
	 * list it was given, changed in place.
	 */
	private ArrayList<CommerceProductVO> getFilteredProducts(ArrayList<CommerceProductVO> products) {
        boolean isSaleStillGoing = isSaleEventRunning();
        if (!isSaleStillGoing) {
            // if sale event isn't going on, we don't display items tagged with original_price or percent off
            for (int i = products.size() - 1; i >= 0; --i) {
            	CommerceProductVO product = products.get(i);
                if (product.isSaleItem() || product.isPercentSaleItem()) {
                    products.remove(product);
                }
            }
        }

		return products;
	}
	
    /**
     *
     * @return true if there's a sales event and it's not expired
     */
    private boolean isSaleEventRunning(){
        // Looks at only one kind of sale, in priority order storewide coin sale, then starter
        // pack, then probability sale.
        EventsClientInterface eventsClientInterface = Model.getInstance().getEventsClientInterface();

        ArrayList<EventVO> events = null;
        if (CommerceProductManager.isStorewideSaleAvailable()) {
        	events = eventsClientInterface.getEventsByType("coin_sale");
        } else if (CommerceProductManager.isStarterPackAvailable()) {
        	events = eventsClientInterface.getEventsByType("starter_pack");
        } else if (CommerceProductManager.isProbabilitySaleAvailable()) {
        	events = eventsClientInterface.getEventsByType("prob_sale");
        }

        // Only the first event of the chosen type is checked; it counts as running while its timer
        // has more than 0 ms left, and the events client must supply a timer for it.
        return events != null && !events.isEmpty() && Model.getInstance().getEventsClientInterface().getEventTimerTextSource(events.get(0).id).getTimeRemainingMillis() > 0;
    }
    
    /**
     * Returns null for a null or empty list, and null when no drop has one of the displayable
     * types.
     */
    private RewardDropVO getDisplayableRewardDrop(List<RewardDropVO> drops) {
    	if (drops != null) {
    		RewardDropVO mainDrop = null;
    		
    		// A limited-edition machine wins wherever it appears: for [exp, money,
    		// limited_edition_machine] it is returned, while [exp, money] returns exp.
    		for (RewardDropVO drop: drops) {
    			String type = drop.type; 
    			if (type.equals("limited_edition_machine")) {
    				mainDrop = drop;
    				break;
    			} else if (mainDrop == null) {
    				if (type.equals("money") || type.equals("boost") || type.equals("exp")) {
    					mainDrop = drop; 
    				}
    			}
    		}
    		
    		return mainDrop;
    	}
    	
    	return null;
    }
}

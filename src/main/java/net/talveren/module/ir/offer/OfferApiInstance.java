/*
 * Runs offer walls and video offers by trying the configured providers in order until one accepts.
 * Each launch builds a fresh queue from the Offer's config lists, putting a preferred provider
 * first when one is set, looks up each provider's API in the registry, and calls them one by one
 * until one returns true. Launches that name a preferred provider first request music audio focus,
 * and focus is abandoned once the queue has run. The preference stays set in the Offer for later
 * launches on this instance.
 */
package net.talveren.module.ir.offer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.util.Log;

import java.util.LinkedList;

import net.talveren.module.api.ApiMarker;
import net.talveren.module.api.ApiRegistry;
import net.talveren.module.ir.api.AarkiApi;
import net.talveren.module.ir.api.AdColonyApi;
import net.talveren.module.ir.api.FlurryApi;
import net.talveren.module.ir.api.IndirectRevenueOfferWallApi;
import net.talveren.module.ir.api.IndirectRevenueVideoApi;
import net.talveren.module.ir.api.OfferApi;
import net.talveren.module.ir.api.SponsorPayApi;
import net.talveren.module.ir.api.SponsorPayVideoApi;
import net.talveren.module.ir.api.TrialPayApi;
import net.talveren.module.ir.offer.Offer.OfferVideo;
import net.talveren.module.ir.offer.Offer.OfferWall;
import net.talveren.module.modules.AndroidApplicationSingleton;

public class OfferApiInstance implements OfferApi {
	private final static String TAG = OfferApiInstance.class.getSimpleName();
	private final ApiRegistry mApiRegistry;
	private final Offer mOffer;

	/**
	 * The Offer built here reads the config lists once, so this instance does not see config
	 * changes made after construction.
	 */
	public  OfferApiInstance(ApiRegistry apiRegistry) {		
		mApiRegistry = apiRegistry;
		mAudioManager = (AudioManager) AndroidApplicationSingleton
				.getInstance().getSystemService(Context.AUDIO_SERVICE);
		mOffer = new Offer();
	}

	@Override
	public void onResumeIrHandler(Activity ctx) {
	}

	@Override
	public void onPauseIrHandler() {
	}

	@Override
	public void launchOfferWall(Activity activity, String uuid) {
		Log.d(TAG, "Launch Offer wall, without preference.");
		LinkedList<IndirectRevenueOfferWallApi> offerList = new LinkedList<IndirectRevenueOfferWallApi>();
		buildOfferWallQueue(offerList);
		executeOfferWall(activity, offerList, uuid);
	}

	@Override
	public void launchOfferWall(Activity activity, int offerWallId, String uuid) {
		Log.d(TAG, "Launch Offer wall, with preference.");
		LinkedList<IndirectRevenueOfferWallApi> offerList = new LinkedList<IndirectRevenueOfferWallApi>();
		// The grant result is ignored; the launch proceeds whether or not focus was granted.
		obtainMediaFocus();
		// Id 1 picks Aarki, 4 SponsorPay and 5 TrialPay. Any other id builds no queue, so
		// executeOfferWall runs nothing and only releases focus. A matched id stays as the
		// preference, so later no-preference launches also put that provider first.
		switch (offerWallId) {
		case 1:
			mOffer.setCurentOfferWall(OfferWall.AARKI);
			buildOfferWallQueue(offerList);
			break;
		case 4:
			mOffer.setCurentOfferWall(OfferWall.SPONSORPAY);
			buildOfferWallQueue(offerList);
			break;
		case 5:
			mOffer.setCurentOfferWall(OfferWall.TRIALPAY);
			buildOfferWallQueue(offerList);
			break;
		default:
			break;
		}
		executeOfferWall(activity, offerList, uuid);
	}

	@Override
	public boolean launchOfferVideo(Activity activity, String uuid) {
		Log.d(TAG, "Launch Offer wall, without preference.");
		LinkedList<IndirectRevenueVideoApi> offerList = new LinkedList<IndirectRevenueVideoApi>();
		buildVideoQueue(offerList);
		return executeVideo(activity, offerList, uuid);
	}

	@Override
	public boolean launchOfferVideo(Activity activity, int videoId, String uuid) {
		Log.d(TAG, "Launch video, with preference.");
		LinkedList<IndirectRevenueVideoApi> offerList = new LinkedList<IndirectRevenueVideoApi>();
		obtainMediaFocus();
		// Ids 2, 3 and 4 pick AdColony, Flurry and SponsorPay; any other id leaves the queue
		// empty, so the call returns false.
		switch (videoId) {
		case 2:
			mOffer.setCurentOfferVideo(OfferVideo.ADCOLONY);
			buildVideoQueue(offerList);
			break;
		case 3:
			mOffer.setCurentOfferVideo(OfferVideo.FLURRY);
			buildVideoQueue(offerList);
			break;
		case 4:
			mOffer.setCurentOfferVideo(OfferVideo.SPONSORPAY);
			buildVideoQueue(offerList);
			break;
		default:
			break;
		}
		return executeVideo(activity, offerList, uuid);
	}

	/**
	 * Method to Refer Offers to be Executed.
	 */
	private void buildOfferWallQueue(LinkedList<IndirectRevenueOfferWallApi> offerList) {
		// Example: config [aarki, sponsor_pay, trial_pay] with TRIALPAY preferred gives [TrialPay,
		// Aarki, SponsorPay]; with no preference the queue keeps config order. A preference
		// missing from the config adds nothing.
		for (OfferWall offer : mOffer.getOfferWallList()) {
			IndirectRevenueOfferWallApi offerwall = (IndirectRevenueOfferWallApi) getApiForList(offer);
			if (mOffer.getCurrentOfferWall() != null
					&& offer == mOffer.getCurrentOfferWall()) {
				offerList.addFirst(offerwall);
			} else {
				offerList.addLast(offerwall);
			}
		}
	}

	/**
	 * Same ordering as the offer-wall queue, applied to the video config list and the video APIs.
	 */
	private void buildVideoQueue(LinkedList<IndirectRevenueVideoApi> offerList) {
		for (OfferVideo offer : mOffer.getOfferVideoList()) {
			if (mOffer.getCurrentOfferVideo() != null
					&& offer == mOffer.getCurrentOfferVideo()) {
				offerList.addFirst((IndirectRevenueVideoApi) getApiForList(offer));
			} else {
				offerList
						.addLast((IndirectRevenueVideoApi) getApiForList(offer));
			}
		}
	}

	/**
	 * Method to Execute Offers Serial Order.
	 */
	private void executeOfferWall(Activity activity, LinkedList<IndirectRevenueOfferWallApi> offerQueue, String uuid) {
		// Stops at the first provider that reports success; providers after it are never called.
		for (IndirectRevenueOfferWallApi ir : offerQueue) {
			if (ir.executeOfferWall(activity, uuid) == true) {
				releaseMediaFocus();
				break;
			}
		}
		releaseMediaFocus();
	}

	/*
	 * called From OfferApiInstance Iteration and Execution. Tries to execute
	 * configured video offers
	 */
	private boolean executeVideo(Activity activity,						
						LinkedList<IndirectRevenueVideoApi> videoWall, String uuid) {
		Log.d(TAG, "Offer video executed and iterator called.");
		boolean isVideoAvailable = false;
		for (IndirectRevenueVideoApi ir : videoWall) {
			if (ir.executeVideo(activity, uuid)) {
				isVideoAvailable = true;
				releaseMediaFocus();
				break;
			}
		}
		releaseMediaFocus();
		return isVideoAvailable;
	}

	/**
	 * Method to Retrieve Apis for Offer Wall. One Place to Add New Offers.
	 */
	private ApiMarker getApiForList(OfferWall offer) {
		ApiMarker api;
		switch (offer) {
		case AARKI:
			api = mApiRegistry.getApi(AarkiApi.class);
			break;
		case SPONSORPAY:
			api = mApiRegistry.getApi(SponsorPayApi.class);
			break;
		case TRIALPAY:
			api = mApiRegistry.getApi(TrialPayApi.class);
			break;
		default:
			api = null;
		}
		return api;
	}

	/**
	 * Method to Retrieve Apis for Video. One Place to Add New Offers.
	 */
	private ApiMarker getApiForList(OfferVideo offer) {
		ApiMarker api;
		switch (offer) {
		case SPONSORPAY:
			api = mApiRegistry.getApi(SponsorPayVideoApi.class);
			break;
		case ADCOLONY:
			api = mApiRegistry.getApi(AdColonyApi.class);
			break;
		case FLURRY:
			api = mApiRegistry.getApi(FlurryApi.class);
			break;
		default:
			api = null;
		}
		return api;
	}

	/**
	 * Method to Implement Audio Focus.
	 */
	private final OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Only a permanent loss gives focus up; transient loss and regained focus need no
			// action here.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// nothing to do
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// nothing to do
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// mAudioManager is declared after this field but is read only when the callback
				// fires, by which time the constructor has set it.
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
		}
	};

	final AudioManager mAudioManager;

	/**
	 * Method to Request/Acquire Audio Focus.
	 */
	private boolean obtainMediaFocus() {

		// Requests lasting focus on the music stream with this listener, returning true only when
		// it is granted.
		int result = mAudioManager.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		}

		return false;
	}

	private boolean releaseMediaFocus() {
		// Abandoning with the same listener object that requested focus lets the system match the
		// request; the method always returns true.
		mAudioManager.abandonAudioFocus(afChangeListener);
		return true;
	}

}

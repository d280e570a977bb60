/*
 * Turns the configured offer-wall and video provider names into ordered enum lists, and holds one
 * optional preferred provider of each kind. OfferApiInstance reads the lists and the preferences
 * to build the queue of providers it tries in turn. The lists are read from the module config
 * once, when an Offer is built. The preferences can change at any time through the setters.
 */
package net.talveren.module.ir.offer;

import java.util.ArrayList;
import java.util.List;

import net.talveren.module.ir.IndirectRevenueModule;

public class Offer {

	public enum OfferWall {
		SPONSORPAY, AARKI, TRIALPAY
	}

	public enum OfferVideo {
		SPONSORPAY, ADCOLONY, FLURRY
	}

	/* Member Variables for Current Offer */
	private OfferWall mOfferWall = null;
	/**
	 * Null, the start value of both preferences, means no preference, so the queue builders keep
	 * the plain config order.
	 */
	private OfferVideo mOfferVideo = null;

	/* Member Variable for Loading Offers from config */
	private final List<OfferWall> offerWallList = buildOfferWallList(IndirectRevenueModule.getConfig().getOfferWallArray());
	private final List<OfferVideo> offerVideoList = buildOfferVideoList(IndirectRevenueModule.getConfig().getOfferVideoArray());

	/* ----------------- GETTER FOR CURRENT OFFER --------------------- */
	public OfferWall getCurrentOfferWall() {
		return mOfferWall;
	}

	public void setCurentOfferWall(OfferWall offerWall) {
		this.mOfferWall = offerWall;
	}

	public OfferVideo getCurrentOfferVideo() {
		return mOfferVideo;
	}

	public void setCurentOfferVideo(OfferVideo offerVideo) {
		this.mOfferVideo = offerVideo;
	}

	/* ---------------------- Build Offer List ---------------------------- */

	public List<OfferWall> getOfferWallList() {
		return offerWallList;
	}

	public List<OfferVideo> getOfferVideoList() {
		return offerVideoList;
	}

	/*
	 * returns list of offers in an ordered fashion for excecution from config
	 * elements.
	 */
	private List<OfferWall> buildOfferWallList(String[] strings) {
		// Keeps config order and duplicates; a name matching none of the three literals, including
		// any other spelling, is skipped without error.
		List<OfferWall> configOfferWalls = new ArrayList<OfferWall>();
		for (String s : strings) {
			if (s.equals("aarki")) {
				configOfferWalls.add(OfferWall.AARKI);
			} else if (s.equals("sponsor_pay")) {
				configOfferWalls.add(OfferWall.SPONSORPAY);
			} else if (s.equals("trial_pay")) {
				configOfferWalls.add(OfferWall.TRIALPAY);
			}
		}
		return configOfferWalls;

	}

	private List<OfferVideo> buildOfferVideoList(String[] offerVideoArray) {
		// Same rules as the wall list, but "sponsor_pay" here maps to the video enum value.
		List<OfferVideo> configOfferWalls = new ArrayList<OfferVideo>();
		for (String s : offerVideoArray) {
			if (s.equals("flurry")) {
				configOfferWalls.add(OfferVideo.FLURRY);
			} else if (s.equals("ad_colony")) {
				configOfferWalls.add(OfferVideo.ADCOLONY);
			} else if (s.equals("sponsor_pay")) {
				configOfferWalls.add(OfferVideo.SPONSORPAY);
			}
		}
		return configOfferWalls;
	}
}

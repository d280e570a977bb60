/*
 * Builds the indirect-revenue settings from Android resources when it is constructed. The
 * constructor reads two provider lists, offer walls and offer videos, and requires each to be
 * non-empty. It then walks each list and loads only the settings of the providers named there,
 * stopping with IllegalArgumentException at the first missing or empty value. Two placement IDs
 * passed by the caller can replace the resource values for Aarki and AdColony. The getters return
 * what construction stored.
 */
package net.talveren.module.ir.config;

import android.app.Application;

import net.talveren.module.ir.R;
import net.talveren.module.modules.AndroidModuleConfig;

public class IndirectRevenueConfigAndroid extends AndroidModuleConfig implements IndirectRevenueModuleConfig {

    /**
     * Provider names from the offer_walls string array. It must be assigned before
     * setOfferWallInfo runs, because that method iterates it.
     */
    private final String[] mOfferWalls;
    private final String[] mOfferVideos;
    /**
     * Each provider field stays null unless its provider name appears in one of the lists, so
     * getters for unlisted providers return null.
     */
    private String mTrialPayIntegrationUrl;
    private String mAarkiAppId;
    private String mAarkiPlacementId;
    private String mAarkiSecurityKey;
    private String mAdColonyVideoZone1;
    private String mAdColonyAdc;
    private String mFlurryApiKey;
    private String mSponsorPayAppId;
    private String mSponsorPaySecurityToken;

    public IndirectRevenueConfigAndroid(Application context, String giftPlacementId,
            String videoPlacementId) {
        super(context);

        // set the list of registered offers for an offer wall
        mOfferWalls = context.getResources().getStringArray(R.array.offer_walls);
        throwIfNullOrEmpty(mOfferWalls, "offer_walls");

        // set the list of registered offers for an offer video
        mOfferVideos = context.getResources().getStringArray(R.array.offer_videos);
        throwIfNullOrEmpty(mOfferVideos, "offer_videos");

        // Both lists are loaded above because these loops read the fields. The wall list is
        // handled before the video list.
        setOfferWallInfo(context, giftPlacementId);
        setOfferVideoInfo(context, videoPlacementId);

    }

    private void setOfferWallInfo(Application context, String giftPlacementId) {
        // Names are matched exactly and case-sensitively, and unknown names are skipped without
        // error. A name listed twice runs its setter twice, rereading the same resources.
        for (String s : mOfferWalls) {
            if (s.equals("aarki")) {
                setAarki(context, giftPlacementId);
            }
            if (s.equals("sponsor_pay")) {
                setSponsorPay(context);
            }
            if (s.equals("trial_pay")) {
                setTrialPay(context);
            }
        }
    }

    private void setOfferVideoInfo(Application context, String videoPlacementId) {
        for (String s : mOfferVideos) {
            // sponsor_pay is accepted here as well. If it appears in both lists, setSponsorPay
            // runs once per list, and the second read overwrites the first with the same resource
            // values.
            if (s.equals("sponsor_pay")) {
                setSponsorPay(context);
            }
            if (s.equals("flurry")) {
                setFlurry(context);
            }
            if (s.equals("ad_colony")) {
                setAdColony(context, videoPlacementId);
            }
        }
    }

    /**
     * Reads the Aarki settings; a non-empty giftPlacementId overrides the configured placement ID.
     * 
     * @param context
     */
    private void setAarki(Application context, String giftPlacementId) {

        // Aarki app ID
        mAarkiAppId = context.getString(R.string.aarki_app_id);
        throwIfNullOrEmpty(mAarkiAppId, "aarki_app_id");

        // Aarki Placement ID
        if (giftPlacementId != null && !"".equals(giftPlacementId)) {
            mAarkiPlacementId = giftPlacementId;
        } else {
            mAarkiPlacementId = context.getString(R.string.aarki_placement_id);
        }
        throwIfNullOrEmpty(mAarkiPlacementId, "aarki_placement_id");


        // Aarki Security Key
        mAarkiSecurityKey = context.getString(R.string.aarki_client_security_key);
        throwIfNullOrEmpty(mAarkiSecurityKey, "aarki_client_security_key");

    }

    private void setSponsorPay(Application context) {
        mSponsorPayAppId = context.getString(R.string.sponsorpay_app_id);
        throwIfNullOrEmpty(mSponsorPayAppId, "sponsorpay_app_id");
        mSponsorPaySecurityToken = context.getString(R.string.sponsorpay_security_token);
        throwIfNullOrEmpty(mSponsorPaySecurityToken, "sponsorpay_security_token");

    }

    private void setTrialPay(Application context) {
        mTrialPayIntegrationUrl = context.getString(R.string.trialpay_integration_url);
        throwIfNullOrEmpty(mTrialPayIntegrationUrl, "trialpay_integration_url");
    }

    private void setFlurry(Application context) {
        mFlurryApiKey = context.getString(R.string.flurry_api_key);
        throwIfNullOrEmpty(mFlurryApiKey, "flurry_api_key");
    }

    private void setAdColony(Application context, String videoPlacementId) {
        mAdColonyAdc = context.getString(R.string.adcoony_adc_app_id);
        throwIfNullOrEmpty(mAdColonyAdc, "adcoony_adc_app_id");
        // This follows the same override rule as Aarki: a non-empty videoPlacementId wins,
        // otherwise the adcolony_video_zone_id1 resource is used.
        if (videoPlacementId != null && !"".equals(videoPlacementId)) {
            mAdColonyVideoZone1 = videoPlacementId;
        } else {
            mAdColonyVideoZone1 = context.getString(R.string.adcolony_video_zone_id1);
        }
        throwIfNullOrEmpty(mAdColonyVideoZone1, "adcolony_video_zone_id1");
    }

    @Override
    public String getSponsorPayAppId() {
        return mSponsorPayAppId;
    }

    @Override
    public String getSponsorPaySecurityToken() {
        return mSponsorPaySecurityToken;
    }

    @Override
    public String getTrialPayIntegrationUrl() {
        return mTrialPayIntegrationUrl;
    }

    @Override
    public String getFlurryApiKey() {
        return mFlurryApiKey;
    }

    @Override
    public String getAdColonyAdcAppId() {
        return mAdColonyAdc;
    }

    @Override
    public String getAdColonyVideoZone1() {
        return mAdColonyVideoZone1;
    }

    @Override
    public String getAarkiAppId() {
        return mAarkiAppId;
    }

    @Override
    public String getAarkiPlacementId() {
        return mAarkiPlacementId;
    }

    @Override
    public String getAarkiSecurityKey() {
        return mAarkiSecurityKey;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes what this
     * config reports afterwards.
     */
    @Override
    public String[] getOfferWallArray() {
        return mOfferWalls;
    }

    @Override
    public String[] getOfferVideoArray() {
        return mOfferVideos;
    }

    /**
     * Treats null and "" alike; a string of only spaces passes.
     */
    private void throwIfNullOrEmpty(String reference, String name) {
        if (reference == null || reference.length() == 0) {
            throw new IllegalArgumentException(
                    "The user must define a value in the gree_config XML file for: " + name);
        }
    }

    /**
     * Checks only the array itself; its individual entries are not inspected.
     */
    private void throwIfNullOrEmpty(String[] reference, String array) {
        if ((reference == null || reference.length == 0)) {
            throw new IllegalArgumentException(
                    "The user must define at least one value in the gree_config XML file for the array: " + array);
        }
    }
}

package net.talveren.module.ir.api;

import android.app.Activity;

import net.talveren.module.api.ApiMarker;

/**
 * Defines an OfferWall to be called.
 * 
 */
public interface OfferApi extends ApiMarker {
    /**
     * Provider codes accepted as offerType or type by the launch methods.
     */
    public final static int AARKI = 1;
    public final static int ADCOLONY = 2;
    public final static int FLURRY = 3;
    public final static int SPONSORPAY = 4;
    public final static int TRIALPAY = 5;

    /**
     * Attempts to display the default offer wall for the specified client ID.
     *
     * @param activity The currently running Activity
     * @param userId The user ID to show the offer wall for
     */
    public void launchOfferWall(Activity activity, String userId);

    /**
     * Attempts to display an offer wall of type 'offerType' for the specified client ID.
     *
     * @param activity The currently running Activity
     * @param offerType The type of the offer wall to show (e.g. OfferApi.AARKI)
     * @param userId The user ID to show the offer wall for
     */
    public void launchOfferWall(Activity activity, int offerType, String userId);

    /**
     * Attempts to display the default offer video for the specified client ID.
     * 
     * @param activity
     * @param finalId
     */
    public boolean launchOfferVideo(Activity activity, String finalId);

    /**
     * Attempts to display an offer video of type 'type' for the specified client ID.
     * 
     * @param activity
     * @param finalId
     * @param type
     */
    public boolean launchOfferVideo(Activity activity, int type, String finalId);

    /**
     * Calls the PauseIrHandler associated to the current offerWallType
     */
    public void onPauseIrHandler();

    /**
     * Calls the onResumeIrHandler associated to the current offerWallType
     */
    public void onResumeIrHandler(Activity unityActivity);
}

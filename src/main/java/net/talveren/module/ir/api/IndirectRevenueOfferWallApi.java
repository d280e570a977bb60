package net.talveren.module.ir.api;

import android.app.Activity;

import net.talveren.module.api.ApiMarker;

/**
 * Defines an OfferWall Offer to be called.
 * 
 */
public interface IndirectRevenueOfferWallApi extends ApiMarker {

    /**
     * Attempts to execute the offer walls method of an indirect revenue cp towards the client UUID
     * specified.
     * 
     * @param activity
     * @param finalId
     * @return boolean if client features support and has been configured
     */
    public boolean executeOfferWall(Activity activity, String finalId);
}

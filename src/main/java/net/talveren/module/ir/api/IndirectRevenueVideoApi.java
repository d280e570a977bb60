package net.talveren.module.ir.api;

import android.app.Activity;

import net.talveren.module.api.ApiMarker;

/**
 * Base type for video providers. The registry looks up each provider by its own subinterface, not
 * by this one.
 */
public interface IndirectRevenueVideoApi extends ApiMarker {
    /**
     * Executes videos for an indirect revenue cp towards to the client UUID specified.
     * 
     * @param activity
     * @param finalId
     * @return boolean if client features support and has been configured.
     */
    public boolean executeVideo(Activity activity, String finalId);

}

/*
 * Opens the SponsorPay offer wall for a given user. It checks the user ID, then starts the
 * SponsorPay SDK with the app ID and security token from the module config. It then launches the
 * offer-wall activity for a result.
 */
package net.talveren.module.ir.sponsorpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.utils.SponsorPayLogger;

import net.talveren.module.ir.IndirectRevenueModule;
import net.talveren.module.ir.api.SponsorPayApi;
import net.talveren.module.modules.AndroidApplicationSingleton;

public class SponsorPayApiImpl implements SponsorPayApi {

	private final static String TAG = SponsorPayApiImpl.class.getSimpleName();
	private static final int REQUEST_CODE = 2526;

	public SponsorPayApiImpl() {
	}

	@Override
	public boolean executeOfferWall(Activity activity, String uuid) {
		if(uuid == null || uuid.length() == 0 )
			throw new IllegalArgumentException("The client must define a unique user ID in order to use this library ");
		Log.d(TAG, "Executing on the SponsorPay API.");
		Context appCtx = AndroidApplicationSingleton.getInstance();
		String appId = IndirectRevenueModule.getConfig().getSponsorPayAppId();
		String securityToken = IndirectRevenueModule.getConfig().getSponsorPaySecurityToken();

		SponsorPayLogger.enableLogging(true);
		SponsorPay.start(appId, uuid, securityToken, activity);
		Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(appCtx, false);
		
		activity.startActivityForResult(offerWallIntent, REQUEST_CODE);
		// Returning true unconditionally makes OfferApiInstance stop at this provider, so no later
		// offer wall in the queue is tried once SponsorPay is reached.
		return true;

	}

}

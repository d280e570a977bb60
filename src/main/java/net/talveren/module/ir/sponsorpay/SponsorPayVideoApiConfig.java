/*
 * Pairs SponsorPayVideoApi with a new SponsorPayVideoApiFactory on each call; this is the type
 * OfferApiInstance looks up for the SPONSORPAY video entry.
 */
package net.talveren.module.ir.sponsorpay;

import net.talveren.module.api.ApiConfig;
import net.talveren.module.api.ApiFactory;
import net.talveren.module.ir.api.SponsorPayVideoApi;

public class SponsorPayVideoApiConfig implements ApiConfig<SponsorPayVideoApi> {

	@Override
	public Class<SponsorPayVideoApi> getApiClass() {
		return SponsorPayVideoApi.class;
	}

	@Override
	public ApiFactory<SponsorPayVideoApi> getApiFactory() {
		return new SponsorPayVideoApiFactory();
	}

}

/*
 * Pairs SponsorPayApi with a new SponsorPayApiFactory on each call, the same way OfferApiConfig
 * does for OfferApi.
 */
package net.talveren.module.ir.sponsorpay;

import net.talveren.module.api.ApiConfig;
import net.talveren.module.api.ApiFactory;
import net.talveren.module.ir.api.SponsorPayApi;

public class SponsorPayApiConfig implements ApiConfig<SponsorPayApi> {

    @Override
    public Class<SponsorPayApi> getApiClass() {
        return SponsorPayApi.class;
    }

    @Override
    public ApiFactory<SponsorPayApi> getApiFactory() {
        return new SponsorPayApiFactory();
    }
}

/*
 * Pairs OfferApi with its factory; every getApiFactory call returns a new OfferApiFactory, each
 * with its own cached instance.
 */
package net.talveren.module.ir.offer;

import net.talveren.module.api.ApiConfig;
import net.talveren.module.api.ApiFactory;
import net.talveren.module.ir.api.OfferApi;

public class OfferApiConfig implements ApiConfig<OfferApi> {


	@Override
	public Class<OfferApi> getApiClass() {
		return OfferApi.class;
	}

	@Override
	public ApiFactory<OfferApi> getApiFactory() {
		return new OfferApiFactory();
	}
}

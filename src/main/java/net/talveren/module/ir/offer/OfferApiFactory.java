/*
 * Lazily creates one OfferApiInstance and returns it on every later call; the registry passed to
 * later calls is ignored, since only the first one is kept.
 */
package net.talveren.module.ir.offer;

import net.talveren.module.api.ApiFactory;
import net.talveren.module.api.ApiRegistry;
import net.talveren.module.ir.api.OfferApi;

public class OfferApiFactory implements ApiFactory<OfferApi> {
	private OfferApiInstance instance;

	@Override
	public OfferApi newInstance(ApiRegistry apiRegistry) {
		if (instance == null) {
			instance = new OfferApiInstance(apiRegistry);
		}
		return instance;

	}
}

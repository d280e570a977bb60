/*
 * Returns a new SponsorPayVideoApiImpl on each call, ignoring the registry; all instances share
 * one static activity reference.
 */
package net.talveren.module.ir.sponsorpay;

import net.talveren.module.api.ApiFactory;
import net.talveren.module.api.ApiRegistry;
import net.talveren.module.ir.api.SponsorPayVideoApi;

public class SponsorPayVideoApiFactory implements
		ApiFactory<SponsorPayVideoApi> {

	@Override
	public SponsorPayVideoApi newInstance(ApiRegistry registry) {
		return new SponsorPayVideoApiImpl();
	}
}

/*
 * Returns a new SponsorPayApiImpl on each call; the class has no instance fields and the registry
 * argument is not used.
 */
package net.talveren.module.ir.sponsorpay;

import net.talveren.module.api.ApiFactory;
import net.talveren.module.api.ApiRegistry;
import net.talveren.module.ir.api.SponsorPayApi;

public class SponsorPayApiFactory implements ApiFactory<SponsorPayApi> {
    @Override
    public SponsorPayApi newInstance(ApiRegistry registry) {
        return new SponsorPayApiImpl();
    }
}

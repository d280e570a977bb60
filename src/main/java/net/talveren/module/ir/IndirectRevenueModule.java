/*
 * Holds the module's single static configuration and registers the five indirect-revenue API
 * configs with the registry that configuration supplies. init does nothing once a config is set,
 * while forceInit always replaces it and registers the configs again, overwriting the same class
 * keys. getConfig refuses to answer before setup, so provider code such as the Aarki
 * implementation needs init to have run first. All three methods lock on the class.
 */
package net.talveren.module.ir;

import net.talveren.module.ir.aarki.AarkiApiConfig;
import net.talveren.module.ir.config.IndirectRevenueModuleConfig;
import net.talveren.module.ir.offer.OfferApiConfig;
import net.talveren.module.ir.sponsorpay.SponsorPayApiConfig;
import net.talveren.module.ir.sponsorpay.SponsorPayVideoApiConfig;
import net.talveren.module.ir.trialpay.TrialPayApiConfig;

public class IndirectRevenueModule {
    private static IndirectRevenueModuleConfig config;

    /**
     * Initialize the Indirect Revenue Module. This call is ignored if the module
     * has already been initialized
     *
     * @param conf The configuration to use
     */
    public static synchronized void init(IndirectRevenueModuleConfig conf) {
        if (config == null) {
            forceInit(conf);
        }
    }

    static synchronized void forceInit (IndirectRevenueModuleConfig conf) {
        config = conf;
        config.getApiRegistry().registerApi(new OfferApiConfig());
        config.getApiRegistry().registerApi(new SponsorPayApiConfig());
        config.getApiRegistry().registerApi(new SponsorPayVideoApiConfig());
        config.getApiRegistry().registerApi(new TrialPayApiConfig());
        config.getApiRegistry().registerApi(new AarkiApiConfig());
    }

    public static synchronized IndirectRevenueModuleConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException(
                    "PushNotificationModule module has not been initialized");
        }

        return config;
    }
}

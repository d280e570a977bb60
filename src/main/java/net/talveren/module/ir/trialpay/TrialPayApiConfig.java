/*
 * Tells the API registry that this config covers the TrialPayApi interface and supplies the
 * factory that builds its implementation.
 */
package net.talveren.module.ir.trialpay;

import net.talveren.module.api.ApiConfig;
import net.talveren.module.api.ApiFactory;
import net.talveren.module.ir.api.TrialPayApi;

public class TrialPayApiConfig implements ApiConfig<TrialPayApi> {

    @Override
    public Class<TrialPayApi> getApiClass() {
        return TrialPayApi.class;
    }

    @Override
    public ApiFactory<TrialPayApi> getApiFactory() {
        return new TrialPayApiFactory();
    }
}

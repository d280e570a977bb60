/*
 * Uses AarkiApi as the registry lookup key and supplies its factory; each getApiFactory call
 * creates a new factory object.
 */
package net.talveren.module.ir.aarki;

import net.talveren.module.api.ApiConfig;
import net.talveren.module.api.ApiFactory;
import net.talveren.module.ir.api.AarkiApi;

public class AarkiApiConfig implements ApiConfig<AarkiApi> {
    @Override
    public Class<AarkiApi> getApiClass() {
        return AarkiApi.class;
    }

    @Override
    public ApiFactory<AarkiApi> getApiFactory() {
        return new AarkiApiFactory();
    }
}

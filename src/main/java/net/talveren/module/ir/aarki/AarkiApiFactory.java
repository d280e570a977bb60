/*
 * Builds a new AarkiApiImpl on every call and does not use the registry argument.
 */
package net.talveren.module.ir.aarki;

import net.talveren.module.api.ApiFactory;
import net.talveren.module.api.ApiRegistry;
import net.talveren.module.ir.api.AarkiApi;

public class AarkiApiFactory implements ApiFactory<AarkiApi> {

    @Override
    public AarkiApi newInstance(ApiRegistry apiRegistry) {
        return new AarkiApiImpl();
    }
}

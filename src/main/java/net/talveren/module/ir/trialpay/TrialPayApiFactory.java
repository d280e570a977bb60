/*
 * Builds a new TrialPayApiImpl on every call; the registry argument is ignored because the
 * implementation takes no dependencies.
 */
package net.talveren.module.ir.trialpay;

import net.talveren.module.api.ApiFactory;
import net.talveren.module.api.ApiRegistry;
import net.talveren.module.ir.api.TrialPayApi;

public class TrialPayApiFactory implements ApiFactory<TrialPayApi> {

    @Override
    public TrialPayApi newInstance(final ApiRegistry registry) {
        return new TrialPayApiImpl();
    }

}

/*
 * Contract for module configs: each one exposes the ApiRegistry that its APIs are looked up in.
 */
package net.talveren.module.modules;

import net.talveren.module.api.ApiRegistry;

public interface ModuleConfig {

    public ApiRegistry getApiRegistry();

}

/*
 * Base for module configs: each instance starts with the shared registry from
 * ApiRegistrySingleton, and it can be swapped per instance.
 */
package net.talveren.module.modules;

import net.talveren.module.api.ApiRegistry;
import net.talveren.module.api.ApiRegistrySingleton;

public abstract class ModuleConfigBase implements ModuleConfig {

    private ApiRegistry apiRegistry;

    public ModuleConfigBase() {
        apiRegistry = ApiRegistrySingleton.getApiRegistry();
    }

	@Override
	public ApiRegistry getApiRegistry() {
		return apiRegistry;
	}

	/**
	 * Only this config's field changes; ApiRegistrySingleton and other configs keep their
	 * registry.
	 */
	public void setApiRegistry(ApiRegistry apiRegistry) {
		this.apiRegistry = apiRegistry;
	}

}

/*
 * Maps API interface classes to factories and builds an API object on each lookup. registerApi
 * checks a config and stores its factory under the config's interface class. getApi finds the
 * factory by that exact class and asks it for an instance, passing this registry along.
 */
package net.talveren.module.api;

import java.util.HashMap;

public class ApiRegistryImpl implements ApiRegistry {

    private final HashMap<Class<? extends ApiMarker>, ApiFactory<? extends ApiMarker>> apiFactoryMap;

    public ApiRegistryImpl() {
        apiFactoryMap = new HashMap<Class<? extends ApiMarker>, ApiFactory<? extends ApiMarker>>();
    }

    public <T extends ApiMarker> T getApi(Class<T> apiClass) {
        @SuppressWarnings("unchecked")
        ApiFactory<T> factory = (ApiFactory<T>)apiFactoryMap.get(apiClass);
        if (factory == null) {
            Exception e = new Exception("No API registered for " + apiClass.getCanonicalName());
            e.fillInStackTrace();
        }

        // Nothing is cached: each call returns whatever the factory builds, so the Aarki factory
        // gives a new object on every lookup.
        return factory.newInstance(this);
    }

    public <T extends ApiMarker> void registerApi(ApiConfig<T> config) {
        if (config == null) {
            throw new IllegalArgumentException("registerApi requires a non-null config");
        }
        Class<T> clazz = config.getApiClass();
        if (clazz == null) {
            throw new IllegalArgumentException("config's getApiClass() must return non-null");
        }
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("config's getApiClass must represent an interface");
        }
        ApiFactory<T> factory = config.getApiFactory();
        if (factory == null) {
            throw new IllegalArgumentException("config's getApiFactory() must return non-null");
        }

        // A second registration for the same interface replaces the earlier factory, because put
        // overwrites an existing key.
        apiFactoryMap.put(clazz, factory);
    }
}

package net.talveren.module.api;

/**
 * Binds an API interface to the factory that builds it; ApiRegistryImpl rejects a config whose
 * class is null or not an interface, or whose factory is null.
 */
public interface ApiConfig<T extends ApiMarker> {

    /**
     * @return The class to be associated with this config. Should be an interface
     */
    Class<T> getApiClass();

    /**
     * @return a factory to create new instances of the API contracted by getApiClass
     */
    ApiFactory<T> getApiFactory();

}

package net.talveren.module.api;

/**
 * Manages the registration and retrieval of product API
 * 
 */
public interface ApiRegistry {

    /**
     * Get an instance of the API class represented by @param apiClass
     * 
     * @param apiClass
     * @return Instance of registered API
     */
    public <T extends ApiMarker> T getApi(Class<T> apiClass);

    /**
     * Register a product's API
     * 
     * @param config
     */
    public <T extends ApiMarker> void registerApi(ApiConfig<T> config);
}

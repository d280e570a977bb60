package net.talveren.module.api;

/**
 * Builds API instances on demand; the registry passes itself so an implementation can look up
 * other APIs.
 */
public interface ApiFactory<T extends ApiMarker> {

    /**
     * Creates a new instance of the contracted API -- type T
     *
     * @param apiRegistry A reference to the encompassing API registry
     * @return An instance of type T
     */
    T newInstance(ApiRegistry apiRegistry);

}

/*
 * Gives process-wide access to one ApiRegistry. getApiRegistry creates a default ApiRegistryImpl
 * on first use unless setInstance supplied one earlier. Setting null makes the next call create a
 * fresh default.
 */
package net.talveren.module.api;

public class ApiRegistrySingleton {
    private static ApiRegistry instance = null;

    public static synchronized void setInstance(ApiRegistry instance) {
        ApiRegistrySingleton.instance = instance;
    }

    public static synchronized ApiRegistry getApiRegistry() {
        if (instance == null) {
            instance = createDefaultApiRegistry();
        }
        return instance;
    }

    private static ApiRegistry createDefaultApiRegistry() {
        return new ApiRegistryImpl();
    }
}

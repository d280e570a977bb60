package net.talveren.module.api;

/**
 * All registered APIs must be of a type derived from this as an interface
 */
public interface ApiMarker {
}

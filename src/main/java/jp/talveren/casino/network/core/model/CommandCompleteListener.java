package jp.talveren.casino.network.core.model;

/**
 * Implement this interface to be called when a command completes processing.
 */
public interface CommandCompleteListener<T> {
    /**
     * Called with the finished command.
     */
    void onCommandComplete(T t);
}

package jp.talveren.casino.network.core.model;

/**
 * Implement this interface to get notified for more than just command complete events.
 */
public interface FullCommandCompleteListener<T> extends CommandCompleteListener<T> {
    /**
     * @param cmd The command that resulted in an error
     * @param terminal Flag for whether the error is terminal
     * @param message The error message
     */
    void onCommandError(T cmd, boolean terminal, String message);
}

package jp.talveren.casino.network.core.model;

/**
 * Implement this interface to handle force upgrades.
 */
public interface ForceUpgradeCommandListener<T> extends FullCommandCompleteListener<T> {
    /**
     * Called when the server requires a client upgrade.
     */
    void onForceUpgrade();
}

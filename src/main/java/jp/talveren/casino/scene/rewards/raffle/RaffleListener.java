/*
 * Declares a single callback, onRaffleEnd, for code that wants notice when a raffle ends.
 */
package jp.talveren.casino.scene.rewards.raffle;

public interface RaffleListener {
    public void onRaffleEnd();
}

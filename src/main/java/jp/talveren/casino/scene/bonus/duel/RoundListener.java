/*
 * Callback through which a Player reports that its part of a round has finished.
 */
package jp.talveren.casino.scene.bonus.duel;

public interface RoundListener {
    public void onPlayerEnd();
}

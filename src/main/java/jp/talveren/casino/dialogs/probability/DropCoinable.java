/*
 * Contract for dialogs that pass a coin count to a pluggable drop-coin callback.
 */
package jp.talveren.casino.dialogs.probability;

public interface DropCoinable {

    public void dropCoinIfPossible();

    public void setDropCoinAction(DropCoinAction dropCoinAction);

    interface DropCoinAction {

        void dropCoins(int coinNum);
    }
}

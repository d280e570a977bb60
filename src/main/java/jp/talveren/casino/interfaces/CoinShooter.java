/*
 * Contract for anything that can be told to emit a given number of coins.
 */
package jp.talveren.casino.interfaces;

public interface CoinShooter {
    void shootCoins(int numberOfCoins);
}

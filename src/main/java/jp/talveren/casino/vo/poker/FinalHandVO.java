/*
 * Holds a finished poker hand's payout, win type, deck and winning cards; the constructor stores
 * the given lists without copying them.
 */
package jp.talveren.casino.vo.poker;

import java.util.ArrayList;

public class FinalHandVO {
    public int payout;
    public String winType;
    public ArrayList<String> deck;
    public ArrayList<String> winHand;

    public FinalHandVO(int payout, String winType, ArrayList<String> deck, ArrayList<String> winHand) {
        this.payout = payout;
        this.winType = winType;
        this.deck = deck;
        this.winHand = winHand;
    }
}

/*
 * Carries the outcome of a video poker deal. It is built either from every field given directly,
 * or from a saved unfinished hand.
 */
package jp.talveren.casino.vo.poker;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.vo.UnfinishedPokerHandVO;

public class DealResultVO {
    public boolean success;
    public int gameId;
    public String gameHash;
    public int bet;
    public List<String> deal;
    public List<String> handToHold;
    public FinalHandVO finalHandVO;
    public String reason;

    public DealResultVO(boolean success, int gameId, String gameHash, int bet, List<String> deal, List<String> handToHold, FinalHandVO finalHandVO, String reason) {
        this.success = success;
        this.gameId = gameId;
        this.gameHash = gameHash;
        this.bet = bet;
        this.deal = deal;
        this.handToHold = handToHold;
        this.finalHandVO = finalHandVO;
        this.reason = reason;
    }

    /**
     * Treats the saved hand as a successful deal with no final hand and no reason. deal and
     * hand_to_hold are copied into new lists, so later changes here do not reach the saved state.
     * A null last_state, or a null list in it, throws NullPointerException.
     */
    public DealResultVO(UnfinishedPokerHandVO last_state) {
        this.success = true;
        this.gameId = last_state.game_id;
        this.gameHash = last_state.game_hash;
        this.bet = last_state.bet;
        this.deal = new ArrayList<String>(last_state.deal);
        this.handToHold = new ArrayList<String>(last_state.hand_to_hold);
        this.finalHandVO = null;
        this.reason = null;
    }
}

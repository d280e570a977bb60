/*
 * Immutable record of a poker hand in progress. Jackson builds it through the @JsonCreator
 * constructor, whose @JsonProperty names map JSON keys to parameters; it can also be built from a
 * DealResultVO.
 */
package jp.talveren.casino.vo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import jp.talveren.casino.vo.poker.DealResultVO;

public class UnfinishedPokerHandVO implements VO {

  public final int game_id;
  public final String game_hash;
  public final int bet;
  public final int total_cost;

  public final List<String> deal;
  public final List<String> hand_to_hold;

  @JsonCreator
  public UnfinishedPokerHandVO(
    @JsonProperty("game_id") int game_id,
    @JsonProperty("game_hash") String game_hash,
    @JsonProperty("bet") int bet,
    @JsonProperty("total_cost") int total_cost,
    @JsonProperty("deal") List<String> deal,
    @JsonProperty("hand_to_hold") List<String> hand_to_hold
    ) {
    super();

    this.game_id = game_id;
    this.game_hash = game_hash;
    this.bet = bet;
    this.total_cost = total_cost;

    this.deal = deal;
    this.hand_to_hold = hand_to_hold;
  }

  /**
   * Copies the deal result's id, hash, bet and card lists; total_cost is fixed at 0 rather than
   * read from the deal result.
   */
  public UnfinishedPokerHandVO(DealResultVO dealResult) {
    game_id = dealResult.gameId;
    game_hash = dealResult.gameHash;
    bet = dealResult.bet;
    total_cost = 0;

    // The lists are stored by reference, not copied, so later changes to the deal result's lists
    // show through here.
    deal = dealResult.deal;
    hand_to_hold = dealResult.handToHold;
  }
}

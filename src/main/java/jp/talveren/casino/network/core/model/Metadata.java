/*
 * Immutable set of session-wide data the server returns with a reply: player, level-up flag,
 * requests, allowed bets, events, commerce products, popups, tournament ranking and store level,
 * with hashes for some lists. Jackson builds it through the annotated constructor, mapping each
 * JSON key to its parameter.
 */
package jp.talveren.casino.network.core.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.casino.vo.CommerceProductVO;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.PlayerRequestsVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.PopupInfoVO;
import jp.talveren.casino.vo.tournament.TournamentPlayerRankVO;

public class Metadata {
  public final PlayerVO player;
  public final boolean did_player_level_up;
  public final String player_hash;
  public final PlayerRequestsVO player_requests;
  /**
   * Each allowed bet as a Float, in the order the server sent them.
   */
  public final ArrayList<Float> bets_allowed;
  public final List<EventVO> events;
  public final String events_hash;
  public final ArrayList<CommerceProductVO> commerce_products;
  public final String commerce_products_hash;
  public final ArrayList<PopupInfoVO> popup_info;
  public final TournamentPlayerRankVO player_ranking_result;
  /**
   * The only field that is neither final nor a constructor parameter, so it starts at 0 and can be
   * assigned after construction.
   */
  public int offerwall_rewards_amount;
  public final int store_level;

  /**
   * Keys absent from the JSON reach the constructor as null for objects and as false or 0 for
   * primitives.
   */
  @JsonCreator
  public Metadata(@JsonProperty("player") PlayerVO player,
      @JsonProperty("popup") String[] popup,
      @JsonProperty("did_player_level_up") boolean did_player_level_up,
      @JsonProperty("player_hash") String player_hash,
      @JsonProperty("player_requests") PlayerRequestsVO player_requests,
      @JsonProperty("bets_allowed") ArrayList<Float> bets_allowed,
      @JsonProperty("events") List<EventVO> events,
      @JsonProperty("events_hash") String events_hash,
      @JsonProperty("commerce_products") ArrayList<CommerceProductVO> commerce_products,
      @JsonProperty("commerce_products_hash") String commerce_products_hash,
      @JsonProperty("popup_info") ArrayList<PopupInfoVO> popup_info,
      @JsonProperty("player_ranking_result") TournamentPlayerRankVO player_ranking_result,
      @JsonProperty("store_level") int store_level) {
    // Stores each argument as passed; lists are kept by reference, not copied.
    this.player = player;
    this.did_player_level_up = did_player_level_up;
    this.player_hash = player_hash;
    this.player_requests = player_requests;
    this.bets_allowed = bets_allowed;
    this.events = events;
    this.events_hash = events_hash;
    this.commerce_products = commerce_products;
    this.commerce_products_hash = commerce_products_hash;
    this.popup_info = popup_info;
    this.player_ranking_result = player_ranking_result;
    this.store_level = store_level;
  }
}

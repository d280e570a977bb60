/*
 * Holds request limits and the player's current request counts, all public ints that stay zero
 * unless a value is assigned.
 */
package jp.talveren.casino.vo;

public class PlayerRequestsVO {
  /**
   * The limits come in count and cutoff-hours pairs for the accept, pending, redeem and send
   * kinds.
   */
  public int max_accept_request_count;
  public int max_accept_time_cutoff_hours;
  public int max_pending_request_count;
  public int max_pending_time_cutoff_hours;
  public int max_redeem_request_count;
  public int max_redeem_time_cutoff_hours;
  public int max_send_request_count;
  public int max_send_time_cutoff_hours;
  public int network_link_reward_id;
  public int player_pending_request_count;
  public int player_redeem_request_count;
}

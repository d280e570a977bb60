package jp.talveren.casino.vo;

/**
 * Object representation of the set of player properties that do not persist player progress. <br>
 * <br>
 */
public class SharedGamePropertiesVO implements VO {

  /** The amount to ask for in coin requests. */
  public int coin_request_amount;

  /** The maximum level that players can reach. */
  public int max_level = 0;

  /** Whether commerce prices are shown. */
  public boolean show_commerce_price = false;

  /** Server time */
  public int server_time = 0;

  /** What's the current overall general Android discount %? (0 for no discounts) */
  public int android_user_sale_discount = 0;

  /** What's the current overall general Android booster discount %? (0 for no discounts) */
  public int android_user_booster_sale_discount = 0;

  /** Android sales pack popup - title */
  public String android_sales_title = null;

  /** Android sales pack popup - subtitle */
  public String android_sales_subtitle = null;

  /** Android sales pack popup - body */
  public String android_sales_body = null;

  /** Android StarterPack Popup - title */
  public String android_starter_pack_title = null;

  /** Android StarterPack Popup - subtitle */
  public String android_starter_pack_subtitle = null;

  /** Data Set Version for this package. **/
  public String dataset_version;

  /** The minimum number of spins required to place a bet above the min amount */
  public int min_spins_on_starting_bet = 20;

  /** What's the default user sale discount for all user sales (0 if no current user sale discounts exist) */
  public int user_sale_discount;

  /** Default timeout for socket connection request. */
  public int socket_connection_timeout_millis = 30 * 1000;

  /** Default socket timeout. */
  public int socket_timeout_millis = 30 * 1000;

  /** Timeout for a complete HTTP/socket request. */
  public int overall_request_timeout_millis = 30 * 1000;

  /** Number of times to retry a network failed request. */
  public int max_request_retries = 3;

  /** How often to refresh jackpot info from server */
  public int jackpot_info_refresh_timer_in_secs = 30;

  /** The amount of coins given as incentive to the new player on mystery gift connection. */
  public int first_time_mystery_gift_incentive_coins = 1000;

  /**
   * Goal Game server directive for the Send Mystery Gifts Goal.
   **/
  public int send_mystery_gift_goal;

  /**
   * Goal Game server directive for the Send Coin Request Goal.
   **/
  public int send_coin_request_goal;

  /** The minimum recipients for the share luck incentive. */
  public int share_luck_incentive_min_recipients;

  /** How high do we have to be before we can use the levelUp share. */
  public int min_level_levelup_share;

  /** How high do we have to be before we can share unlocking a machine. */
  public int min_unlockmachine_level_share;

}

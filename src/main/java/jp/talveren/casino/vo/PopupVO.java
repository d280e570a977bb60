package jp.talveren.casino.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Object containing the data for a popup, for purposes of generating the popup and showing it to the player
 */
public class PopupVO implements VO, Serializable {
  /**
   * Changing this id breaks reading popups that were serialized before.
   */
  private static final long   serialVersionUID = -967205440933600774L;

  public int                  id;
  public String               type;

  // Main displayed values (common for all popups)
  public String               title;
  public String               subtitle;

  public String               image_path;       // Image path for the popup
  public String               side_image;       // Side image for popup
  public String               center_image;     // Center image for popup
  public String               body;             // Provides some info about the popup

  // Generic popup flags
  public boolean              is_ios;
  public boolean              is_android;
  public int                  frequency_type;

  // Data dictionary is added into the VO here. Independent parts will use the dictionary available for them.
  public LinkedHashMap<String, Object>        data;                                              
  /**
   * Not filled in by this class itself.
   */
  public PopupInfoVO          mPopupInfo;

  // Other
  public String               display_location;
  public int                  display_timer;

  // Action taken when the popup is touched
  public String               action_on_touch;
  public Date                 start_date;
  public Date                 end_date;

  // Query type for popup purposes
  public interface Type {
    /**
     * Values of the server's "type" field. The constant names do not always match their strings,
     * for example CONFIGURABLE_POPUP is "generic_text".
     */
    public static final String CONFIGURABLE_POPUP = "generic_text";
    public static final String BETA_POPUP = "betatest";
    public static final String GENERIC_POPUP = "generic";
    public static final String GENERIC_TIMER_POPUP = "generic_timer";
    public static final String FLASH_EVENT = "flash_event";
    public static final String PROB_SALE = "prob_sale";
    public static final String FRIEND_CODE_INFO = "friend_code_info";
    public static final String REWARD = "reward";
    public static final String UNLOCK_MACHINE = "unlock_machine";
    public static final String XPROMO = "xpromo";
    public static final String LIKE_US_ON_FB = "like_us_on_fb";
    public static final String SOCIAL_MACHINE = "social_machine";
    public static final String PROMO_PACK = "promo_pack";
    public static final String STARTER_PACK = "starter_pack";
    public static final String INVITE_FRIENDS = "invite_friends";
    public static final String JILLS_GIFT = "jills_gift";
    public static final String GOAL_INTRO = "goal_intro";
    public static final String GOAL_BIG_WINNER = "goal_big_winner";
    public static final String GOAL_CHALLENGE_COMPLETE = "goal_challenge_complete";
    public static final String GOAL_REWARD_REFERRAL = "referral_goal_reward";
    public static final String GOAL_REWARD_SEND_GIFT = "send_gift_goal_reward";
    public static final String GOAL_REWARD_COIN_REQUEST = "coin_request_goal_reward";
    public static final String GOAL_REWARD_FB_CONNECT = "fb_connect_reward";
    public static final String SOCIAL_LINK_GIFT = "social_link_gift";
    public static final String SWEEPSTAKE_WINNER_POPUP = "sweepstake_winner";
    public static final String SWEEPSTAKE_RULES_POPUP = "sweepstake_rules";
    public static final String REFERRAL_REWARD = "referral_reward";
  }

  /**
   * Values compared with display_location.
   */
  public interface LaunchLocation {
    public static final String LOBBY = "lobby";
    public static final String MACHINE = "machine";
    public static final String ALL = "all";
  }

  public interface LaunchMachineType {
    public static final String SLOTS = "slotmachine";
    public static final String POKER = "videopoker";
  }

  /**
   * The platform ids are bit flags, so ALL_PLATFORMS is 1 | 2 = 3.
   */
  public static final int IOS_PLATFORM     = 1;

  public static final int ANDROID_PLATFORM = 2;

  public static final int ALL_PLATFORMS    = IOS_PLATFORM | ANDROID_PLATFORM;

  /**
   * Values of frequency_type.
   */
  public static final int POPUP_BETWEEN_DATES = 1;

  public static final int POPUP_FIRST_LOGIN = 2;

  public static final int POPUP_EVERY_LOGIN = 3;

  @Override
  public String toString() {
    // The output contains a stray "+", as in "{ id: + 5, ...".
    return "{ id: + " + id + ", type: " + type + ", image_path: " + image_path + " }";
  }
}

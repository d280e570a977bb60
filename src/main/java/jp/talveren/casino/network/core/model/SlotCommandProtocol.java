/*
 * Names the server services and methods that commands are addressed to. Service names are dotted
 * strings such as "social.social" and method names are plain words. Some method texts repeat
 * across services, so a method constant only identifies a call together with a service, the pair
 * CommandResponse records as mService and mMethod.
 */
package jp.talveren.casino.network.core.model;

public interface SlotCommandProtocol {

    /**
     * These method constants carry no service in their names; which service each goes with is not
     * fixed by this interface.
     */
    public static final String FINISH_FRENZY = "finish_frenzy";
    public static final String COLLECT_METHOD = "collect";
    public static final String LOAD_GAME_METHOD = "load";
    public static final String GAME_COMPLETE_METHOD = "game_complete";
    public static final String SPIN_METHOD = "spin";
    public static final String REDEEM_METHOD = "redeem";
    public static final String POKER_DEAL = "deal";
    public static final String SENT_METHOD = "sent";
    public static final String GET_PROFILE_INFO_BY_PLAYER_ID_METHOD = "get_profile_info_by_player_id";
    public static final String GET_ALL_AVATAR_METHOD = "get_all_avatar";
    public static final String SAVE_AVATAR_ID_METHOD = "save_avatar_id";
    public static final String SAVE_USERNAME_METHOD = "save_username";
    
    /**
     * Service name; most of the constants after it carry a SOCIAL_ prefix.
     */
    public static final String SOCIAL_SERVICE = "social.social";
    
    /**
     * Same text as TOURNAMENT_GET_INFO, so only the service tells the two calls apart.
     */
    public static final String SOCIAL_GET_INFO_METHOD = "get_info";
    public static final String SOCIAL_GET_COOLDOWN_METHOD = "get_cooldowns";
    public static final String SOCIAL_GET_REQUESTS_METHOD = "get_requests";
    public static final String SOCIAL_SEND_REQUEST_METHOD = "send_request";
    public static final String SOCIAL_ACCEPT_REQUEST_METHOD = "accept_request";
    public static final String SOCIAL_DECLINE_REQUEST_METHOD = "decline_request";
    public static final String GET_PROFILE_BY_INVITE_CODE = "get_profile_info_by_invite_code";
    public static final String SOCIAL_GET_REWARD = "get_reward";
    public static final String SOCIAL_SET_INVITED_BY_METHOD = "set_invited_by";
    public static final String GET_FRIEND_PROFILE_INFO = "get_friend_profile_info";
    
    public static final String ACHIEVEMENT_SERVICE = "achievement.achievement";
    public static final String GET_SCATTER_SPIN_YIELD_METHOD = "get_scatter_spin_yield";
    public static final String BILLING_SERVICE = "inapppurchase.androidinapppurchase";
    public static final String SCRATCHER_SERVICE = "scratcher.scratcher";
    public static final String POKER_SERVICE = "videopoker.videopokermachine";
    public static final String SCRATCHER_SCRATCHED_METHOD = "scratched";
    /**
     * The value is "load_all", not the word in the constant name.
     */
    public static final String SCRATCHER_GET_SCRATCHERS_METHOD = "load_all";
    public static final String START_GAME_SERVICE = "start.game";
    public static final String SLOT_MACHINE_SERVICE = "slot_machine.machine";
    public static final String PROFILE_SERVICE = "profile.profile";
    
    /**
     * Service name; the six constants after it carry a TOURNAMENT_ prefix.
     */
    public static final String TOURNAMENT_SERVICE = "tournament.tournaments";
    /**
     * Same text as SOCIAL_GET_INFO_METHOD.
     */
    public static final String TOURNAMENT_GET_INFO = "get_info";
    public static final String TOURNAMENT_GET_HISTORY = "history";
    public static final String TOURNAMENT_GET_PLAYER_RANKING = "get_player_ranking";
    public static final String TOURNAMENT_GET_BATCH_RANKING = "get_ranking_in_batch";
    public static final String TOURNAMENT_CLAIM_REWARD = "claim_reward";
    public static final String TOURNAMENT_GET_RANKING = "get_ranking";
    
    public static final String REWARD_SERVICE = "reward.rewardrequests";
    /**
     * Same text as REDEEM_METHOD.
     */
    public static final String REWARD_REDEEM = "redeem";
    
    public static final String SYNC_PLAYER = "sync_player";
    public static final String BONUS_SERVICE = "bonus.bonus";
    
    public static final String GET_JACKPOT_INFO = "get_jackpot_info";
    public static final String REDEEM_REWARD = "redeem_reward";
    
    /**
     * Service name; the four constants after it carry a REQUESTS_ prefix.
     */
    public static final String REQUESTS_SERVICE = "requests.requests";
    public static final String REQUESTS_GET_SENT_REQUESTS = "get_sent_requests";
    public static final String REQUESTS_DELETE_REQUEST = "delete_request";
    public static final String REQUESTS_SEND_REQUESTS = "send_requests";
    public static final String REQUESTS_REDEEM_REQUEST = "redeem_request";
}

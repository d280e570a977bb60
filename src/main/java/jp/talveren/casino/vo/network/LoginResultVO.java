/*
 * Holds the result of a login: the user, static and shared game data, scratchers, sale timers, the
 * CDN URL, tournaments, per-machine asset checksums and unfinished video poker hands. It has only
 * public fields and no logic.
 */
package jp.talveren.casino.vo.network;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import jp.talveren.casino.vo.ClientStaticDataVO;
import jp.talveren.casino.vo.ScratcherVO;
import jp.talveren.casino.vo.SharedGamePropertiesVO;
import jp.talveren.casino.vo.UnfinishedPokerHandVO;
import jp.talveren.casino.vo.UserVO;
import jp.talveren.casino.vo.VO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;

public class LoginResultVO implements VO {

    public boolean display_login_screen;
    public UserVO user;
    /**
     * Boxed Boolean, so unlike display_login_screen it can be null when no value was set.
     */
    public Boolean show_promo;

    public ClientStaticDataVO client_static_data;

    public SharedGamePropertiesVO shared_game_properties;

    public ArrayList<ScratcherVO> player_scratchers;

    public Date sale_end_date;
    public int booster_sale_time_remaining_in_secs;
    public int starter_pack_time_remaining_in_secs;

    public String cdn_url;

    public TournamentsInfoVO tournaments;

    public ArrayList<AssetTypeMD5> asset_type_md5s;

    public static class AssetTypeMD5 {
        public int machine_id;
        /**
         * Stays null until a checksum is assigned for that machine_id.
         */
        public String md5 = null;
    }

    public String static_data_to_load;

    /**
     * Each saved hand can be turned back into a deal result through DealResultVO's constructor
     * that takes an UnfinishedPokerHandVO.
     */
    public HashMap<Integer, UnfinishedPokerHandVO> player_last_unfinished_video_poker;

}

/*
 * Response holder for a player's profile: identity, level, bonus and scratch counters, machine
 * load counts, coins earned and completed bonus games, along with success, status and reason
 * fields.
 */
package jp.talveren.casino.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class GetPlayerInfoVO {

    public boolean success;
    public String username;
    public int avatar_id;
    public int player_level;
    public int ap_bonus_collected_count;
    public int scratched_count;
    public String status;
    public String reason;
    public String invite_code;
    public String facebook_id;

    public HashMap<Integer, Integer> machine_load_counts;
    public double total_coins_earned;

    public ArrayList<PlayerVO.GamePayLoad.BonusGamesCompletedVO> bonus_games_completed;

}

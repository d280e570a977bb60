/*
 * Public fields for a player's profile: identity, level, coin total, per-machine load counts and
 * completed bonus games.
 */
package jp.talveren.casino.vo.social;

import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.casino.vo.VO;

public class PlayerInfoVO implements VO {
	public boolean success;
	public String status;
	public String username;
	public int avatar_id;
	public int player_level;
	public String facebook_id;
	public String invite_code;
	public double total_coins_earned;
	/**
	 * Keys and values are boxed Integers, so reading a missing key yields null, not zero.
	 */
	public HashMap<Integer,Integer> machine_load_counts;
	public int scratched_count;
	public int ap_bonus_collected_count;
	public ArrayList<PlayerVO.GamePayLoad.BonusGamesCompletedVO> bonus_games_completed;
}

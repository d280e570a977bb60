/*
 * Result of claiming tournament prizes: a success flag, a reason string, and for each tournament
 * instance the list of reward items granted.
 */
package jp.talveren.casino.vo.tournament;

import java.util.ArrayList;

import jp.talveren.casino.vo.VO;

public class TournamentClaimVO implements VO {
	
	public boolean success;
	public ArrayList<TournamentClaimRewardVO> rewards;
	public String reason;
	
	public static class TournamentClaimRewardVO implements VO {
		public int tournament_id;
		public int tournament_instance_id;
		public ArrayList<TournamentRewardVO> rewards;
	}
}

/*
 * Leaderboard payload for one tournament instance, keeping the tournament id as a string and the
 * entries as RankVO objects.
 */
package jp.talveren.casino.vo.tournament;

import java.util.ArrayList;

import jp.talveren.casino.vo.VO;

public class TournamentRankingVO implements VO {
    public boolean success;
    public String tournament_id;
    public int tournament_instance_id;
    public ArrayList<RankVO> rankings;
}

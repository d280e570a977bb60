/*
 * Holds a player's past tournament results, each entry pairing a tournament id and name with one
 * instance's dates, rank, score, reward items and player count; getInfoForInstance looks up an
 * entry by instance id.
 */
package jp.talveren.casino.vo.tournament;

import java.util.ArrayList;
import java.util.Date;

import jp.talveren.casino.vo.VO;

public class TournamentHistoryVO implements VO {
    public boolean success;
    public ArrayList<TournamentHistoryInfoVO> tournament_info;

    public static class TournamentHistoryInfoVO implements VO {
        public int tournament_id;
        public String tournament_name;
        public TournamentInstanceVO tournament_instance;
    }

    public static class TournamentInstanceVO implements VO {
        public int id;
        public Date start_date;
        public Date end_date;
        public Date expire_date;
        public int player_rank;
        public int player_score;
        public boolean is_active;
        public ArrayList<TournamentRewardVO> rewards;
        public int total_player_count;
    }

    /**
     * Linear scan that compares the instance id, not tournament_id, and skips entries with no
     * instance. Returns the first match, or null when the list is null or nothing matches.
     */
    public TournamentHistoryInfoVO getInfoForInstance(int id) {
        if (tournament_info != null) {
            for (TournamentHistoryInfoVO ti : tournament_info) {
                if (ti.tournament_instance != null && ti.tournament_instance.id == id) {
                    return ti;
                }
            }
        }
        return null;
    }
}

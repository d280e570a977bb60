/*
 * Lists the configured tournaments, each with its schedule, player cap, on flag, duration, current
 * instance and base reward table. Rewards in both the instance and the base reward are grouped by
 * a rank range from rangeStart to rangeEnd, and each group carries its own reward items.
 */
package jp.talveren.casino.vo.tournament;

import java.util.ArrayList;
import java.util.Date;

import jp.talveren.casino.vo.VO;

public class TournamentsInfoVO implements VO {
    public boolean success;
    public ArrayList<TournamentVO> tournaments;

    public static class TournamentVO implements VO {
        public int tournament_id;
        public String tournament_name;
        public Date start_date;
        public Date end_date;
        /**
         * An Integer, so it can be null when no cap is given.
         */
        public Integer max_number_of_players;
        public boolean is_on;
        public int duration;
        public TournamentInstanceVO tournament_instance;
        public TournamentBaseRewardVO tournament_base_reward;
    }

    /**
     * Unlike TournamentHistoryVO.TournamentInstanceVO, this also carries tournament_id and
     * prize_pool and groups rewards by rank range instead of using a flat list.
     */
    public static class TournamentInstanceVO implements VO {
        public int id;
        public int tournament_id;
        public Date start_date;
        public Date end_date;
        public Date expire_date;
        public int prize_pool;
        public int player_rank;
        public int player_score;
        public boolean is_active;
        public int total_player_count;
        public ArrayList<TournamentRewardGroupVO> rewards;
    }

    public static class TournamentBaseRewardVO implements VO {
        public int prize_pool;
        public ArrayList<TournamentRewardGroupVO> data;
    }

    public static class TournamentRewardGroupVO implements VO {
        public int rangeStart;
        public int rangeEnd;
        public ArrayList<TournamentRewardVO> reward_items;
    }
}

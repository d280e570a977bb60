/*
 * Leaderboard response for one tournament instance, with prize pool, end date and player count.
 * Both methods find the current player's entry in rankings: it must be flagged is_current_player
 * and its id must equal the player id held by Model's singleton. They need
 * Model.getInstance().mPlayerVO to be set.
 */
package jp.talveren.casino.vo.tournament;

import java.util.ArrayList;
import java.util.Date;

import jp.talveren.casino.Model;
import jp.talveren.casino.vo.VO;

public class TournamentPlayerRankVO implements VO {
    public boolean success;
    public String reason;
    public int prize_pool;
    public Date end_date;
    public int player_count;
    public int tournament_id;
    public int tournament_instance_id;
    public ArrayList<RankVO> rankings;

    /**
     * Returns -1 when rankings is null or no entry matches. An entry with a matching id but the
     * flag unset is ignored.
     */
    public int getMyRankIndex() {
        int result = -1;
        String myPlayerId = Model.getInstance().mPlayerVO.id;

        if (rankings != null) {
            for (int i = 0; i < rankings.size(); i++) {
                RankVO rank = rankings.get(i);
                if (rank.is_current_player && rank.id.equals(myPlayerId)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same test as getMyRankIndex but returns the entry itself, or null when none
     * matches.
     */
    public RankVO getMyRank() {
        String myPlayerId = Model.getInstance().mPlayerVO.id;

        if (rankings != null) {
            for (RankVO rank : rankings) {
                if (rank.is_current_player && rank.id.equals(myPlayerId)) {
                    return rank;
                }
            }
        }
        return null;
    }
}

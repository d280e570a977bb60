package jp.talveren.casino.vo.tournament;

import java.util.ArrayList;

/**
 * VO for an element that is displayed in the prizes list
 * These elements can either be a group header, or a player displayed under that group
 *
 */
public class PrizeRankingVO {
    public int mRankStart;
    public int mRankEnd;
    public ArrayList<TournamentRewardVO> mTierRewards;
    public String mFacebookId;
    public String mName;
    public int mScore;
    public boolean mIsGroup;
    public boolean mIsGroupExpanded;
    public String mAvatarId;
    
    public String getTierGroupKey() {
        // Key for one prize tier, made from its rank range; ranks 1 to 10 give "1-10". Two tiers
        // with the same start and end share a key.
        return String.format("%d-%d", mRankStart, mRankEnd);
    }
    
}

/*
 * Feeds a tournament prize leaderboard list with a flat sequence of rows built from two sources:
 * tier groups (PrizeRankingVO) kept sorted by starting rank, and per-group lists of individual
 * RankVO entries shown below a group only while it is expanded. setTierRankings builds or
 * refreshes the groups and their leading players, and setIndividualRanking caches a fetched group
 * list with a timestamp. getCount, getItem and getPositionForRank all walk the same group order so
 * that row positions agree. getView binds either kind of row into one recycled cell layout. For
 * groups whose range ends past rank 3, it wires an expand toggle that asks the server for rankings
 * when the cache is missing or older than 14 seconds.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.util.TournamentRequestHelper;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.casino.vo.tournament.PrizeRankingVO;
import jp.talveren.casino.vo.tournament.RankVO;
import jp.talveren.casino.vo.tournament.TournamentRankingVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.ImageLoader;

public class PrizeRankingListAdapter extends ArrayAdapter<Object> {
    private static final String                     TAG          = PrizeRankingListAdapter.class.getName();
    /**
     * Fetched individual rankings per tier group, keyed by the group's tier key; a group's child
     * rows come only from here.
     */
    private HashMap<String, ArrayList<RankVO>>      mIndividualRankings;
    /**
     * Time in milliseconds when each key in mIndividualRankings was last stored, used to decide
     * staleness; written together with that map so both always hold the same keys.
     */
    private HashMap<String, Long>                   mRefreshTimestamp;

    /**
     * All tier groups in ascending mRankStart order; row positions in getItem and
     * getPositionForRank depend on this order.
     */
    private ArrayList<PrizeRankingVO>               mTierGroups;

    /**
     * Picture loader handed to avatar binding; stays null when the hosting activity is not a
     * FacebookActivity.
     */
    private ImageLoader                             mURLLoader;
    /**
     * Held weakly so the adapter does not by itself keep the fragment reachable; it supplies
     * bitmaps, the tournament id and the bulk score refresh.
     */
    private WeakReference<TournamentPrizeRankingFragment> mDialogFragment;

    /**
     * Orders groups by ascending start rank, e.g. starts 11, 1, 4 become 1, 4, 11; groups with
     * equal starts compare as equal.
     */
    private Comparator<PrizeRankingVO>              mTierSorter  = new Comparator<PrizeRankingVO>() {
        @Override
        public int compare(PrizeRankingVO lhs, PrizeRankingVO rhs) {
            return lhs.mRankStart > rhs.mRankStart ? 1 : (lhs.mRankStart < rhs.mRankStart ? -1 : 0);
        }
    };

    public PrizeRankingListAdapter(TournamentPrizeRankingFragment frag, ArrayList<Object> dummyData) {
        // The list given to the superclass is not where rows come from, because getCount and
        // getItem are overridden to read from the tier groups and cached rankings.
        super(frag.getActivity(), 0, dummyData);
        
        mDialogFragment = new WeakReference<TournamentPrizeRankingFragment>(frag);
        
        Activity activity = frag.getActivity();
        mURLLoader = activity instanceof FacebookActivity ? ((FacebookActivity) activity).getPicLoader() : null;
        mTierGroups = new ArrayList<PrizeRankingVO>();
        mIndividualRankings = new HashMap<String, ArrayList<RankVO>>();
        mRefreshTimestamp = new HashMap<String, Long>();
    }

    /**
     * Returns the first group whose range fully contains start..end, or null. For example, with
     * groups 1-1 and 4-10, (6,6) gives 4-10 and (3,3) gives null. The result depends on the sorted
     * order when ranges overlap.
     */
    public PrizeRankingVO getTierGroup(int start, int end) {
        PrizeRankingVO group = null;
        for (PrizeRankingVO tmpGroup : mTierGroups) {
            if ((start >= tmpGroup.mRankStart) && (end <= tmpGroup.mRankEnd)) {
                group = tmpGroup;
                break;
            }
        }
        return group;
    }

    /**
     * Merges server reward tiers into mTierGroups. A tier reuses the first existing group that
     * contains its range and overwrites that group's bounds and rewards; otherwise a new group is
     * added. Every touched group is marked as a group and collapsed again, so calling this
     * collapses any open rows.
     */
    public void setTierRankings(ArrayList<TournamentsInfoVO.TournamentRewardGroupVO> tierData) {
        for (TournamentsInfoVO.TournamentRewardGroupVO tier : tierData) {
            PrizeRankingVO cellData = getTierGroup(tier.rangeStart, tier.rangeEnd);
            if (cellData == null) {
                cellData = new PrizeRankingVO();
                mTierGroups.add(cellData);
            }
            cellData.mIsGroup = true;
            cellData.mIsGroupExpanded = false;
            cellData.mRankStart = tier.rangeStart;
            cellData.mRankEnd = tier.rangeEnd;
            cellData.mTierRewards = tier.reward_items;
        }
        // Sorting after the merge keeps the ascending-start invariant that getItem's fixed
        // top-three rows and its walk from index 3 rely on.
        Collections.sort(mTierGroups, mTierSorter);
    }

    /**
     * Copies one player's score, name, avatar and Facebook id into the first group whose range
     * holds rank.rank, and stops there. Ranks outside every group change nothing.
     */
    public void setTierRankings(RankVO rank) {
        for (PrizeRankingVO tierGroup : mTierGroups) {
            if (rank.rank >= tierGroup.mRankStart && rank.rank <= tierGroup.mRankEnd) {
                tierGroup.mScore = rank.score;
                String value = rank.getPlayerName();
                // A null name is stored as an empty string. A non-null mName is part of the
                // condition for showing a top-three name instead of the no-rank text.
                tierGroup.mName = value != null ? value : "";
                tierGroup.mAvatarId = rank.getAvatarId();
                long fbid = rank.getFacebookId();
                // A negative Facebook id stands for none and is stored as null, so the avatar code
                // gets no Facebook id.
                tierGroup.mFacebookId = fbid < 0 ? null : Long.toString(fbid);
                break;
            }
        }
    }

    /**
     * Caches a fetched list for tierGroup and stamps it with the current time; a null list leaves
     * the cache and scores untouched. An empty list is still cached, so the group expands with no
     * children and later lookups in getPositionForRank reject it.
     */
    public void setIndividualRanking(PrizeRankingVO tierGroup, ArrayList<RankVO> ranks) {
        if (ranks != null) {
            String groupKey = tierGroup.getTierGroupKey();
            mIndividualRankings.put(groupKey, ranks);
            mRefreshTimestamp.put(groupKey, new Date().getTime());

            // The group's score becomes the score of the last entry in the list, so a group shown
            // collapsed displays the score of the person at the bottom of the tier group.
            if (ranks.size() > 0) {
                tierGroup.mScore = ranks.get(ranks.size() - 1).score; // Score of
                // the last
                // person
                // in the
                // tier
                // group
            }

            // If the tier groups are not sorted by score, we need to
            // repopulate the tier group scores in case the scores have
            // decreased from the last time the tier groups were populated
            Long score = Long.MAX_VALUE;
            // Walks groups in rank order and tracks the smallest score seen so far. Scores are
            // expected never to rise down the list. For example, 900, 500, 450 passes, but 900,
            // 500, 600 finds 600 above 500 and triggers one bulk refresh, then the loop stops.
            for (PrizeRankingVO tier : mTierGroups) {
                if (tier.mScore <= score) {
                    score = Math.min(score, tier.mScore);
                } else {
                    mDialogFragment.get().updateAllTierGroupScores();
                    break;
                }
            }
        }
    }

    /**
     * True when the cached list for groupKey is more than 14000 ms (14 s) old. A timestamp must
     * exist for the key, so callers check mIndividualRankings.containsKey first, which also
     * guarantees a timestamp.
     */
    private boolean isTierRankingDataDirty(String groupKey) {
        Long currentTime = new Date().getTime();
        Long lastUpdateTime = mRefreshTimestamp.get(groupKey);
        return (currentTime - lastUpdateTime > 14000L);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row inflation and view lookup happen only for a new cell. Recycled cells reuse the
        // ViewHolder stored in the tag, so every later step must reset each view it might have
        // changed for an earlier row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mDialogFragment.get().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tournament_lb_prize_cell, parent, false);

            holder = new ViewHolder();
            holder.mRankLayoutEdgeBg = (SubSamplingImageView) convertView.findViewById(R.id.rank_layout_bg_edge);
            holder.mRankLayoutBg = (SubSamplingImageView) convertView.findViewById(R.id.rank_layout_bg);
            holder.mNameLayoutBg = (SubSamplingImageView) convertView.findViewById(R.id.name_layout_bg);
            holder.mCoinLayoutBg = (SubSamplingImageView) convertView.findViewById(R.id.coin_layout_bg);
            holder.mPrizeLayoutBg = (SubSamplingImageView) convertView.findViewById(R.id.prize_layout_bg);
            holder.mPrizeLayoutEdgeBg = (SubSamplingImageView) convertView.findViewById(R.id.prize_layout_bg_edge);

            holder.mRankIcon = (SubSamplingImageView) convertView.findViewById(R.id.rank_icon);
            holder.mScoreIcon = (SubSamplingImageView) convertView.findViewById(R.id.icon_score);

            holder.mAvatarIcon = (SubSamplingImageView) convertView.findViewById(R.id.avatar_icon);
            holder.mAvatarBorder = (SubSamplingImageView) convertView.findViewById(R.id.avatar_border);

            holder.mRankLabel = (CustomTextView) convertView.findViewById(R.id.player_rank_label);
            holder.mNameLabel = (CustomTextView) convertView.findViewById(R.id.player_name);
            holder.mScoreLabel = (CustomTextView) convertView.findViewById(R.id.player_score);

            holder.mViewAllLabel = (CustomTextView) convertView.findViewById(R.id.view_all_label);
            holder.mViewAllLayout = (LinearLayout) convertView.findViewById(R.id.view_all_layout);
            holder.mArrowImageView = (ImageView) convertView.findViewById(R.id.arrow_iv);

            holder.mPrizeRewards = convertView.findViewById(R.id.prize_layout);

            // Passing getTextSize back into setTextSize and comparing the two gives the factor
            // between the units of the two calls. For example, if 30 reads back as 60, scale is
            // 0.5 and mUnscaledTextHeight becomes 15, the value that yields the original 30;
            // setLabel scales from this base.
            float size = holder.mNameLabel.getTextSize();
            holder.mNameLabel.setTextSize(size);
            float scale = size / holder.mNameLabel.getTextSize();
            holder.mUnscaledTextHeight = size * scale;
            holder.mNameLabel.setTextSize(holder.mUnscaledTextHeight);

            // The avatar border has not been loaded for this new holder yet; showAvatar sets the
            // flag after its first successful load.
            holder.mIsBorderLoaded = false;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row starts with the plain background on all three parts; only single-rank groups
        // 1, 2 and 3 switch to their own left, middle and right images.
        int bg_left = R.drawable.list_tournament;
        int bg_middle = R.drawable.list_tournament;
        int bg_right = R.drawable.list_tournament;

        String rangeKey = null;
        // -1 means the row gets no plaque, and the rank icon is hidden further down.
        int plaque = -1;
        // Reset for recycled cells: name and avatar are shown and the view-all control is hidden
        // unless a group branch below changes it.
        holder.showName(true);

        Object cell = getItem(position);
        if (cell instanceof PrizeRankingVO) {
            final PrizeRankingVO groupData = (PrizeRankingVO) cell;
            rangeKey = groupData.getTierGroupKey();

            // A group covering one rank hides the range label. Ranks 1-3 get a plaque instead,
            // while a single rank beyond 3 shows neither label nor plaque.
            if (groupData.mRankStart == groupData.mRankEnd) {
                holder.mRankLabel.setVisibility(View.GONE);

                if (groupData.mRankStart == 1) {
                    plaque = R.drawable.plaque_first_place;
                    bg_left = R.drawable.list_tournament_first_left;
                    bg_middle = R.drawable.list_tournament_first_middle;
                    bg_right = R.drawable.list_tournament_first_right;
                } else if (groupData.mRankStart == 2) {
                    plaque = R.drawable.plaque_second_place;
                    bg_left = R.drawable.list_tournament_second_left;
                    bg_middle = R.drawable.list_tournament_second_middle;
                    bg_right = R.drawable.list_tournament_second_right;
                } else if (groupData.mRankStart == 3) {
                    plaque = R.drawable.plaque_third_place;
                    bg_left = R.drawable.list_tournament_third_left;
                    bg_middle = R.drawable.list_tournament_third_middle;
                    bg_right = R.drawable.list_tournament_third_right;
                }
            } else {
                holder.mRankLabel.setVisibility(View.VISIBLE);
                // Multi-rank groups show their tier key as the rank text, shrunk when longer than
                // 6 characters.
                holder.setLabel(holder.mRankLabel, rangeKey, 6);
            }

            // Groups ending at rank 3 or earlier show the leading player directly. That happens
            // only when a positive score and a name exist; otherwise the no-rank text shows and
            // the avatar is hidden.
            if (groupData.mRankEnd <= 3) {
                if (groupData.mScore > 0 && groupData.mName != null) {
                    holder.setLabel(holder.mNameLabel, groupData.mName, 13);
                    holder.showAvatar(groupData.mAvatarId, groupData.mFacebookId, mURLLoader);
                } else {
                    holder.setLabel(holder.mNameLabel, getContext().getString(R.string.tournament_no_rank), 13);
                    holder.showAvatar(null, null, null);
                }
            } else {
                // Larger groups replace the name area with a view-all control whose text and arrow
                // reflect the current expanded state.
                holder.showName(false);
                if (groupData.mIsGroupExpanded) {
                    holder.mViewAllLabel.setText(R.string.tournament_rewards_collapse);
                    holder.mArrowImageView.setImageResource(R.drawable.btn_event_downarrow);
                } else {
                    holder.mViewAllLabel.setText(R.string.tournament_rewards_view_all);
                    holder.mArrowImageView.setImageResource(R.drawable.btn_event_uparrow);
                }

                final ViewHolder holderFinal = holder;
                // The listener is set again on every bind because the cell may be recycled from
                // another group, and it must capture this row's groupData and holder.
                holder.mViewAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag flips before any request, so getCount and getItem treat the
                        // group as expanded at once. Child rows appear only when a cached list
                        // exists for it.
                        groupData.mIsGroupExpanded = !groupData.mIsGroupExpanded;

                        if (groupData.mIsGroupExpanded) {
                            String groupKey = groupData.getTierGroupKey();
                            // A fetch is needed when nothing is cached or the cache is stale. The
                            // short-circuit keeps isTierRankingDataDirty from running on a key
                            // with no timestamp.
                            if (!mIndividualRankings.containsKey(groupKey) || isTierRankingDataDirty(groupKey)) {
                                // Requests only this group's rank range. The response is handled
                                // through the listener below, and the rows change only once it
                                // succeeds.
                                TournamentRequestHelper.requestTournamentRanking(mDialogFragment.get().mTournamentVO.tournament_id,
                                        groupData.mRankStart, groupData.mRankEnd, 
                                        new FullCommandCompleteListener<CommandResponse>() {                                            
                                            @Override
                                            public void onCommandComplete(CommandResponse response) {
                                                try {
                                                    TournamentRankingVO rankingsVO = (TournamentRankingVO) response.mReturnValue;
                                                    // On success the toggle shows collapse, the list is
                                                    // cached, and notifyDataSetChanged makes the list
                                                    // re-query getCount and getItem so the children
                                                    // appear. A failed response only logs.
                                                    if (rankingsVO.success) {
                                                        holderFinal.mViewAllLabel.setText(R.string.tournament_rewards_collapse);
                                                        holderFinal.mArrowImageView.setImageResource(R.drawable.btn_event_downarrow);

                                                        // This may also trigger a refresh of all tier scores
                                                        // if the new last-person score breaks the descending
                                                        // order.
                                                        setIndividualRanking(groupData, rankingsVO.rankings);
                                                        notifyDataSetChanged();
                                                    } else {
                                                        Log.e(TAG, "TournamentListCommand response Error:");
                                                    }
                                                } catch (NullPointerException e) {
                                                    Log.e(TAG, "Null pointer encountered: ");
                                                    e.printStackTrace();
                                                } catch (Exception e) {
                                                    Log.e(TAG, "Server command response error encountered: ");
                                                    e.printStackTrace();
                                                }
                                            }
                                            @Override
                                            public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
                                                Log.e(TAG, "Error:" + message);                                  
                                            }
                                    });
                            } else {
                                // Fresh cached data is reused without a request; refreshing the
                                // list is enough to insert the child rows.
                                holderFinal.mViewAllLabel.setText(R.string.tournament_rewards_collapse);
                                holderFinal.mArrowImageView.setImageResource(R.drawable.btn_event_downarrow);
                                notifyDataSetChanged();
                            }
                        } else {
                            // Collapsing needs no data; getCount stops counting this group's
                            // children after the refresh.
                            holderFinal.mViewAllLabel.setText(R.string.tournament_rewards_view_all);
                            holderFinal.mArrowImageView.setImageResource(R.drawable.btn_event_uparrow);
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            // A score of 0 or less counts as no rank: the coin icon is hidden and the no-rank text
            // is shown, shrunk past 7 characters.
            if (groupData != null && groupData.mScore > 0) {
                holder.mScoreIcon.setVisibility(View.VISIBLE);
                holder.setLabel(holder.mScoreLabel, Integer.toString(groupData.mScore), 7);
            } else {
                holder.mScoreIcon.setVisibility(View.GONE);
                holder.setLabel(holder.mScoreLabel, getContext().getString(R.string.tournament_no_rank), 7);
            }

            holder.mPrizeRewards.setVisibility(View.VISIBLE);
            // Every group row shows its tier's reward items.
            RewardPrizesLayoutHelper.populateRewardPrizes(holder.mPrizeRewards, groupData.mTierRewards);
        } else if (cell instanceof RankVO) {
            RankVO rankData = (RankVO) cell;
            // An individual row takes its rewards from the group containing its rank.
            PrizeRankingVO tierGroup = getTierGroup(rankData.rank, rankData.rank);

            holder.mRankLabel.setVisibility(View.VISIBLE);
            holder.mScoreLabel.setVisibility(View.VISIBLE);
            // Individual rows always show their numeric rank, shrunk past 6 characters.
            holder.setLabel(holder.mRankLabel, Integer.toString(rankData.rank), 6);

            // A score of 0 or less means no rank, so the name, avatar and score all fall back to
            // the no-rank state.
            if (rankData.score <= 0) {
                String no_rank = getContext().getString(R.string.tournament_no_rank);
                holder.setLabel(holder.mNameLabel, no_rank, 12);
                holder.showAvatar(null, null, null);
                holder.mScoreIcon.setVisibility(View.GONE);
                holder.setLabel(holder.mScoreLabel, no_rank, 7);
            } else {
                String name = rankData.getPlayerName();
                long fbid = rankData.getFacebookId();
                // A missing name shows as "Guest", and a negative Facebook id is passed on as
                // null.
                holder.setLabel(holder.mNameLabel, (name != null) ? name : "Guest", 12);
                holder.showAvatar(rankData.getAvatarId(), fbid < 0 ? null : Long.toString(fbid), mURLLoader);
                holder.mScoreIcon.setVisibility(View.VISIBLE);
                holder.setLabel(holder.mScoreLabel, Integer.toString(rankData.score), 7);
            }

            if (tierGroup != null) {
                holder.mPrizeRewards.setVisibility(View.VISIBLE);
                RewardPrizesLayoutHelper.populateRewardPrizes(holder.mPrizeRewards, tierGroup.mTierRewards);
            } else {
                // INVISIBLE rather than GONE keeps the reward area's space, so columns stay
                // aligned when no group holds this rank.
                holder.mPrizeRewards.setVisibility(View.INVISIBLE);
            }
        }

        Bitmap b;
        // Both row kinds reach this code. Only single-rank groups 1-3 set a plaque, so other rows
        // hide the rank icon.
        if (plaque != -1) {
            holder.mRankIcon.setVisibility(View.VISIBLE);
            b = mDialogFragment.get().getBitmapResource(holder.mRankIcon, plaque, true);
            holder.mRankIcon.setImageBitmap(b);
        } else {
            holder.mRankIcon.setVisibility(View.GONE);
        }

        b = mDialogFragment.get().getBitmapResource(holder.mRankLayoutEdgeBg, bg_left, true);
        holder.mRankLayoutEdgeBg.setImageBitmap(b);

        // One middle bitmap, fetched using the name background's view, is shared by all four
        // middle background views instead of being loaded for each view.
        b = mDialogFragment.get().getBitmapResource(holder.mNameLayoutBg, bg_middle, true);
        holder.mRankLayoutBg.setImageBitmap(b);
        holder.mNameLayoutBg.setImageBitmap(b);
        holder.mCoinLayoutBg.setImageBitmap(b);
        holder.mPrizeLayoutBg.setImageBitmap(b);

        b = mDialogFragment.get().getBitmapResource(holder.mPrizeLayoutEdgeBg, bg_right, true);
        holder.mPrizeLayoutEdgeBg.setImageBitmap(b);

        return convertView;
    }

    /**
     * Counts one row per group plus the cached children of each expanded group. Groups that are
     * expanded but have no cached list add nothing, which matches getItem.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mTierGroups != null) {
            count += mTierGroups.size();
            for (PrizeRankingVO tierGroup : mTierGroups) {
                if (tierGroup.mIsGroupExpanded) {
                    ArrayList<RankVO> individualRankings = mIndividualRankings.get(tierGroup.getTierGroupKey());
                    if (individualRankings != null) {
                        count += individualRankings.size();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Maps a flat position to a group or a RankVO, and returns null past the end.
     */
    @Override
    public Object getItem(int position) {
        if (mTierGroups != null) {
            // Positions 0-2 map straight to the first three groups, with no child rows between
            // them. This assumes at least three groups exist and that they are not expanded;
            // getView shows the toggle only for groups ending past rank 3.
            if (position < 3) { // Return one of the top 3 ranks
                return mTierGroups.get(position);
            } else { // Find the requested row in the list
                // tierIndex is the position of group i's own row. For example, with groups 1, 2,
                // 3, 4-10 (expanded, 7 cached) and 11-50: position 3 is group 4-10, positions 4-10
                // are its children at index position-4, and position 11 is group 11-50.
                int tierIndex = 3;
                for (int i = 3; i < mTierGroups.size(); i++) {
                    PrizeRankingVO vo = mTierGroups.get(i);
                    // Rows taken by this group: its own row plus, when expanded with data, one row
                    // per cached ranking.
                    int range = 1; // Tier cell + all children cells

                    // Return the tier group if it's on this row
                    if (position == tierIndex) {
                        return vo;
                    } else if (vo.mIsGroupExpanded) { // Determine whether to
                        // return a child row
                        ArrayList<RankVO> individualRanking = mIndividualRankings.get(vo.getTierGroupKey());
                        if (individualRanking != null) {
                            range += individualRanking.size();
                            if (position > tierIndex && position < tierIndex + range) {
                                return individualRanking.get(position - tierIndex - 1);
                            }
                        }
                    }
                    // Moves past this group and its visible children to reach the next group's
                    // row.
                    tierIndex += range;
                }
            }
        }

        return null;
    }

    /**
     * Returns the list position of the row showing a given rank, or null when it cannot be
     * resolved. Ranks 1-3 map to positions 0-2. Other ranks need a group containing the rank with
     * a non-empty, fresh cached list; that group is expanded if it was collapsed.
     */
    public Integer getPositionForRank(int rank) {
        Integer integer;
        
        if (rank > 0 && rank <= 3) {
            integer = rank - 1;
        } else {
            // The containsKey check runs before the get and the staleness test, which keeps both
            // off keys that were never cached.
            PrizeRankingVO tierGroup = getTierGroup(rank, rank);
            if (tierGroup != null && mIndividualRankings.containsKey(tierGroup.getTierGroupKey()) && !mIndividualRankings.get(tierGroup.getTierGroupKey()).isEmpty() && !isTierRankingDataDirty(tierGroup.getTierGroupKey())) {
                int positionIndex = 0;

                // positionIndex is incremented before comparing, so on reaching the target group
                // it already points at that group's first child row.
                for (PrizeRankingVO group : mTierGroups) {
                    String groupKey = group.getTierGroupKey();
                    positionIndex++;
                    if (group == tierGroup) {
                        // If the tier group isn't already expanded, expand it and refresh the view
                        if (!tierGroup.mIsGroupExpanded) {
                            // The flag is set at once so the position computed here is right. The
                            // list refresh is posted to the UI thread because this may be called
                            // from another thread, which needs the context to be an Activity.
                            tierGroup.mIsGroupExpanded = true;
                            // Make sure the adapter runs notifyDataSetChanged in the UI thread; possible it is in another thread.
                            ((Activity)getContext()).runOnUiThread(new Runnable() {
                                public void run() {
                                    notifyDataSetChanged();                                    
                                }
                            });
                            
                        }
                        // Find the rank within the expanded group
                        int firstRankInGroup = mIndividualRankings.get(groupKey).get(0).rank;
                        int rankDifference = rank - firstRankInGroup;
                        // If a rank is needed higher than the tier group maximum, just give the last rank in the group.
                        rankDifference = Math.min(rankDifference, tierGroup.mRankEnd - tierGroup.mRankStart);
                        // The offset from the first cached rank is capped at the group's span. For
                        // example, with groups 1, 2, 3, 4-10 and a list starting at rank 4, rank 6
                        // gives 4 + 2 = 6, which getItem resolves to child index 2, rank 6.
                        positionIndex += rankDifference;
                        break;
                    } else if (group.mIsGroupExpanded && mIndividualRankings.containsKey(groupKey)) {
                        // Expanded earlier groups push the target down by their cached child
                        // count.
                        positionIndex += mIndividualRankings.get(groupKey).size();
                    }
                }
                integer = positionIndex;
            } else {
                // Null tells the caller the rank has no resolvable row, for example when no group
                // covers it or its data is missing, empty or older than 14 seconds.
                integer = null; // Either invalid rank passed in or data we lack information about the rank
            }
        }
        
        return integer;
    }

    /**
     * Caches one cell's views and its text-size base so recycled rows skip lookups, and remembers
     * whether the avatar border bitmap is loaded.
     */
    private static class ViewHolder {
        public SubSamplingImageView mCoinLayoutBg;
        public SubSamplingImageView mRankLayoutEdgeBg;
        public SubSamplingImageView mRankLayoutBg;
        public SubSamplingImageView mNameLayoutBg;
        public SubSamplingImageView mPrizeLayoutBg;
        public SubSamplingImageView mPrizeLayoutEdgeBg;

        SubSamplingImageView mRankIcon;
        SubSamplingImageView mScoreIcon;
        SubSamplingImageView mAvatarIcon;
        SubSamplingImageView mAvatarBorder;

        CustomTextView mRankLabel;
        CustomTextView mNameLabel;
        CustomTextView mScoreLabel;

        CustomTextView mViewAllLabel;
        LinearLayout mViewAllLayout;
        ImageView mArrowImageView;

        View mPrizeRewards;
        float mUnscaledTextHeight;
        boolean mIsBorderLoaded;

        /**
         * The name and avatar area and the view-all control are mutually exclusive: showing one
         * hides the other.
         */
        public void showName(boolean boolVal) {
            if (boolVal == true) {
                mNameLabel.setVisibility(View.VISIBLE);
                mAvatarIcon.setVisibility(View.VISIBLE);
                mAvatarBorder.setVisibility(View.VISIBLE);
                mViewAllLayout.setVisibility(View.GONE);
            } else {
                mNameLabel.setVisibility(View.GONE);
                mAvatarIcon.setVisibility(View.GONE);
                mAvatarBorder.setVisibility(View.GONE);
                mViewAllLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A null avatar id hides the avatar and its border. Otherwise the id is parsed, falling
         * back to 117 when it is not an integer, and the picture is set through AvatarVO with the
         * optional Facebook id and loader.
         */
        public void showAvatar(String avatarStringId, String facebook_id, ImageLoader loader) {
            if (avatarStringId == null) {
                mAvatarIcon.setVisibility(View.GONE);
                mAvatarBorder.setVisibility(View.GONE);
            } else {
                int avatar_id = 117;
                try {
                    avatar_id = Integer.parseInt(avatarStringId);
                } catch (NumberFormatException numberFormatException) {
                }
                mAvatarIcon.setVisibility(View.VISIBLE);
                AvatarVO.setAvatarPicture(avatar_id, facebook_id, loader, mAvatarIcon);

                // The border bitmap is loaded once per holder. If loading returns null, the flag
                // stays false and the next bind tries again.
                if (!mIsBorderLoaded) {
                    Bitmap b = SkinningHelper.getSubSampledResource(mAvatarBorder, R.drawable.lobby_machine_border, true);
                    if (b != null) {
                        mAvatarBorder.setImageBitmap(b);
                        mIsBorderLoaded = true;
                    }
                }
                mAvatarBorder.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Text longer than char_limit is shrunk in proportion to fit. For example, limit 6 with
         * "101-500" (7 chars) uses 6/7 of mUnscaledTextHeight, while "11-50" keeps full size. Text
         * must not be null.
         */
        public void setLabel(CustomTextView ctv, String text, int char_limit) {
            if (text.length() > char_limit) {
                ctv.setTextSize(mUnscaledTextHeight * (char_limit) / text.length());
            } else {
                ctv.setTextSize(mUnscaledTextHeight);
            }
            ctv.setText(text);
        }
    }
}

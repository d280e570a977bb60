/*
 * Shows a tournament's reward tiers in a list, fills them with ranking data from the server, and
 * shows the player's own rank, score and prizes in a separate row. onCreate finds the tournament,
 * seeds the adapter with its reward tiers, sends one batched ranking request and registers as an
 * observer; onDestroy unregisters and recycles the cached bitmaps. The batch response fills the
 * adapter and turns the loading view off, and a request error closes the dialog. Tapping the
 * player's row scrolls to their rank, first fetching that tier's rankings when the adapter lacks
 * them. Observer callbacks swap in fresh tournament data and refresh the player row.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.casino.Model;
import jp.talveren.casino.dialogs.BaseDialogFragment;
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
import jp.talveren.casino.vo.tournament.TournamentRewardVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;
import jp.talveren.social.facebook.ImageLoader;

/**
 * Dialog listing a tournament's prize tiers with their rankings and the player's own rank.
 */

public class TournamentPrizeRankingFragment extends BaseDialogFragment implements TournamentsManager.TournamentInfoObserver {

    private static final String TAG = TournamentPrizeRankingFragment.class.getName();
    private static final String TOURNAMENT_ID_ARG = "tournament_id_arg";
    /**
     * Static, so every instance shares one cache keyed by the drawable resource id as a string;
     * any instance's onDestroy recycles and clears all of it.
     */
    private static HashMap<String, Bitmap> sAssetCache = new HashMap<String, Bitmap>();

    private ListView mLeaderboard;
    private PrizeRankingListAdapter mAdapter;
    public TournamentsInfoVO.TournamentVO mTournamentVO;
    private View mMyRankLayout;
    private View mMyRankBuffer;
    /**
     * A single listener is reused for every tap on the player row; its fields carry the tier and
     * rank of the latest pending request.
     */
    private RankAndShowCommandListener mRankAndShowListener = new RankAndShowCommandListener();

    public static TournamentPrizeRankingFragment newInstance(final TournamentsInfoVO.TournamentVO tournament) {
        TournamentPrizeRankingFragment dialog = new TournamentPrizeRankingFragment();
        dialog.mTournamentVO = tournament;
        // The id in the arguments lets a fragment recreated by the system find its tournament.
        Bundle args = new Bundle();
        args.putInt(TOURNAMENT_ID_ARG, tournament.tournament_id);
        dialog.setArguments(args);
        return dialog;
    }

    public TournamentPrizeRankingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Re-created by the system, the dialog looks its tournament up again; one that is no
        // longer known closes the dialog.
        if (mTournamentVO == null) {
            mTournamentVO = TournamentsManager.sharedInstance().getTournamentWithId(getArguments().getInt(TOURNAMENT_ID_ARG));
            if (mTournamentVO == null) {
                dismissAllowingStateLoss();
                return;
            }
        }

        // Created here rather than in onCreateView so the seeded tiers and later responses survive
        // view re-creation.
        mAdapter = new PrizeRankingListAdapter(this, null);

        // set initial list with empty entries, once the data arrives it will be replaced anyway
        if (mTournamentVO.tournament_instance != null && mTournamentVO.tournament_instance.rewards != null) {
            // Instance rewards take precedence over the base reward data; when neither exists the
            // adapter starts empty.
            mAdapter.setTierRankings(mTournamentVO.tournament_instance.rewards);
        } else if (mTournamentVO.tournament_base_reward != null) {
            mAdapter.setTierRankings(mTournamentVO.tournament_base_reward.data);
        }

        // The request needs the instance id, so it is only sent when the tournament has an
        // instance.
        updateAllTierGroupScores();

        // Registered only after a tournament is found, so the early dismiss path never registers;
        // onDestroy removes it.
        TournamentsManager.sharedInstance().addObserver(this);
    }

    /**
     * Requests the top ranks and the last rank of each reward tier in a single batch.
     */
    public void updateAllTierGroupScores() {

        // batch all ranking position request into a single command call
        ArrayList<Object> batch_ranks = new ArrayList<Object>();

        // the top three ranks
        addRankPositionRequest(batch_ranks, 1, 3);

        // asking just for the group ends of the remaining tiers
        if (mTournamentVO.tournament_instance != null && mTournamentVO.tournament_instance.rewards != null) {
            // Example: 50 players and tiers 1-3, 4-10, 11-100 and 101-500 give the batch
            // [[1,3],[10,10],[50,50]]: tier 1-3 is covered by the top-three request, 4-10 asks for
            // rank 10, 11-100 is capped at 50, and 101-500 starts past the last player so is
            // skipped.
            for (TournamentsInfoVO.TournamentRewardGroupVO grouping : mTournamentVO.tournament_instance.rewards) {
                if (grouping.rangeEnd > 3 && grouping.rangeStart <= mTournamentVO.tournament_instance.total_player_count) {
                    // Caps the request at the last existing rank, since ranks past the player
                    // count have no entry.
                    int lastPlayerRankInGroup = Math.min(grouping.rangeEnd, mTournamentVO.tournament_instance.total_player_count);
                    addRankPositionRequest(batch_ranks, lastPlayerRankInGroup, lastPlayerRankInGroup);
                }
            }
        }

        // request the ranking data from scores server
        if (mTournamentVO.tournament_instance != null) {
            // The response is handled by mBatchRankingCommandListener, which is a field
            // initializer and so is already set when onCreate runs.
            TournamentRequestHelper.requestTournamentRanking(mTournamentVO.tournament_id, mTournamentVO.tournament_instance.id, batch_ranks,
                    mBatchRankingCommandListener);
        }
    }

    /**
     * Each request is a two-element list [start, end] with both ends inclusive, so a single rank
     * is sent as [n, n]; a null batch is ignored.
     */
    private void addRankPositionRequest(ArrayList<Object> batch, int start, int end) {
        if (batch != null) {
            ArrayList<Object> range = new ArrayList<Object>();
            range.add(start);
            range.add(end);
            batch.add(range);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TournamentsManager.sharedInstance().removeObserver(this);

        // Recycling frees the bitmaps' pixel memory, so nothing may draw a bitmap from this cache
        // after any instance is destroyed.
        for (Bitmap b : sAssetCache.values()) {
            b.recycle();
        }
        sAssetCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate found no tournament and already dismissed, so no view is built.
        if (mTournamentVO == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.dialog_tournament_leaderboards, container, false);

        Button close = (Button) v.findViewById(R.id.btn_close);
        close.setOnClickListener(closeListener);

        TextView title = (TextView) v.findViewById(R.id.title_label);
        title.setText(mTournamentVO.tournament_name.toUpperCase());

        mLeaderboard = (ListView) v.findViewById(R.id.leaderboard_listview);
        // The adapter already holds the seeded tiers, so the list shows rows before any ranking
        // data arrives.
        mLeaderboard.setAdapter(mAdapter);

        mViewFlipper = (ViewFlipper) v.findViewById(R.id.loading_flipper);
        // Loading stays visible until the batch response arrives, and an error closes the dialog
        // instead; with no instance no request is sent, so no loading view is shown.
        showLoadingView(mTournamentVO.tournament_instance != null);

        mMyRankLayout = v.findViewById(R.id.my_ranking_layout);
        mMyRankBuffer = v.findViewById(R.id.ranking_view_buffer);
        // Needs mMyRankLayout and mMyRankBuffer, so it must run after both are found.
        setMyRank();

        // disable back navigation while we are loading.
        setCancelable(false);

        return v;
    }

    /**
     * Runs on view creation and again on every observer update. With no instance the row is
     * removed and the buffer made invisible, which keeps the buffer's space in the layout.
     */
    private void setMyRank() {
        final TournamentsInfoVO.TournamentInstanceVO current_tourneyVO = mTournamentVO.tournament_instance;
        if (current_tourneyVO == null) {
            mMyRankLayout.setVisibility(View.GONE);
            mMyRankBuffer.setVisibility(View.INVISIBLE);
        } else {
            // A rank is shown only when it is positive and the score is nonzero; otherwise the
            // no-rank text is shown, while the score is shown in both cases.
            if (current_tourneyVO.player_rank > 0 && current_tourneyVO.player_score != 0) {
                // the score is valid enough to display a rank
                ((CustomTextView) mMyRankLayout.findViewById(R.id.player_rank)).setText(Integer.toString(current_tourneyVO.player_rank));
            } else {
                ((CustomTextView) mMyRankLayout.findViewById(R.id.player_rank)).setText(R.string.tournament_no_rank);
            }
            ((CustomTextView) mMyRankLayout.findViewById(R.id.player_score)).setText(Integer.toString(current_tourneyVO.player_score));

            // A rank of 0 or one outside every tier yields null rewards.
            RewardPrizesLayoutHelper.populateRewardPrizes(mMyRankLayout, getTierRewards(current_tourneyVO.player_rank));

            SubSamplingImageView avatar_siv = (SubSamplingImageView) mMyRankLayout.findViewById(R.id.avatar_icon);
            SubSamplingImageView view = (SubSamplingImageView) mMyRankLayout.findViewById(R.id.avatar_border);

            Model model = Model.getInstance();
            if (model != null && model.mPlayerVO != null) {
                // Assumes the hosting activity is a FacebookActivity; the avatar is set only when
                // both the model and the player exist.
                ImageLoader picLoader = ((FacebookActivity) getActivity()).getPicLoader();
                AvatarVO.setAvatarPicture(model.mPlayerVO.avatar_id, model.mLoginResultVO.user.facebook_id, picLoader, avatar_siv);
            }

            mMyRankLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // scroll the listview to the user's ranking; if it is not in the list
                    // already, request the rankings of the tier that contains it
                    if (current_tourneyVO.player_score > 0) {
                        // Null means the row for this rank is not loaded in the adapter yet.
                        Integer listPosition = mAdapter.getPositionForRank(current_tourneyVO.player_rank);
                        if (listPosition != null) {
                            mLeaderboard.smoothScrollToPosition(listPosition);
                        } else {
                            // get the tierGroup with correct ranges for the users row to find its
                            // position for the rank and set for the listener to update with when it
                            // returns from contacting the server
                            PrizeRankingVO tierGroup = mAdapter.getTierGroup(current_tourneyVO.player_rank, current_tourneyVO.player_rank);
                            if (tierGroup != null) {
                                // Example: rank 37 in tier 11-100 with 50 players requests ranks
                                // 11 to 50, and the listener remembers the tier and rank 37 for
                                // the reply.
                                int lastPlayerRankInGroup = Math.min(tierGroup.mRankEnd, mTournamentVO.tournament_instance.total_player_count);
                                mRankAndShowListener.mTierGroup = tierGroup;
                                mRankAndShowListener.mRankToFind = current_tourneyVO.player_rank;
                                TournamentRequestHelper.requestTournamentRanking(mTournamentVO.tournament_id, tierGroup.mRankStart, lastPlayerRankInGroup,
                                        mRankAndShowListener);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the drawable subsampled for the given view, serving it from the shared cache when
     * present; with cacheAfterLoad false an uncached resource is decoded again on every call.
     */
    public Bitmap getBitmapResource(SubSamplingImageView siv, int drawable_res_id, boolean cacheAfterLoad) {
        Bitmap b;
        String cacheKey = Integer.toString(drawable_res_id);
        if (sAssetCache.containsKey(cacheKey)) {
            b = sAssetCache.get(cacheKey);
        } else {
            b = SkinningHelper.getSubSampledResource(siv, drawable_res_id, false);
            if (cacheAfterLoad) {
                sAssetCache.put(cacheKey, b);
            }
        }
        return b;
    }

    /**
     * getters to reward objects from the TournamentsInfoVO object
     */

    public ArrayList<TournamentRewardVO> getTierRewards(final int tierRank) {
        // Assumes tournament_instance is non-null; setMyRank calls this only in its instance
        // branch.
        if (mTournamentVO.tournament_instance.rewards == null) {
            return null;
        }
        for (TournamentsInfoVO.TournamentRewardGroupVO tier : mTournamentVO.tournament_instance.rewards) {
            // Tier ranges are inclusive at both ends and the first matching tier wins.
            if (tierRank >= tier.rangeStart && tierRank <= tier.rangeEnd) {
                return tier.reward_items;
            }
        }
        return null;
    }

    /**
     * Handles the reply to a player-row tap: fills the remembered tier with the returned rankings
     * and scrolls to the wanted rank.
     */
    public class RankAndShowCommandListener implements FullCommandCompleteListener<CommandResponse> {

        public PrizeRankingVO mTierGroup;
        public int mRankToFind;

        public RankAndShowCommandListener() {
        }

        @Override
        public void onCommandComplete(CommandResponse response) {
            try {
                TournamentRankingVO rankingsVO = (TournamentRankingVO) response.mReturnValue;
                if (rankingsVO.success && rankingsVO.rankings.size() > 0) {
                    // A successful reply with an empty ranking list is logged as an error and
                    // changes nothing.
                    mAdapter.setIndividualRanking(mTierGroup, rankingsVO.rankings);

                    Integer listPosition = mAdapter.getPositionForRank(mRankToFind);
                    // The list is refreshed and scrolled only when the rank is now present, so a
                    // reply that misses the rank leaves the list unchanged.
                    if (listPosition != null) {
                        mAdapter.notifyDataSetChanged();
                        mLeaderboard.smoothScrollToPosition(listPosition);
                    }

                } else {
                    Log.e(TAG, "TournamentListCommand response Error:");
                }
            } catch (NullPointerException e) {
                Log.e(TAG, "Null pointer encountered: ");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Server command response error encountered: ");
                e.printStackTrace();
            } finally {
                // Runs on success, failure and exception, so no later reply can write into a stale
                // tier; mRankToFind is overwritten on the next tap.
                mTierGroup = null;
            }
        }

        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String message) {
            Log.e(TAG, "Error:" + message);
            mTierGroup = null;
        }
    }

    private FullCommandCompleteListener<CommandResponse> mBatchRankingCommandListener = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            try {
                TournamentRankingVO responseVO = (TournamentRankingVO) response.mReturnValue;
                if (responseVO.success) {
                    // Each returned RankVO is placed into its tier by the adapter, and the list is
                    // notified once after the loop rather than per entry.
                    for (RankVO rank : responseVO.rankings) {
                        mAdapter.setTierRankings(rank);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Log.e(TAG, "TournamentListCommand response Error:");
                }

                // Reached whatever the success flag says, so an unsuccessful reply still leaves
                // the list visible with its seeded tiers.
                showLoadingView(false);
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
            // A failed batch request closes the whole dialog through the same path as the close
            // button.
            closeListener.onClick(null);
        }
    };

    /**
     * TournamentInfoObserver callbacks
     */

    @Override
    public void notifyNewInfo(ArrayList<TournamentsInfoVO.TournamentVO> infoVO) {
        // Both callbacks look up this tournament's id in the new list; when it is absent the old
        // data and the player row are kept.
        TournamentsInfoVO.TournamentVO newVO = TournamentsManager.sharedInstance().getTournamentWithId(infoVO, mTournamentVO.tournament_id);
        if (newVO != null) {
            mTournamentVO = newVO;
            setMyRank();
        }
    }

    @Override
    public void notifyUpdatedInfo(ArrayList<TournamentsInfoVO.TournamentVO> infoVO) {
        TournamentsInfoVO.TournamentVO newVO = TournamentsManager.sharedInstance().getTournamentWithId(infoVO, mTournamentVO.tournament_id);
        if (newVO != null) {
            mTournamentVO = newVO;
            setMyRank();
        }
    }
}

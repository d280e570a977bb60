/*
 * Builds the rows of a tournament history list from records handed in through setData, and
 * getCount sizes the list from those records rather than from the list given to the constructor.
 * getView inflates a cell layout, or reuses a recycled one through a cached ViewHolder, and then
 * fills it with the tournament name, end date, id, player count, rank and rewards. Ranks 1 to 3
 * show a plaque image, and any other rank shows an ordinal text from getNumberOrdinal. setData
 * must be called before rows are drawn, since until then the count is zero.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.tournament.TournamentHistoryVO;
import jp.talveren.jackpot.R;

public class HistoryListAdapter extends ArrayAdapter<Object> {

    /**
     * Holds the child views of one cell so that a recycled row skips the findViewById lookups; it
     * travels with the row as its tag.
     */
    private static class ViewHolder {
        CustomTextView mTournamentNameLabel;
        CustomTextView mTournamentIdLabel;
        CustomTextView mTimeLabel;
        CustomTextView mPlayersNumLabel;
        CustomTextView mPlayersRankLabel;
        SubSamplingImageView mRankLayoutBg;
        SubSamplingImageView mInfoLayoutBg;
        SubSamplingImageView mPrizeLayoutBg;
        SubSamplingImageView mPrizePlaque;
        View mPrizeRewards;
    }

    /**
     * Backs both getCount and getView, is null until setData is called, and is stored exactly as
     * given.
     */
    private ArrayList<TournamentHistoryVO.TournamentHistoryInfoVO> m_data;
    /**
     * Kept weak so the adapter does not hold the fragment alive; getView reaches the activity
     * through it to get an inflater.
     */
    private WeakReference<BaseDialogFragment> m_dialogFragment;

    /**
     * The list passed to the superclass does not drive the rows, and the resource id 0 is unused
     * because getView inflates its own layout.
     */
    public HistoryListAdapter(BaseDialogFragment frag, ArrayList<Object> dummyData) {
        super(frag.getActivity(), 0, dummyData);
        m_dialogFragment = new WeakReference<BaseDialogFragment>(frag);
    }

    public void setData(ArrayList<TournamentHistoryVO.TournamentHistoryInfoVO> data) {
        m_data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating only when no recycled view is offered keeps scrolling from rebuilding every
        // cell.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) m_dialogFragment.get().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int layout = R.layout.tournament_history_cell;
            convertView = inflater.inflate(layout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mTournamentNameLabel = (CustomTextView)convertView.findViewById(R.id.tournament_name);
            viewHolder.mTournamentIdLabel = (CustomTextView)convertView.findViewById(R.id.tourney_id_label);
            viewHolder.mTimeLabel = (CustomTextView)convertView.findViewById(R.id.time_label);
            viewHolder.mPlayersNumLabel = (CustomTextView)convertView.findViewById(R.id.players_label);
            viewHolder.mPlayersRankLabel = (CustomTextView) convertView.findViewById(R.id.player_rank);
            viewHolder.mRankLayoutBg = (SubSamplingImageView)convertView.findViewById(R.id.rank_layout_bg);
            viewHolder.mInfoLayoutBg = (SubSamplingImageView)convertView.findViewById(R.id.info_layout_bg);
            viewHolder.mPrizeLayoutBg = (SubSamplingImageView)convertView.findViewById(R.id.prize_layout_bg);
            viewHolder.mPrizePlaque = (SubSamplingImageView) convertView.findViewById(R.id.rank_plaque);
            viewHolder.mPrizeRewards = convertView.findViewById(R.id.prize_layout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        TournamentHistoryVO.TournamentHistoryInfoVO infoVO = m_data.get(position);
        Bitmap b;

        // One bitmap is loaded using the rank background view and reused for all three
        // backgrounds, so the resource is decoded once per row.
        b = SkinningHelper.getSubSampledResource(viewHolder.mRankLayoutBg, R.drawable.list_tournament, false);
        viewHolder.mRankLayoutBg.setImageBitmap(b);
        viewHolder.mInfoLayoutBg.setImageBitmap(b);
        viewHolder.mPrizeLayoutBg.setImageBitmap(b);
        Date end_date = infoVO.tournament_instance.end_date;
        viewHolder.mTournamentNameLabel.setText(infoVO.tournament_name);
        // Formats as four-digit year, then two-digit month and day, separated by slashes, using
        // the default locale and time zone.
        viewHolder.mTimeLabel.setText(new SimpleDateFormat("yyyy/MM/dd").format(end_date));
        viewHolder.mTournamentIdLabel.setText(Integer.toString(infoVO.tournament_instance.id));
        viewHolder.mPlayersNumLabel.setText(Integer.toString(infoVO.tournament_instance.total_player_count));


        // Both branches set the visibility of the plaque and the label, because a recycled row may
        // still show the state of the rank it last held.
        int rank = infoVO.tournament_instance.player_rank;
        if (rank > 0 && rank <= 3) {
            int rankResourceId = -1;
            if (rank == 1) {
                rankResourceId = R.drawable.plaque_first_place;
            } else if (rank == 2) {
                rankResourceId = R.drawable.plaque_second_place;
            } else if (rank == 3) {
                rankResourceId = R.drawable.plaque_third_place;
            }
            // rankResourceId is always one of the three plaques here, since the branch only runs
            // for ranks 1 to 3.
            viewHolder.mPrizePlaque.setImageBitmap(SkinningHelper.getSubSampledResource(viewHolder.mPrizePlaque, rankResourceId, false));
            viewHolder.mPrizePlaque.setVisibility(View.VISIBLE);
            viewHolder.mPlayersRankLabel.setVisibility(View.GONE);
        } else {
            viewHolder.mPlayersRankLabel.setText(getNumberOrdinal(rank));
            viewHolder.mPlayersRankLabel.setVisibility(View.VISIBLE);
            viewHolder.mPrizePlaque.setVisibility(View.GONE);

        }

        // rewards
        RewardPrizesLayoutHelper.populateRewardPrizes(viewHolder.mPrizeRewards, infoVO.tournament_instance.rewards);

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list stays empty until setData is called.
        return m_data != null ? m_data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Returns the number with an appropriate suffix, e.g "9th"
     */
    private String getNumberOrdinal(int i) {
        // Indexed by the last digit, so 2 gives "nd" and 7 gives "th".
        String[] sufixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
        // The values 11 to 13 end in 1 to 3 but take "th". For example, 112 % 100 is 12, which
        // gives "112th", while 21 falls through and gives "21st".
        switch (i % 100) {
        case 11:
        case 12:
        case 13:
            return i + "th";
        default:
            // For a negative i the remainder is negative, so its absolute value is used; callers
            // reach here with rank zero or below, since ranks 1 to 3 take the plaque branch.
            return i + sufixes[Math.abs(i % 10)];

        }
    }

}

/*
 * Shows a finished tournament's result: its name, the player's rank as an ordinal, a trophy icon
 * when one is known, and the claimed rewards. The claim and history data arrive only through
 * fields set by newInstance, with no arguments bundle. A null anywhere in that data surfaces as a
 * NullPointerException, which is caught and dismisses the dialog; onDestroy drops both references.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.helpers.UrlBitmapRetriever;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.tournament.TournamentClaimVO;
import jp.talveren.casino.vo.tournament.TournamentHistoryVO;
import jp.talveren.jackpot.R;

public class TournamentResultsDialogFragment extends BaseDialogFragment {

    private TournamentClaimVO.TournamentClaimRewardVO mClaimVO;
    private TournamentHistoryVO.TournamentHistoryInfoVO mHistoryInfoVO;

    /**
     * Nothing is stored in arguments, so a fragment re-created by the system has null fields and
     * takes the dismiss path in onCreateView.
     */
    public static TournamentResultsDialogFragment newInstance(final TournamentClaimVO.TournamentClaimRewardVO claim, final TournamentHistoryVO.TournamentHistoryInfoVO history) {
        TournamentResultsDialogFragment dlg = new TournamentResultsDialogFragment();
        dlg.mClaimVO = claim;
        dlg.mHistoryInfoVO = history;
        return dlg;
    }

    public TournamentResultsDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tournament_results, container, false);

        try {

            CustomTextView title_label = (CustomTextView) v.findViewById(R.id.title_tournaments);
            title_label.setText(mHistoryInfoVO.tournament_name.toUpperCase(Locale.US));

            v.findViewById(R.id.btn_close).setOnClickListener(closeListener);

            CustomTextView rank_label = (CustomTextView) v.findViewById(R.id.rank_label);
            rank_label.setText(getNumberOrdinal(mHistoryInfoVO.tournament_instance.player_rank));

            // show the trophy icon of the tournament event, if one is known
            SubSamplingImageView trophy_siv = (SubSamplingImageView) v.findViewById(R.id.trophy_icon);
            // The icon path is looked up by tournament id; with no path the trophy view keeps
            // whatever its layout sets.
            String iconImagePath = CasinoPreferences.getInstance().getTournmentEventIconPath(mHistoryInfoVO.tournament_id);
            if (iconImagePath != null) {
                BitmapBindingHelper.bindBitmap(trophy_siv, new UrlBitmapRetriever(iconImagePath, false));
            }

            RewardPrizesLayoutHelper.populateRewardPrizes(v.findViewById(R.id.prize_layout), mClaimVO.rewards);

            // disable back navigation
            setCancelable(false);

        } catch (NullPointerException e) {
            // the needed data doesn't exist, close the dialog
            dismissAllowingStateLoss();
        }
        // The view is returned even after a dismiss, holding whatever was filled before the
        // exception.
        return v;
    }

    @Override
    public void onDestroy() {
        mClaimVO = null;
        mHistoryInfoVO = null;
        super.onDestroy();
    }

    /**
     * Examples: 1 gives "1st", 22 gives "22nd", 104 gives "104th", and 111, 112 and 113 give
     * "111th", "112th" and "113th" because the remainder by 100 is checked before the last digit.
     */
    private String getNumberOrdinal(int i) {
        String[] sufixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
        // A negative i gives a negative remainder, so its absolute value indexes the suffix table.
        switch (i % 100) {
        case 11:
        case 12:
        case 13:
            return i + "th";
        default:
            return i + sufixes[Math.abs(i % 10)];

        }
    }
}

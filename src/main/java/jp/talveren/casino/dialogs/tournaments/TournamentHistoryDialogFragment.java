/*
 * Shows the player's past tournaments in a list. If TournamentsManager already holds a history it
 * is shown at once. Otherwise a history request is sent, and on success the listener stores the
 * result in the manager for later openings and fills the adapter. Failed or malformed replies are
 * only logged, which leaves the list empty.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.util.TournamentRequestHelper;
import jp.talveren.casino.vo.tournament.TournamentHistoryVO;
import jp.talveren.jackpot.R;

public class TournamentHistoryDialogFragment extends BaseDialogFragment {

    private static final String TAG = TournamentHistoryDialogFragment.class.getName();
    private HistoryListAdapter mAdapter;

    /**
     * Answers the request sent from onCreateView and fills mAdapter, which that method creates
     * before sending the request.
     */
    private FullCommandCompleteListener<CommandResponse> mHistoryCommandListener = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandComplete(CommandResponse response) {
            try {
                // A return value of another type throws ClassCastException, which the general
                // catch below logs.
                TournamentHistoryVO historyVO = (TournamentHistoryVO) response.mReturnValue;

                if (historyVO.success) {
                    // Caching the history in the manager makes later openings take the no-request
                    // path in onCreateView.
                    TournamentsManager.sharedInstance().setHistoryVO(historyVO);
                    mAdapter.setData(historyVO.tournament_info);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Log.e(TAG, "TournamentHistoryListCommand response Error:");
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
        public void onCommandError(CommandResponse returnValue, boolean showError, String errorMessage) {
            // Errors are only logged, so the list keeps whatever it showed before.
            Log.e(TAG, "Error:" + errorMessage);
        }
    };
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tournament_history, container, false);

        TextView title = (TextView) v.findViewById(R.id.title_label);
        title.setText(R.string.tournaments_history_caps);

        // Set listener on close button.
        Button close = (Button) v.findViewById(R.id.btn_close);
        close.setOnClickListener(closeListener);

        ListView history = (ListView) v.findViewById(R.id.history_listview);
        // The adapter starts with no data until the cached or requested history is set.
        mAdapter = new HistoryListAdapter(this, null);
        history.setAdapter(mAdapter);
        // A cached history is reused as is; this dialog does not request a newer one while a
        // cached history exists.
        if (TournamentsManager.sharedInstance().mTournamentHistoryVO != null) {
            mAdapter.setData(TournamentsManager.sharedInstance().mTournamentHistoryVO.tournament_info);
            mAdapter.notifyDataSetChanged();
        } else {
            TournamentRequestHelper.requestTournamentHistory("", mHistoryCommandListener);
        }
        // Make non-cancelable.
        setCancelable(false);

        return v;
    }
}

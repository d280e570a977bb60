package jp.talveren.casino.dialogs.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.talveren.casino.Model;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.SelectMachineDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.ui.MachinePanel;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.R;

/**
 * Initial tournament options dialog that lists multiple accessible parts of the tournament
 * interface
 */

public class TournamentOptionsDialogFragment extends BaseDialogFragment {
    private static final String TOURNAMENT_ID_ARG = "tournament_id_arg";

    private TournamentsInfoVO.TournamentVO mTournamentVO;

    private ImageView mSwitchMachineButton;
    private ImageView mPrizesButton;
    private ImageView mHelpButton;
    private ImageView mBrowserButton;

    public static TournamentOptionsDialogFragment newInstance(final TournamentsInfoVO.TournamentVO tournament) {
        TournamentOptionsDialogFragment dialog = new TournamentOptionsDialogFragment();
        // The tournament is held in a field, and its id in the arguments, so a fragment recreated by
        // the system through the empty constructor can find it again.
        dialog.mTournamentVO = tournament;
        Bundle args = new Bundle();
        args.putInt(TOURNAMENT_ID_ARG, tournament.tournament_id);
        dialog.setArguments(args);
        return dialog;
    }

    public TournamentOptionsDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Re-created by the system, the dialog looks its tournament up again; one that is no
        // longer known closes the dialog.
        if (mTournamentVO == null) {
            mTournamentVO = TournamentsManager.sharedInstance().getTournamentWithId(getArguments().getInt(TOURNAMENT_ID_ARG));
            if (mTournamentVO == null) {
                dismissAllowingStateLoss();
                return null;
            }
        }

        View v = inflater.inflate(R.layout.dialog_tournament_options, container, false);

        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);

        // game id array of all possible machines that support the currently entered tournament
        ArrayList<Integer> machineIds = TournamentsManager.getTournamentEventMachineIds(mTournamentVO.tournament_id);

        mSwitchMachineButton = (ImageView) v.findViewById(R.id.btn_switchmachines);
        // A single supporting machine, or none, leaves nothing to switch to, so the button is
        // hidden and gets no listener.
        if (machineIds.size() < 2) { // no other machine to switch to
            mSwitchMachineButton.setVisibility(View.GONE);
        } else {
            mSwitchMachineButton.setOnClickListener(mSwitchMachineButtonListener);
        }

        mPrizesButton = (ImageView) v.findViewById(R.id.btn_prizerankings);
        mPrizesButton.setOnClickListener(mPrizesButtonListener);

        mHelpButton = (ImageView) v.findViewById(R.id.btn_help);
        mHelpButton.setOnClickListener(mHelpButtonListener);

        mBrowserButton = (ImageView) v.findViewById(R.id.btn_tournaments);
        mBrowserButton.setOnClickListener(mBrowserButtonListener);

        // disable back navigation
        setCancelable(false);

        return v;
    }

    protected View.OnClickListener mBrowserButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no current machine the source stays null; any null along the lookup, Model
            // instance or machine, is caught and treated the same way.
            String entrySource = null;
            try {
                MachineVO machine = Model.getInstance().mMachineVO;
                entrySource = Integer.toString(machine.id);
            } catch (NullPointerException e) {
                // use null as the source
            }
            StackDialogManager.get().show(new TournamentBrowserDialogFragment(entrySource));
        }
    };

    protected View.OnClickListener mSwitchMachineButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // game id array of all possible machines that support the currently entered tournament
            ArrayList<Integer> machineIds = TournamentsManager.getTournamentEventMachineIds(mTournamentVO.tournament_id);
            StackDialogManager.get().show(SelectMachineDialogFragment.newInstance(null, Integer.valueOf(MachinePanel.ORIGIN_TOURNAMENT_SWITCH), machineIds));
        }
    };

    protected View.OnClickListener mPrizesButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StackDialogManager.get().show(TournamentPrizeRankingFragment.newInstance(mTournamentVO));
        }
    };

    protected View.OnClickListener mHelpButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StackDialogManager.get().show(new TournamentHelpDialogFragment());
        }
    };
}

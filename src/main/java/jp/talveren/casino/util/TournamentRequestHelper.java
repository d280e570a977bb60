/*
 * Wraps the tournament server calls. Each public method builds an ordered parameter list, wraps it
 * in a SlotCommand for the "tournament.tournaments" service with a method name and the caller's
 * listener, asks for 3 retries, and hands it to the application's command executor. Every request
 * is silently skipped while TournamentsManager.mIsTournamentsEnabled is false, and the listener is
 * then never called. Claiming a reward is a two-step chain. The claim listener stores the claim
 * result on the TournamentsManager singleton and, if it holds rewards, requests the history. The
 * history listener reads that stored claim back, matches each reward to its tournament instance
 * and shows one results dialog per match.
 */
package jp.talveren.casino.util;

import android.util.Log;

import java.util.ArrayList;

import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.dialogs.tournaments.TournamentResultsDialogFragment;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.network.SlotCommand;
import jp.talveren.casino.network.core.model.CommandResponse;
import jp.talveren.casino.network.core.model.FullCommandCompleteListener;
import jp.talveren.casino.vo.tournament.TournamentClaimVO;
import jp.talveren.casino.vo.tournament.TournamentHistoryVO;
import jp.talveren.jackpot.CasinoApplication;

public class TournamentRequestHelper {
    private static final String TAG = "TourneyRequestHelper";

    /*
     * Request a tournament status update from the server for the given
     * tournament ids and instance id.
     */
    public static void requestTournamentInfo(String tournament_ids, String tournament_instance_id, boolean include_instance,
            FullCommandCompleteListener<CommandResponse> infoCommandListener) {
        // The flag is read at call time, so a request made while tournaments are disabled is
        // dropped rather than queued.
        if (TournamentsManager.mIsTournamentsEnabled) {
            // Values are added in the order the command sends them, so reordering these adds
            // changes what each position carries.
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(tournament_ids);
            params.add(tournament_instance_id);
            // include_instance is added as a Boolean, while the two ids go in as the strings the
            // caller passed.
            params.add(include_instance);
            SlotCommand command = new SlotCommand("tournament.tournaments", "get_info", infoCommandListener, params);
            command.setNumRetries(3);
            CasinoApplication.getInstance().getCommandExecutor().send(command);
        }
    }

    /*
     * Request the list of the player's tournaments history, starting from the
     * given event id.
     */
    public static void requestTournamentHistory(String eventId, FullCommandCompleteListener<CommandResponse> historyCommandListener) {
        if (TournamentsManager.mIsTournamentsEnabled) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(eventId);
            // Two fixed boolean flags follow the event id. Callers cannot change them.
            params.add(true);
            params.add(false);
            SlotCommand command = new SlotCommand("tournament.tournaments", "history", historyCommandListener, params);
            command.setNumRetries(3);
            CasinoApplication.getInstance().getCommandExecutor().send(command);
        }
    }

    /*
     * Request the ranking info for the player identified by the id, using a
     * rank offset around the player's current rank.
     */
    public static void requestTournamentPlayerRanking(String player_id, int machine_id, String tourney_id, int rank_offset,
            FullCommandCompleteListener<CommandResponse> commandListener) {
        if (TournamentsManager.mIsTournamentsEnabled) {
            ArrayList<Object> params = new ArrayList<Object>();
            // A null player id is replaced by an empty string, so this position always holds a
            // string.
            if (player_id == null) {
                player_id = "";
            }
            params.add(player_id);
            // Numeric arguments are sent as decimal strings, e.g. machine_id 12 becomes "12" and
            // rank_offset -5 becomes "-5".
            params.add(Integer.toString(machine_id));
            params.add(tourney_id);
            params.add(Integer.toString(rank_offset));
            SlotCommand command = new SlotCommand("tournament.tournaments", "get_player_ranking", commandListener, params);
            command.setNumRetries(3);
            CasinoApplication.getInstance().getCommandExecutor().send(command);
        }
    }

    /*
     * Get the ranking information for a tournament. It will retrieve the list
     * for the tourney id passed and start and end positions requested
     */
    public static void requestTournamentRanking(int tourney_id, int start_pos, int end_pos,
            FullCommandCompleteListener<CommandResponse> commandListener) {
        if (TournamentsManager.mIsTournamentsEnabled) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(Integer.toString(tourney_id));
            // The second position gets an empty string here, where the batch variant puts the
            // instance id; start_pos and end_pos stay Integer objects rather than strings.
            params.add("");
            params.add(start_pos);
            params.add(end_pos);
            SlotCommand command = new SlotCommand("tournament.tournaments", "get_ranking", commandListener, params);
            command.setNumRetries(3);
            CasinoApplication.getInstance().getCommandExecutor().send(command);
        }
    }

    /*
     * Get the ranking information for a tournament. It will retrieve the list
     * for the tourney id and the batch parameters passed.
     */
    public static void requestTournamentRanking(int tourney_id, int tourney_instance, ArrayList<Object> batch_rankings,
            FullCommandCompleteListener<CommandResponse> commandListener) {
        if (TournamentsManager.mIsTournamentsEnabled) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(Integer.toString(tourney_id));
            params.add(Integer.toString(tourney_instance));
            // The whole batch list is nested as a single element, so the command carries three
            // parameters however many batches are passed.
            params.add(batch_rankings);
            SlotCommand command = new SlotCommand("tournament.tournaments", "get_ranking_in_batch", commandListener, params);
            command.setNumRetries(3);
            CasinoApplication.getInstance().getCommandExecutor().send(command);
        }
    }

    /* request the tournament reward claim */
    public static void requestTournamentClaimReward(Integer tournamentId) {
        // Unlike the other requests, the claim always uses the private mClaimCommandListener, so
        // callers get no callback of their own.
        if (TournamentsManager.mIsTournamentsEnabled) {
            Log.i(TAG, "Claim rewards");
            ArrayList<Object> params = new ArrayList<Object>();
            // A null tournamentId still adds one element, a null one, so the list always has
            // exactly one entry.
            params.add(tournamentId != null ? Integer.toString(tournamentId) : null);
            SlotCommand command = new SlotCommand("tournament.tournaments", "claim_reward", mClaimCommandListener, params);
            command.setNumRetries(3);
            CasinoApplication.getInstance().getCommandExecutor().send(command);
        }
    }

    /**
     * Handles the claim response. It records a successful claim and, only when rewards came back,
     * starts the history request that turns them into results dialogs. Errors are only logged.
     */
    private static FullCommandCompleteListener<CommandResponse> mClaimCommandListener = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorMsg) {
            Log.e(TAG, "Error:" + errorMsg);
        }

        @Override
        public void onCommandComplete(CommandResponse response) {
            try {
                // A null response value or one of another type throws here, and the catch below
                // turns that into a log line.
                TournamentClaimVO tournamentClaimVO = (TournamentClaimVO) response.mReturnValue;
                Log.i(TAG, "Claim success: " + tournamentClaimVO.success);

                if (tournamentClaimVO.success) {
                    // Stored before the history request is sent, because
                    // mClaimHistoryCommandListener reads the claim back from the manager rather
                    // than receiving it; a later claim overwrites it.
                    TournamentsManager.sharedInstance().mTournamentClaimVO = tournamentClaimVO;
                    if (tournamentClaimVO.rewards != null) {
                        Log.i(TAG, "rewards size: " + tournamentClaimVO.rewards.size());
                        // check reward tournaments
                        if (tournamentClaimVO.rewards.size() > 0) {
                            // An empty event id is passed to request the history.
                            requestTournamentHistory("", mClaimHistoryCommandListener);
                        }
                    } else
                        Log.i(TAG, "null rewards");
                }
                // Runs on every response that reaches this point, failed claims included, always
                // with a null argument.
                TournamentsManager.sharedInstance().updateTournamentInfo(null);

            } catch (Exception e) {
                Log.e(TAG, "Server command response error encountered: ");
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the history fetched after a claim. It pairs each stored reward with the history
     * entry for the same tournament instance and shows the resulting dialogs as one batch.
     */
    private static FullCommandCompleteListener<CommandResponse> mClaimHistoryCommandListener = new FullCommandCompleteListener<CommandResponse>() {
        @Override
        public void onCommandError(CommandResponse response, boolean displayToUser, String errorMsg) {
            Log.e(TAG, "Error:" + errorMsg);
        }

        @Override
        public void onCommandComplete(CommandResponse response) {
            try {
                TournamentHistoryVO tournamentHistoryVO = (TournamentHistoryVO) response.mReturnValue;
                if (tournamentHistoryVO.success) {
                    // The history is saved on the manager even when no reward ends up with a
                    // dialog.
                    TournamentsManager.sharedInstance().setHistoryVO(tournamentHistoryVO);
                    TournamentClaimVO claimVO = TournamentsManager.sharedInstance().mTournamentClaimVO;
                    // Reads the claim stored by the claim listener; if it is missing or has no
                    // rewards, only the history is kept.
                    if (claimVO != null && claimVO.rewards != null && claimVO.rewards.size() > 0) {
                        ArrayList<BaseDialogFragment> resultsDialogs = new ArrayList<BaseDialogFragment>();
                        for (TournamentClaimVO.TournamentClaimRewardVO rewardSVO : claimVO.rewards) {
                            TournamentHistoryVO.TournamentHistoryInfoVO infoVO = tournamentHistoryVO
                                    .getInfoForInstance(rewardSVO.tournament_instance_id);
                            // A reward gets a dialog only if its instance is in the history, has a
                            // name and instance data, and a score above zero, e.g. a player_score
                            // of 0 yields no dialog.
                            if (infoVO != null && infoVO.tournament_name != null && infoVO.tournament_instance != null
                                    && infoVO.tournament_instance.player_score > 0) {
                                resultsDialogs.add(TournamentResultsDialogFragment.newInstance(rewardSVO, infoVO));
                            }
                        }
                        // The enabled flag is checked again here because it may have changed while
                        // the history request was in flight.
                        if (resultsDialogs.size() > 0 && TournamentsManager.mIsTournamentsEnabled) {
                            // Every open dialog is closed before the results are shown, so the
                            // results stack starts from nothing.
                            StackDialogManager.get().closeAllDialogs();
                            StackDialogManager.get().show(resultsDialogs);
                        }
                    }
                } else {
                    Log.e(TAG, "TournamentHistoryListCommand response Error:");
                }
            } catch (NullPointerException ne) {
                Log.e(TAG, "Null pointer encountered: ");
                ne.printStackTrace();

            } catch (Exception e) {
                Log.e(TAG, "Server command response error encountered: ");
                e.printStackTrace();
            }
        }
    };
}

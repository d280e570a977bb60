/*
 * Shows a horizontal list of tournaments held by the shared TournamentsManager. Each tournament is
 * paired, by tournament id, with an event of type "tournament", which supplies its title, images
 * and machines. onCreateView builds that id-to-event map, then either shows the cached list or
 * asks the manager for fresh info behind a loading view. Between onStart and onStop the fragment
 * is a manager observer, and notifyNewInfo sets the ready flag and refreshes the adapter. The
 * adapter reads the manager's mTournaments directly and reports zero rows until that flag is set.
 * Row buttons open the prize ranking, go straight to a single machine, or open a machine picker.
 */
package jp.talveren.casino.dialogs.tournaments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.MachineActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.BaseDialogFragment;
import jp.talveren.casino.dialogs.SelectMachineDialogFragment;
import jp.talveren.casino.dialogs.StackDialogManager;
import jp.talveren.casino.helpers.LobbyItemHelper;
import jp.talveren.casino.helpers.UrlBitmapRetriever;
import jp.talveren.casino.helpers.bitmap.BitmapBindingHelper;
import jp.talveren.casino.ui.CustomButton;
import jp.talveren.casino.ui.CustomCountdownTextView;
import jp.talveren.casino.ui.CustomTextView;
import jp.talveren.casino.ui.HorizontalListView;
import jp.talveren.casino.ui.MachinePanel;
import jp.talveren.casino.ui.SubSamplingImageView;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.tournament.TournamentsInfoVO;
import jp.talveren.jackpot.R;

/**
 * The lint suppression covers the constructor that takes an entry source. A fragment rebuilt by
 * the framework goes through the no-argument constructor and gets "lobby" as its entry source.
 */
@SuppressLint("ValidFragment")
public class TournamentBrowserDialogFragment extends BaseDialogFragment implements TournamentsManager.TournamentInfoObserver {

    /**
     * Maps a tournament id to its event; it is rebuilt by populateTournamentEvents on each
     * onCreateView and is null before the first one.
     */
    private SparseArray<EventVO> mTournamentIdToEventMap;
    /**
     * Set to true only by notifyNewInfo, and it gates getCount, so no rows appear before the
     * manager has reported.
     */
    private boolean mTournamentsInfoReady;
    /**
     * Sent with the dialog-open analytics event; when it is null, that event is skipped.
     */
    private String mEntrySource;

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The count is zero both before the ready flag is set and when the manager's list is
            // null, so getView never indexes a missing list.
            return (mTournamentsInfoReady && TournamentsManager.sharedInstance().mTournaments != null) ? TournamentsManager.sharedInstance().mTournaments.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not used; getView reads the tournament straight from the manager's
            // list by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderItem viewHolder;
            // A row's child views are looked up once, when the row is inflated, and are kept in
            // its tag for reuse when the row is recycled.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.tournament_browser_item, parent, false);

                viewHolder = new ViewHolderItem();
                viewHolder.tournamentTitle = (CustomTextView) convertView.findViewById(R.id.tournament_title);
                viewHolder.prizePool = (CustomTextView) convertView.findViewById(R.id.prize_pool_value);
                viewHolder.rank = (CustomTextView) convertView.findViewById(R.id.rank_value);
                viewHolder.prize_ranking = (CustomButton) convertView.findViewById(R.id.prize_rankings_btn);
                viewHolder.playTimer = (CustomCountdownTextView) convertView.findViewById(R.id.play_timer_text);
                viewHolder.rankBadge = (RelativeLayout) convertView.findViewById(R.id.rank_badge);
                viewHolder.backgroundImage = (SubSamplingImageView) convertView.findViewById(R.id.background_image);
                viewHolder.iconImage = (SubSamplingImageView) convertView.findViewById(R.id.icon_image);
                viewHolder.playButton = (CustomButton) convertView.findViewById(R.id.tournaments_play);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView.getTag();
            }

            // The position stays within the list size because getCount returned that size.
            TournamentsInfoVO.TournamentVO tournament = TournamentsManager.sharedInstance().mTournaments.get(position);
            if (tournament != null) {
                // With a running instance, the timer counts down to the instance's end date and
                // the pool comes from the instance. Without one, the default prize text is shown
                // and the timer uses the tournament's own end date.
                if (tournament.tournament_instance != null) {
                    TournamentsInfoVO.TournamentInstanceVO tournamentInstance = tournament.tournament_instance;
                    viewHolder.playTimer.setTime(tournamentInstance.end_date);
                    // The badge needs both a positive rank and a positive score, so rank 3 with
                    // score 0 keeps it hidden.
                    if (tournamentInstance.player_rank > 0 && tournamentInstance.player_score > 0) {
                        viewHolder.rankBadge.setVisibility(View.VISIBLE);
                        viewHolder.rank.setText(Integer.toString(tournamentInstance.player_rank));
                    } else {
                        viewHolder.rankBadge.setVisibility(View.GONE);
                    }
                    viewHolder.prizePool.setText(Integer.toString(tournamentInstance.prize_pool));
                } else {
                    viewHolder.rankBadge.setVisibility(View.GONE);
                    viewHolder.prizePool.setText(R.string.tournament_prize_default);
                    viewHolder.playTimer.setTime(tournament.end_date);
                }

                // The listener is replaced on every bind, so a recycled row opens the ranking of
                // the tournament it now shows.
                viewHolder.prize_ranking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                                StackDialogManager.get().show(TournamentPrizeRankingFragment.newInstance(tournament));
                    }
                });
            }

            // Only tournaments with a matching event get a title, images and a play action. A
            // row for an unmatched tournament has its title cleared, images hidden and play action removed.
            if (mTournamentIdToEventMap != null && mTournamentIdToEventMap.get(tournament.tournament_id) != null) {
                final EventVO tournamentEvent = mTournamentIdToEventMap.get(tournament.tournament_id);
                viewHolder.tournamentTitle.setText(tournament.tournament_name);
                viewHolder.backgroundImage.setVisibility(View.VISIBLE);
                viewHolder.iconImage.setVisibility(View.VISIBLE);
                // Update events background image.
                String backgroundImagePath = TournamentsManager.getTournamentEventBackgroundPath(tournamentEvent);
                BitmapBindingHelper.bindBitmap(viewHolder.backgroundImage, new UrlBitmapRetriever(backgroundImagePath, true));

                String iconImagePath = TournamentsManager.getTournamentEventIconPath(tournamentEvent);
                BitmapBindingHelper.bindBitmap(viewHolder.iconImage, new UrlBitmapRetriever(iconImagePath, false));

                // The listener is set on every bind, and the unmatched branch clears it, so a
                // recycled row never launches another row's event.
                viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An event with no machine ids leaves the play button doing nothing.
                        if (tournamentEvent.machine_ids != null && tournamentEvent.machine_ids.size() > 0) {
                            // This reads tournament_instance.id, so it is sent only when the
                            // tournament has a running instance.
                            if (tournament.tournament_instance != null) {
                                SlotsAnalytics.sendEvent(getActivity(), "ui_event",
                                        "event_category", "tournament",
                                        "event_class", "use_tournament_browser",
                                        "event_subclass", Integer.toString(tournament.tournament_id),
                                        "event_detail", Integer.toString(tournament.tournament_instance.id));
                            }
                            // A single machine is opened directly; two or more show a picker that
                            // lists the event's machine ids.
                            if (tournamentEvent.machine_ids.size() == 1) {
                                // Navigate directly to the machine.
                                if (getActivity() instanceof MachineActivity) {
                                    // When the dialog sits over a machine screen, that activity is
                                    // finished before the lobby helper opens the chosen machine.
                                    getActivity().finish();
                                }

                                int machineId = tournamentEvent.machine_ids.get(0);
                                new LobbyItemHelper().onClick(MachineVO.get(machineId), (BaseActivity) getActivity(), null, null);
                                if (tournament.tournament_instance != null) {
                                    // The entry source joins tournament id and instance id, so
                                    // tournament 12 with instance 345 gives "12_345".
                                    SlotsAnalytics.sendEvent(getActivity(), "ui_event",
                                            "event_category", "tournament",
                                            "event_class", "use_tournament_browser",
                                            "event_subclass", Integer.toString(machineId),
                                            "event_detail", "action click",
                                            "entry_source", String.format("%d_%d", tournament.tournament_id, tournament.tournament_instance.id));
                                }
                            } else {
                                // Show a machine select dialog.
                                StackDialogManager.get().show(SelectMachineDialogFragment.newInstance(null, MachinePanel.ORIGIN_TOURNAMENT_BROWSER, tournamentEvent.machine_ids));
                            }
                        }
                    }
                });
            } else {
                viewHolder.tournamentTitle.setText("");
                viewHolder.backgroundImage.setVisibility(View.GONE);
                viewHolder.iconImage.setVisibility(View.GONE);
                viewHolder.playButton.setOnClickListener(null);
            }

            return convertView;
        }
    };


    /**
     * The ready flag starts false with either constructor, because a boolean field defaults to
     * false.
     */
    public TournamentBrowserDialogFragment() {
        this.mEntrySource = "lobby";
    }

    public TournamentBrowserDialogFragment(String entrySource) {
        this.mEntrySource = entrySource;
        mTournamentsInfoReady = false;
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop limits manager callbacks to the period when
        // the fragment is started.
        super.onStart();
        // Register as observer for tournament information. This observer needs to be notified of changes to mTournaments
        TournamentsManager.sharedInstance().addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister as observer
        TournamentsManager.sharedInstance().removeObserver(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_tournament_browser, container, false);

        // Stored in a field declared in BaseDialogFragment, next to the showLoadingView call
        // below.
        mViewFlipper = (ViewFlipper) v.findViewById(R.id.loading_flipper);

        // Set listener on close button.
        v.findViewById(R.id.btn_close).setOnClickListener(closeListener);
        v.findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StackDialogManager.get().show(new TournamentHelpDialogFragment());
            }
        });

        v.findViewById(R.id.history_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StackDialogManager.get().show(new TournamentHistoryDialogFragment());
            }
        });

        HorizontalListView listView = (HorizontalListView) v.findViewById(R.id.listView);
        // Set the dialog's listview to display each tournament event.
        listView.setAdapter(mAdapter);

        // Prepare tournament data.
        populateTournamentEvents();

        // Check if the Tournaments info needs to be refreshed.
        if (mTournamentsInfoReady && TournamentsManager.sharedInstance().mTournaments != null) {
            // No update necessary.
            mTournamentsInfoReady = true;
            // This branch runs only on an instance that has already received notifyNewInfo, such
            // as one whose view is being rebuilt. A fresh instance starts with the flag false and
            // takes the request path.
            mAdapter.notifyDataSetChanged();
        } else {
            // Request new tournaments info.
            mTournamentsInfoReady = false;
            // The reply arrives through notifyNewInfo, which hides the loading view and fills the
            // list.
            TournamentsManager.sharedInstance().updateTournamentInfo(null);
        }

        // Show loading view while waiting for the update.
        showLoadingView(!mTournamentsInfoReady);

        // Send a dialog open event every time the dialog appears.
        if (mEntrySource != null) {
            // The event is sent on every view creation, so reopening the dialog counts again.
            SlotsAnalytics.sendEvent(getActivity(), "ui_event",
                    "event_category", "tournament",
                    "event_class", "use_tournament_browser",
                    "entry_source", mEntrySource);
        }

        // Make non-cancelable.
        setCancelable(false);
        return v;
    }

    /**
     * Keys each "tournament" event by the "tournament_id" entry in its data. A later event with
     * the same id replaces the earlier one. A null or empty event list leaves the map empty, so
     * every row is drawn without a title, images or play action.
     */
    public void populateTournamentEvents() {
        ArrayList<EventVO> tournamentEvents = Model.getInstance().getEventsClientInterface().getEventsByType("tournament");

        ArrayList<Integer> tournamentIdList = new ArrayList<Integer>();
        mTournamentIdToEventMap = new SparseArray<EventVO>();

        // Build a map of tournament ids to their events.
        if (tournamentEvents != null && tournamentEvents.size() > 0) {
            for (EventVO event : tournamentEvents) {
                Integer tournamentId = (Integer) event.data.get("tournament_id");
                mTournamentIdToEventMap.put(tournamentId, event);
                tournamentIdList.add(tournamentId);
            }
        }

    }

    @Override
    public void notifyNewInfo(ArrayList<TournamentsInfoVO.TournamentVO> tournaments) {
        // The list argument is not read, because the adapter pulls the tournaments from the
        // manager.
        showLoadingView(false);
        mTournamentsInfoReady = true;
        // Data source has been updated so notify the adapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyUpdatedInfo(ArrayList<TournamentsInfoVO.TournamentVO> tournaments) {

    }

    /**
     * Holds a row's child views so they are found only once per inflated row.
     */
    static class ViewHolderItem {
        CustomTextView tournamentTitle;
        CustomTextView prizePool;
        CustomTextView rank;
        CustomButton prize_ranking;
        CustomButton playButton;
        CustomCountdownTextView playTimer;
        RelativeLayout rankBadge;

        SubSamplingImageView backgroundImage;
        SubSamplingImageView iconImage;
    }
}

package jp.talveren.casino.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.WeakHashMap;

import jp.talveren.casino.Config;
import jp.talveren.casino.Model;
import jp.talveren.casino.activities.BaseActivity;
import jp.talveren.casino.activities.HudActivity;
import jp.talveren.casino.activities.MachineActivity;
import jp.talveren.casino.activities.SlotActivity;
import jp.talveren.casino.analytics.SlotsAnalytics;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.events.EventType;
import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsObserver;
import jp.talveren.casino.helpers.LobbyItemHelper;
import jp.talveren.casino.sounds.CasinoSoundManager;
import jp.talveren.casino.ui.HorizontalListView;
import jp.talveren.casino.ui.MachinePanel;
import jp.talveren.casino.util.EventCellViewHelper;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.LightMachineVO;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.casino.vo.PlayerVO;
import jp.talveren.jackpot.R;

/**
 * The Event Browser Dialog.
 * <p>
 * Allows the user to see the details of any active events.
 */
public class EventsBrowserDialogFragment extends BaseDialogFragment implements EventsObserver {

    /** List view containing the event thumbnails. */
    private HorizontalListView mEventListView;

    /** The Base Adapter used to manage views for the event list view. */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Zero rows until update() has produced a filtered list, so the list view never reads
            // a null list.
            return (mFilteredEvents != null) ? mFilteredEvents.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter; getView reads mFilteredEvents by position
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final EventVO event = mFilteredEvents.get(position);

            int layout = R.layout.event_cell_layout;
            // some events, like promos, may need their own style
            Integer type = EventType.mCategoryMapping.get(event.type);
            // Integer values from the category map are compared by reference here; an unmapped
            // type gives null and keeps the default event layout.
            if (type == EventType.EVENT || type == EventType.SPECIAL_EVENT) {
                layout = R.layout.event_cell_layout;
            }
            else if (type == EventType.PROMO_EVENT) {
                layout = R.layout.promo_event_cell_layout;
            }

            EventCellViewHelper viewHelper;
            // Fresh views get a helper built for the chosen layout, which the helper keeps as
            // mLayoutType.
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(layout, parent, false);
                viewHelper = new EventCellViewHelper(convertView, layout);
            } else {
                // make sure we are not trying to use recycled view of a different layout type which
                // holds a different view helper
                if(((EventCellViewHelper)convertView.getTag()).mLayoutType != layout){
                    ((EventCellViewHelper)convertView.getTag()).clear();
                    // A recycled cell inflated for the other layout (event vs promo) cannot be
                    // rebound, so its helper is cleared and a new view is inflated.
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    convertView = inflater.inflate(layout, parent, false);
                    viewHelper = new EventCellViewHelper(convertView, layout);
                }
                else{
                    viewHelper = (EventCellViewHelper) convertView.getTag();
                }
            }

            // Rebinding and re-attaching the click listener happens only when the cell shows a
            // different event; a reused cell for the same id keeps its listener. Ids are compared
            // by reference.
            if (viewHelper.mEventId == null || viewHelper.mEventId != event.id) {
                viewHelper.setEventView(event);

                // Effectively final copy so the click listener can read mMachinesNum from the
                // helper bound at this time.
                final EventCellViewHelper helper = viewHelper;
                // event listener for the event action button
                viewHelper.mAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity can be gone when the click arrives, so analytics is only
                        // sent with a live activity.
                        Activity a = getActivity();
                        if(a != null){
                            SlotsAnalytics.send(
                                SlotsAnalytics.newUIEvent().setCategory("ticker")
                                            .setSubclass(event.type)
                                            .setEntrySource(SlotsAnalytics.getSourceFor(a))
                                            .setEventDetail("action click"),
                                a);
                        }

                        if ("iap".equals(event.action_on_touch)) {
                            CasinoSoundManager.getInstance().play(0);
                            final AddFundsDialogFragment dialog = AddFundsDialogFragment.newInstance(false);
                            StackDialogManager.get().show(dialog);
                        } else if ("machine".equals(event.action_on_touch) || "tournament".equals(event.action_on_touch)) {
                            // An empty machine list means "pick jackpot machines for the player";
                            // a null list falls through to the size() check below.
                            if (event.machine_ids != null && event.machine_ids.size() == 0){
                                // by default we don't put any machines in machine_ids, an empty list will mean jp fun machines
                                if(EventType.mCategoryMapping.get(event.type).equals(EventType.EVENT)) {
                                    // list of jp machines chosen for the user
                                    ArrayList<Integer> machine_ids = new ArrayList<Integer>();
                                    // Only the jackpot_prob event builds a list; other EVENT types
                                    // pass an empty list to the selector.
                                    if(event.type.equals("jackpot_prob")) {
                                        PlayerVO player = Model.getInstance().mPlayerVO;
                                        for(int i=0; i<MachineVO.SORTED_ACTIVE_MACHINES.size(); i++) {
                                            LightMachineVO machine = MachineVO.SORTED_ACTIVE_MACHINES.get(i);
                                            // A machine qualifies only if the player's level is
                                            // high enough and the player owns it whenever it is
                                            // limited, social or high-limit.
                                            if(machine.is_jackpot_machine && machine.level_required<=player.level) {
                                                if(!machine.isLimited() || (machine.isLimited() && player.hasLimitedMachine(machine.id)))
                                                    if(!machine.isSocial() || (machine.isSocial() && player.hasSocialMachine(machine.id)))
                                                        if(!machine.isHighLimit() || (machine.isHighLimit() && player.hasHighlimitMachine(machine.id))){
                                                            // jp working machine
                                                            machine_ids.add(machine.id);
                                                            // At most six machines are offered, taken in
                                                            // SORTED_ACTIVE_MACHINES order.
                                                            if(machine_ids.size() == 6)
                                                                break;
                                                        }
                                            }
                                        }
                                    }
                                    // choose the jp machine by default
                                    if(helper.mMachinesNum > 0 && a instanceof HudActivity) {
                                        CasinoSoundManager.getInstance().play(0);
                                        StackDialogManager.get()
                                                .show(SelectMachineDialogFragment.newInstance(event, MachinePanel.ORIGIN_EVENT_TICKER, machine_ids ));
                                    }
                                    else{
                                        dismissAllowingStateLoss();
                                    }
                                }
                            }
                            else if (event.machine_ids != null && event.machine_ids.size() == 1) {
                                // redirect the user to the event machine

                                // get the machine from the model
                                MachineVO machine = MachineVO.get(event.machine_ids.get(0));
                                // An id the model does not know leaves the dialog open and does
                                // nothing.
                                if (machine != null) {
                                    // need to switch to the event machine
                                    boolean machineLaunched = false;
                                    if (a instanceof MachineActivity) {
                                        // if the user is already on the event machine dont' reload it
                                        MachineActivity machineActivity = (MachineActivity) a;
                                        // Staying on the current machine counts as launched so the
                                        // dialog still closes without reloading.
                                        if (!event.machine_ids.contains(machineActivity.getMachineId())) {
                                            // The current machine activity is finished before
                                            // launching the event machine; autospin is turned off
                                            // only if the launch succeeded.
                                            machineActivity.finish();

                                            LobbyItemHelper helper = new LobbyItemHelper();
                                            machineLaunched = helper.onClick(machine, machineActivity, EventsBrowserDialogFragment.this, null);
                                            if (machineLaunched && machineActivity instanceof SlotActivity) {
                                                ((SlotActivity) machineActivity).setAutoSpin(false);
                                            }
                                        } else {
                                            machineLaunched = true;
                                        }
                                    } else {

                                        LobbyItemHelper helper = new LobbyItemHelper();
                                        // Outside a machine the activity is cast to BaseActivity;
                                        // any other activity type would fail this cast.
                                        machineLaunched = helper.onClick(machine, (BaseActivity) a, EventsBrowserDialogFragment.this, null);

                                    }
                                    if (machineLaunched) {

                                        // The dialog stays open when the launch did not happen.
                                        dismissAllowingStateLoss();
                                    }
                                }
                            }
                            else if (helper.mMachinesNum > 1) {
                                // post a choose machine dialog to the user
                                CasinoSoundManager.getInstance().play(0);
                                StackDialogManager.get()
                                        .show(SelectMachineDialogFragment.newInstance(event, MachinePanel.ORIGIN_EVENT_TICKER, event.machine_ids));
                            } else{
                                // close the dialog
                                CasinoSoundManager.getInstance().play(0);
                                dismissAllowingStateLoss();
                            }

                        } else if ("lobby".equals(event.action_on_touch)) {
                            // this event links the user to the lobby
                            CasinoSoundManager.getInstance().play(0);
                            // From a slot machine, "lobby" also stops autospin and finishes the
                            // activity so the lobby appears.
                            dismissAllowingStateLoss();

                            // we should also just quit the SlotActivity if we are in it
                            if (a instanceof SlotActivity) {
                                SlotActivity playActivity = (SlotActivity)a;
                                playActivity.setAutoSpin(false);
                                playActivity.finish();
                            }
                        } else if ("booster".equals(event.action_on_touch)) {
                            // this event links the user to the buy boosts dialog
                            CasinoSoundManager.getInstance().play(0);
                            StackDialogManager.get().show(BuyBoostsDialogFragment.newInstance());
                        } else if ("delegate".equals(event.action_on_touch)) {
                            // all that can be delegated for now is the goal event
                            if("goal".equals(event.type)) {
                                CasinoSoundManager.getInstance().play(0);
                                StackDialogManager.get()
                                        .show(LimitedGoalDetailDialog.newInstance(event));
                            }
                        }
                    }
                });
            }

            return convertView;
        }
    };

    /** All events received from the server. */
    private ArrayList<EventVO> mUnfilteredEvents;

    /** Truncated list of events to be displayed to the user. */
    private ArrayList<EventVO> mFilteredEvents;

    /**
     * Coupled events whose machine list was already stripped, mapped to that list. Static because
     * the EventVOs are shared by every dialog instance; EventVO keeps identity equality.
     */
    private static final WeakHashMap<EventVO, Object> sStrippedEvents = new WeakHashMap<EventVO, Object>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_event_browser_layout,container,false);

        mEventListView = (HorizontalListView) v.findViewById(R.id.events_list_view);
        mEventListView.setAdapter(mAdapter);

        update(Model.getInstance().getEventsClientInterface());
        v.findViewById(R.id.close_btn).setOnClickListener(closeListener);

        setCancelable(false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Model.getInstance().getEventsClientInterface().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Model.getInstance().getEventsClientInterface().removeObserver(this);
    }

    /**
     * Listens for updates from the events client.
     */
    @Override
    public void update(EventsClientInterface eventsInterface) {
        // Events arrive ordered by time remaining; the later sort by sort_order is stable, so
        // equal sort_order keeps this order.
        mUnfilteredEvents = eventsInterface.getSortedEvents(new EventsClientInterface.TimeReminingAsc());
        mFilteredEvents = filterDisplayableEvents(mUnfilteredEvents);
        sortEvents(mFilteredEvents);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Filters out the list of events to display to the user.
     *
     * @param events List of all of the events received from the server.
     * @return Subset of the input that should be shown to the user.
     */
    private ArrayList<EventVO> filterDisplayableEvents(ArrayList<EventVO> events) {
        ArrayList<EventVO> filteredList = new ArrayList<EventVO>();
        HashMap<EventVO, EventVO> coupledMultipliers = new HashMap<EventVO, EventVO>();
        // Events whose start date is not yet passed are not shown.
        Long currentTime = new Date().getTime();
        if (events != null) {
            for (final EventVO event : events) {
                Long eventStartTime = event.start_date.getTime();
                Integer eventCategoryType = EventType.mCategoryMapping.get(event.type);

                // Types missing from the category map are logged and skipped, including for
                // coupling.
                if (eventCategoryType == null) {
                    Log.w("EventsBrowser", "unknown event type: " + event.type + " with id " + event.id);
                    continue;
                } else if (!event.hide_from_ticker && currentTime > eventStartTime) {
                    // Tournament events are shown only when tournaments are enabled, loaded, and
                    // this client version is at least the event's minimum.
                    if(event.type.equals("tournament")){
                        // special check for tournament events for min client version supported

                        if(TournamentsManager.mIsTournamentsEnabled
                                && TournamentsManager.sharedInstance().mTournaments != null){
                            String data = (String)event.getDataField("min_android_client_version");
                            long min_event_version = TournamentsManager.getVersionValue(data);
                            long client_version = TournamentsManager.getVersionValue(Config.CLIENT_VERSION_NAME);

                            if(client_version >= min_event_version){
                                filteredList.add(event);
                            }
                        }


                    }
                    else{
                        filteredList.add(event);
                    }
                }

                // populate the coupledMultiplier map
                // later we remove the first machine_id of the second event from the first one
                Integer coupledEventId = event.getCoupledEventId();
                // Coupling is recorded even for hidden or not yet started events. findEvent
                // searches the unfiltered list, so mUnfilteredEvents must be set first.
                if(coupledEventId != null){
                    EventVO coupledMultiplier = findEvent(coupledEventId);
                    // Only the first event naming a given coupled event is kept.
                    if(coupledMultiplier != null && coupledMultipliers.get(coupledMultiplier) == null){
                        coupledMultipliers.put(coupledMultiplier, event);
                    }
                }
            }
        }

        // at this point filteredList is populated with events to be shown on the ticker
        // coupled events with at most one machine are hidden, otherwise the coupled event's machine is removed
        for (EventVO ce : coupledMultipliers.keySet()){
            // A coupled event with zero or one machine is hidden; otherwise the partner's first
            // machine id is removed from its list. This edits the shared EventVO once; a list
            // already stripped is left as it is.
            if(ce.machine_ids != null && sStrippedEvents.get(ce) != ce.machine_ids){
                if(ce.machine_ids.size() <= 1)
                    filteredList.remove(ce);
                else {
                    ce.machine_ids.remove(coupledMultipliers.get(ce).machine_ids.get(0));
                    sStrippedEvents.put(ce, ce.machine_ids);
                }
            }
        }

        coupledMultipliers.clear();
        return filteredList;
    }

    private void sortEvents(ArrayList<EventVO> events){
        Collections.sort(events, new Comparator<EventVO>() {
            @Override
            public int compare(EventVO lhs, EventVO rhs) {
                // Ascending sort_order; a comparison is used instead of subtraction so large
                // values cannot overflow.
                return (lhs.sort_order>rhs.sort_order ? 1 : (lhs.sort_order<rhs.sort_order ? -1 : 0));
            }
        });
    }

    public EventVO findEvent(int eventId){
        EventVO result = null;
        // Linear search; returns null when no event has this id.
        for (EventVO vo : mUnfilteredEvents){
            if (vo.id == eventId) {
                result = vo;
                break;
            }
        }
        return result;
    }
}

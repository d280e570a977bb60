package jp.talveren.casino.events;

import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.talveren.casino.CasinoPreferences;
import jp.talveren.casino.Config;
import jp.talveren.casino.dialogs.tournaments.TournamentsManager;
import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.jackpot.CasinoApplication;

/**
 * Stores the latest version of the event list and event index array.
 * 
 */
public class EventsManager implements EventsClientInterface {
    
    /**
     * Replaced wholesale by init; getEvents hands out this same list, so callers see later changes
     * to it.
     */
    private ArrayList<EventVO>                    mEvents                    = new ArrayList<EventVO>();
    /**
     * Machine id to the events listing that machine, rebuilt on every init; a machine with no
     * events gives null rather than an empty list.
     */
    private SparseArray<ArrayList<EventVO>>       mMachineEvents             = new SparseArray<ArrayList<EventVO>>();
    /**
     * One countdown per event id, created from seconds converted to milliseconds when the event
     * list is loaded.
     */
    private SparseArray<TimeRemainingTextSource>  mEventTimerTextSources     = new SparseArray<TimeRemainingTextSource>();
    private boolean                               mBannerOnAll               = false;
    private String                                mBannerOnAllText           = "";
    private Set<EventsObserver>                    mObservers                = new HashSet<EventsObserver>();
    /**
     * Smallest remaining seconds over all events, used to schedule the next expiry check;
     * MAX_VALUE means none.
     */
    private long                                  mTimeTillNextEventExpires  = Long.MAX_VALUE;
    private String                                mEventsHash;
    /**
     * Set just before notifyChange and cleared after every observer has run, so observers only see
     * it during their update.
     */
    private String                                mUpdateCause = null;
    


    /**
     * Rebuilds all derived state from events and then notifies observers; called for new lists and
     * when events expire.
     */
    private void init(List<EventVO> events) {
        mEvents.clear();
        mEvents.addAll(events);
        // Drops any pending expiry check so a stale timer cannot run against the replaced list.
        getHandler().removeCallbacks( mEventEndedRunnable );
        mMachineEvents.clear();
        SparseArray<TimeRemainingTextSource> oldTimerTextSources = mEventTimerTextSources;
        mEventTimerTextSources = new SparseArray<TimeRemainingTextSource>();
        mBannerOnAll = false;
        mBannerOnAllText = "";
        mTimeTillNextEventExpires = Long.MAX_VALUE;
        for (EventVO event : mEvents) {
            // The long literal makes the millisecond conversion use long arithmetic: 90 seconds
            // becomes 90000 ms without int overflow.
            TimeRemainingTextSource timerSource = UPDATE_CAUSE_EVENT_EXPIRED.equals( mUpdateCause ) ? oldTimerTextSources.get( event.id ) : null;
            if( timerSource == null ) {
                timerSource = new TimeRemainingTextSource( event.time_remaining_in_secs * 1000L );
            }
            mEventTimerTextSources.put(event.id, timerSource);
            mTimeTillNextEventExpires = Math.min( mTimeTillNextEventExpires, (timerSource.getTimeRemainingMillis() + 999L) / 1000L);
            if( event.machine_ids != null ) {
                // An empty machine list with the lobby tag set means the event applies to every
                // machine; the last such event's title wins.
                if( event.machine_ids.isEmpty() && event.display_lobby_tag ) {
                    mBannerOnAll = true;
                    mBannerOnAllText = event.title;
                }
                for (int machineId : event.machine_ids) {
                    if (mMachineEvents.get(machineId) == null) {
                        mMachineEvents.put(machineId, new ArrayList<EventVO>());
                    }
                    List<EventVO> eventList = mMachineEvents.get(machineId);
                    eventList.add(event);
                }
            }
            // Events without a type are skipped here; tournament events store icon and background paths
            // under the tournament id.
            if (EventType.TOURNAMENT.equals(event.type) && event.data != null) {
                try {
                    Integer tourneyId = (Integer)event.data.get("tournament_id");
                    CasinoPreferences.getInstance().setTournmentEventIconPath(tourneyId, (String)event.data.get("icon_image_path"));
                    CasinoPreferences.getInstance().setTournmentEventBgPath(tourneyId, (String)event.data.get("background_image_path"));
                } catch (NullPointerException e) {
                    Log.e("EventsManager", "Bad tournament event data");
                }
            }
        }
        if( !mEvents.isEmpty() ) {
            getHandler().removeCallbacks( mEventEndedRunnable );
            // Fires when the soonest event ends; an event already at 0 seconds gives a zero delay
            // and an immediate recheck.
            getHandler().postDelayed( mEventEndedRunnable, mTimeTillNextEventExpires * 1000L );
        }
        notifyChange();
    }

    /**
     * Sets the events manager's datasource to the supplied list of events.
     * @param events
     */
    public void setEvents( List<EventVO> events ) {
        // The cause is set even when events is null, but no notification follows, so it stays
        // until the next notify.
        mUpdateCause = UPDATE_CAUSE_NEW_EVENTS;
        if( events != null ) {
            init( events ); 
        }
    }
  
    /**
     * Set the hash value for the most recently fetched events
     * @param eventsHash
     */
    public void setEventsHash( String eventsHash ) {
        mEventsHash = eventsHash;
    }
    
    /**
     * @return The hash value for the most recently fetched events.
     */
    public String getEventsHash() {
        return mEventsHash;
    }

    /**
     * @param eventId the id of the event
     * @return the {@link TimeRemainingTextSource} for the specified event
     */
    @Override
    public TimeRemainingTextSource getEventTimerTextSource(int eventId) {
        return mEventTimerTextSources.get( eventId );
    }
    
    /**
     * @return The list of special events that should show up on the event timeline.
     */
    @Override
    public ArrayList<EventVO> getEvents() {
        return mEvents;
    }
    
    /**
     * @return The list of special events that should show up on the logo of the machine who's id is passed in.
     */
    @Override
    public ArrayList<EventVO> getMachineEvents(int machineId) {
        return mMachineEvents.get( machineId );
    }
    
    /**
     * Retrieve all events by type
     * 
     * @param type of the event
     * @return EventVO[]
     */
    @Override
    public ArrayList<EventVO> getEventsByType(String type) {
        // Returns null rather than an empty list when there are no events at all.
        ArrayList<EventVO> eventsForType = null;
        if (mEvents != null && !mEvents.isEmpty()) {
            eventsForType = new ArrayList<EventVO>();
            for (EventVO e : mEvents) {
                if ((e.type != null) && (e.type.equals(type))) {
                    eventsForType.add(e);
                }
            }
        }
        return eventsForType;
    }
    
    /**
     * Retrieve an event by its id
     * 
     * @param id
     * @return EventVO
     */
    @Override
    public EventVO findEventById(int id) {
        EventVO event = null;
        // Returns the first match by id; duplicates after it are unreachable.
        if (mEvents != null && !mEvents.isEmpty()) {
            for (EventVO e : mEvents) {
                if (e.id == id) {
                    event = e;
                    break;
                }
            }
        }
        return event;
    }
    
    /**
     * Retrieve sorted events list
     * 
     * @param comparator
     *          An implemented {@link Comparator} to sort the events
     * @return EventVO[]
     */
    @Override
    public ArrayList<EventVO> getSortedEvents(Comparator<EventVO> comparator) {
        ArrayList<EventVO> sortedEvents = new ArrayList<EventVO>();
        // Sorts a copy so the order of mEvents is left unchanged.
        sortedEvents.addAll(mEvents);
        Collections.sort(sortedEvents, comparator);
        return sortedEvents;
    }

    /**
     * @param machineId
     * @return A list of events happening for particular machine
     */
    @Override
    public ArrayList<EventVO> getAllEventsForMachine(int machineId) {
        ArrayList<EventVO> displayableEvents = new ArrayList<EventVO>();
        List<EventVO> machineEvents = mMachineEvents.get( machineId );
        if( machineEvents != null) {
            Date current = new Date();
            for (EventVO event : machineEvents) {
                
                // ignore any events that are not displayable in the current time
                if (current.before(event.start_date) || current.after(event.end_date)) {
                    continue;
                }
                
                // ignore an event that don't want to be displayed
                if (!event.display_lobby_tag) {
                    continue;
                }
                
                // tournament event can be ignored if it requires a higher client version    
                if (EventType.TOURNAMENT.equals(event.type)) {
                    String data = (String) event.getDataField("min_android_client_version");
                    // Tournament events are shown only when the client version is at least the
                    // event's minimum version.
                    long min_event_version = TournamentsManager.getVersionValue(data);
                    long client_version = TournamentsManager.getVersionValue(Config.CLIENT_VERSION_NAME);
                    if (client_version >= min_event_version) {
                        displayableEvents.add(event);
                    }
                }
                else {
                    displayableEvents.add(event);
                }
            }
        }

        return displayableEvents;
    }

    /**
     * Check if there are banners for this machine
     * 
     * @param machineId
     * @return True if machine icon is supposed to have an event banner on it.
     */
    @Override
    public boolean hasBannerOnIcon(int machineId) {
        // A banner for every machine takes priority over per-machine checks.
        if(mBannerOnAll) {
            return true;
        }
        List<EventVO> machineEvents = mMachineEvents.get( machineId );
        if( machineEvents != null) {
            for (EventVO event : machineEvents) {
                if( event.display_lobby_tag ) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * @param machineId The id of the machine in question
     * @return A text string indicating the title of the event that should be banner-ed on the specified machine.
     */
    @Override
    public String getIconBannerText(int machineId) {
        List<EventVO> machineEvents = mMachineEvents.get( machineId );
        if( machineEvents != null) {
            for (EventVO event : machineEvents) {
                if( event.display_lobby_tag ) {
                    return event.title;
                }
            }
        }
        // A machine's own tagged event title is preferred over the title shown on every machine.
        return mBannerOnAll ? mBannerOnAllText : "";
    }
    

    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addObserver( EventsObserver observer ) {
        mObservers.add( observer );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeObserver( EventsObserver observer ) {
        mObservers.remove( observer );
    }

    /**
     * Notifies all observers of a change in our internal state.
     */
    protected void notifyChange() {
        for( EventsObserver o : mObservers ) {
            o.update( this );
        }
        // Cleared after notifying, so getUpdateCause returns null outside an update.
        mUpdateCause = null;
    }

    private Handler getHandler() {
        return CasinoApplication.getInstance().getHandler();
    }
    
    
    private Runnable mEventEndedRunnable = new Runnable() {
        
        @Override
        public void run() {
            // Removes duplicate posts before rebuilding; init will post a new check if events
            // remain.
            getHandler().removeCallbacks( mEventEndedRunnable );
            
            ArrayList<EventVO> endedEvents = new ArrayList<EventVO>();
            for( EventVO e : mEvents ) {
                TimeRemainingTextSource eventTimeSource = mEventTimerTextSources.get( e.id );
                // Every event in mEvents has a timer source because init creates one per event.
                if( eventTimeSource.getTimeRemainingMillis() <= 0) {
                    endedEvents.add( e );
                }
            }

            ArrayList<EventVO> remainingEvents = new ArrayList<EventVO>();
            remainingEvents.addAll( mEvents );
            // removeAll relies on equals; the ended events are the same instances, so reference
            // equality removes them.
            remainingEvents.removeAll( endedEvents );
            mUpdateCause = UPDATE_CAUSE_EVENT_EXPIRED;
            // Reinitialises even when nothing ended, which recomputes the delay from the time
            // remaining on each existing timer.
            init( remainingEvents );
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUpdateCause() {
        return mUpdateCause;
    }

    /**
     * @return The list of special events that should show up on the event timeline. (excludes any hidden events)
     */
    @Override
    public ArrayList<EventVO> getVisibleEvents() {
        ArrayList<EventVO> visibleEvents = new ArrayList<EventVO>();
        visibleEvents.addAll( mEvents );
        Iterator<EventVO> itr = visibleEvents.iterator();
        while( itr.hasNext() ) {
            // Works on a copy, so removing hidden events leaves mEvents unchanged.
            if(itr.next().hide_from_ticker ) {
                itr.remove();
            }
        }
        return visibleEvents;
    }
}

package jp.talveren.casino.events;

import java.util.ArrayList;
import java.util.Comparator;

import jp.talveren.casino.ui.helpers.TimeRemainingTextSource;
import jp.talveren.casino.vo.EventVO;

/**
 * This interface represents the client-usable methods available for handling events. it is implemented by
 * {@link EventsManager}.
 */
public interface EventsClientInterface extends EventsSubject {
    
    /** Set with {@link #getUpdateCause()} if updating cause is new events. */
    public static final String  UPDATE_CAUSE_NEW_EVENTS   = "new_events";
    
    /** Set with {@link #getUpdateCause()} if one or more events have expired. */
    public static final String  UPDATE_CAUSE_EVENT_EXPIRED = "event_expired";
    
    
    /**
     * Compares events based on their ascending time remaining in seconds of an event. 
     *
     */
    public static class TimeReminingAsc implements Comparator<EventVO>{

        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(EventVO lhs, EventVO rhs) {
            // Explicit three-way compare instead of subtraction, so very large remaining times
            // cannot overflow and flip the order.
            return lhs.time_remaining_in_secs < rhs.time_remaining_in_secs ? -1 : lhs.time_remaining_in_secs > rhs.time_remaining_in_secs ? 1 : 0;
        }
        
    }

    /**
     * @param eventId the id of the event
     * @return the {@link TimeRemainingTextSource} for the specified event
     */
    public TimeRemainingTextSource getEventTimerTextSource(int eventId);

    /**
     * @param machineId The id of the machine in question
     * @return A text string indicating the title of the event that should be banner-ed on the specified machine.
     */
    public abstract String getIconBannerText(int machineId);

    /**
     * Check if there are banners for this machine
     * 
     * @param machineId The id of the machine in question
     * @return True if machine icon is supposed to have an event banner on it.
     */
    public abstract boolean hasBannerOnIcon(int machineId);

    /**
     * @return A list of events happening for particular machine
     * @param machineId
     */
    public abstract ArrayList<EventVO> getAllEventsForMachine(int machineId);

    /**
     * Retrieve an event by its id
     * 
     * @param id
     * @return EventVO
     */
    public abstract EventVO findEventById(int id);

    /**
     * Retrieve sorted events list
     * 
     * @param comparator An implemented {@link Comparator} to sort the events
     * @return EventVO[]
     */
    public abstract ArrayList<EventVO> getSortedEvents(Comparator<EventVO> comparator);

    /**
     * Retrieve all events by type
     * 
     * @param type of the event
     * @return EventVO[]
     */
    public abstract ArrayList<EventVO> getEventsByType(String type);

    /**
     * @return The list of special events that should show up on the event timeline.
     */
    public abstract ArrayList<EventVO> getEvents();

    /**
     * @param machineId
     * @return The list of special events that should show up on the logo of the machine who's id is passed in.
     */
    public abstract ArrayList<EventVO> getMachineEvents(int machineId);

    /**
     * @return The list of special events that should show up on the event timeline. (excludes any hidden events)
     */
    public abstract ArrayList<EventVO> getVisibleEvents();

}

package jp.talveren.casino.events;

/**
 * Implement this interface to be notified of changes to an underlying {@link EventsSubject}.
 */
public interface EventsObserver {
    
    /**
     * This method gets called when the set of events changes.
     */
    public void update( EventsClientInterface object );
}

package jp.talveren.casino.events;

/**
 * A subject interface for a set of events
 */
public interface EventsSubject {
    
    
    /**
     * @return Return the cause of the most recent update. If the update has already been processed, will be null.
     */
    public String getUpdateCause();

    /**
     * Register an observer with the manager
     */
    public void addObserver(EventsObserver observer);

    /**
     * Remove an observer from the manager.
     */
    public void removeObserver(EventsObserver observer);

}

package jp.talveren.marketing.data.db;

import java.util.List;

import jp.talveren.marketing.data.Event;

/**
 * Local queue of events waiting to be sent. Events are read back in order through a reader
 * (openReader, readerHasData, readNext, closeReader).
 */
public interface DataStore {

    /** Insert a new event, or update it when it is already stored. */
    void putData(Event event);

    void remove(Event event);

    void removeAll(List<Event> events);

    /** Remove every stored event. */
    void removeAll();

    void openReader();

    boolean readerHasData();

    /** @return the next event, or null at the end */
    Event readNext();

    void closeReader();

    int getCount();
}

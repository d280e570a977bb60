package jp.talveren.marketing.data.db;

/**
 * Column sets of the "analytics" table created by {@link DBProvider}.
 */
public final class DBConstants {

    /** Columns read back by Event.LoadEvent and the event constructors that take a cursor. */
    public static final String[] EVENT_PROJECTION = {"_id", "url", "jsonevent", "retryCount", "date", "session_id",
            "session_info"};

    private DBConstants() {
    }
}

/*
 * Tracks whether model data is fresh: an expired event from the events client marks it stale, and
 * any notification from a MetaDataObserverable marks it fresh. isFresh returns the last state,
 * which starts false.
 */
package jp.talveren.casino.util;

import android.util.Log;

import java.util.Observable;

import jp.talveren.casino.events.EventsClientInterface;
import jp.talveren.casino.events.EventsObserver;

/**
 * Simple observer tracking whether the model data is fresh.
 * 
 */
public class ModelObserver implements EventsObserver, MetaDataObserver {

    private static final String LOG_TAG = ModelObserver.class.getSimpleName();
    private boolean mIsFresh;

    @Override
    public void update(EventsClientInterface event) {
        // Other update causes leave the flag unchanged.
        if ("event_expired".equals(event.getUpdateCause())) {
            Log.d(LOG_TAG, "event expired");
            mIsFresh = false;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from other Observable types are ignored.
        if (observable instanceof MetaDataObserverable) {
            Log.d(LOG_TAG, "we have fresh data");
            mIsFresh = true;
        }
    }
    
    public boolean isFresh() {
        return mIsFresh;
    }

}

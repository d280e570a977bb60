package jp.talveren.marketing.sync;

import android.content.Context;

import jp.talveren.marketing.Config;

/**
 * Work run by {@link SyncService} on its thread.
 */
public interface SyncRunner {

    /** Blocking upload of the queued events. */
    void performSync(Context context, Config config);

    /** Stop a running sync as soon as possible. */
    void cancelSync();
}

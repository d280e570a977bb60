package jp.talveren.marketing.sync;

import android.content.Context;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.controller.DataProcessor;
import jp.talveren.marketing.data.db.EventDataStore;
import jp.talveren.marketing.network.RequestManager;
import jp.talveren.marketing.utils.Logger;

/**
 * Uploads the stored events through a {@link DataProcessor}: events are read from the database,
 * sent in batches, removed when accepted and kept for retry when not.
 */
public class SyncAdapter implements SyncRunner {

    private static final String TAG = SyncAdapter.class.getCanonicalName();

    private volatile DataProcessor mProcessor;

    @Override
    public void performSync(Context context, Config config) {
        if (context == null || config == null) {
            Logger.w(TAG, "No context or configuration, sync skipped");
            return;
        }
        DataProcessor processor = new DataProcessor(context, new RequestManager(), new EventDataStore(context), config);
        mProcessor = processor;
        try {
            processor.sync();
        } finally {
            mProcessor = null;
        }
    }

    @Override
    public void cancelSync() {
        DataProcessor processor = mProcessor;
        if (processor != null) {
            processor.stop();
        }
    }
}

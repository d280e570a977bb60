package jp.talveren.marketing.data.sharedpreferences;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Map;
import java.util.Set;

import jp.talveren.marketing.utils.Logger;

/**
 * A wrapper for SharedPreferences.Editor that allows for asynchronous write
 * when available. Otherwise performs the commit synchronously.
 */
public class AsyncEditor implements SharedPreferences.Editor {
    /**
     * Every put and remove is staged on this one editor, so they are all written together by the
     * next commit or apply.
     */
    private final SharedPreferences.Editor editor;

    private static final String TAG = AsyncEditor.class.getCanonicalName();

    public AsyncEditor(SharedPreferences sharedPreferences) {
        editor = sharedPreferences.edit();
    }

    /**
     * Calls {@link #apply()} if available on the platform. Otherwise graciously
     * degrades to {@link #commit()}.
     *
     * @return true when applied asynchronously, otherwise the result of the commit
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean asyncCommit() {
        // From API 9 the write is queued with apply(), and true is returned without waiting for
        // the disk. Below that, commit() blocks and returns its real outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
            return true;
        }

        // For all other platforms, commit will be called.
        return editor.commit();
    }

    /**
     * Both commit() and apply() go through asyncCommit(), so a caller asking for commit still gets
     * the queued write on API 9 and above.
     */
    @Override
    public boolean commit() {
        return asyncCommit();
    }

    @Override
    public void apply() {
        asyncCommit();
    }

    @Override
    public AsyncEditor clear() {
        editor.clear();
        return this;
    }

    @Override
    public AsyncEditor putBoolean(final String key, final boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    @Override
    public AsyncEditor putFloat(final String key, final float value) {
        editor.putFloat(key, value);
        return this;
    }

    @Override
    public AsyncEditor putInt(final String key, final int value) {
        editor.putInt(key, value);
        return this;
    }

    @Override
    public AsyncEditor putLong(final String key, final long value) {
        editor.putLong(key, value);
        return this;
    }

    @Override
    public AsyncEditor putString(final String key, final String value) {
        editor.putString(key, value);
        return this;
    }

    /**
     * for each key of the map - call the remove from editor
     *
     * @param contactsToBeRemoved
     */
    public void removeAll(final Map<String, ?> contactsToBeRemoved) {
        // Only the keys are used and the map's values are ignored. Unlike the other setters this
        // returns nothing, so it cannot be chained.
        Set<String> keySet = contactsToBeRemoved.keySet();
        for (String key : keySet) {
            editor.remove(key);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AsyncEditor putStringSet(final String key, final Set<String> values) {
        // Below API 11 the set is dropped with only a log entry, and the editor is still returned
        // for chaining.
        if (Build.VERSION.SDK_INT >= 11) { // if running on Honeycomb or greater
            editor.putStringSet(key, values);
        } else {
            Logger.e(TAG, "AsyncEditor.putStringSet() call requires API level 11");
        }
        return this;
    }

    @Override
    public AsyncEditor remove(final String key) {
        editor.remove(key);
        return this;
    }
}

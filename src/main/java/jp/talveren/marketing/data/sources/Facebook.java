/*
 * Reads one attribution value from a content provider identified by a fixed URI, returning null
 * when the provider is missing, empty or throws.
 */
package jp.talveren.marketing.data.sources;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.talveren.marketing.utils.Logger;

public class Facebook {
    public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
    public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
    private static final String TAG = Facebook.class.getCanonicalName();

    public String getAttributionId(final Context context) {
        Cursor c = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            String[] projection = new String[] { ATTRIBUTION_ID_COLUMN_NAME };
            c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection,
                    null, null, null);
            // A null cursor means the provider could not be resolved; moveToFirst fails on an
            // empty result.
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
        } catch (Exception e) {
            Logger.i(TAG, "Failed to retreive Facebook Mobile Cookie with exception: " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }
}

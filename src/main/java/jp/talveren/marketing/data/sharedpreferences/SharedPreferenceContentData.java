/*
 * Persists the in-memory content as one string under the key mName in the preference file
 * mFileName, reading it back by parsing that string as JSON. save writes the string form from
 * super.toString(), so load can only restore data whose string form is valid JSON.
 */
package jp.talveren.marketing.data.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import jp.talveren.marketing.data.ContentData;
import jp.talveren.marketing.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferenceContentData extends ContentData {
    private static final String TAG = SharedPreferenceContentData.class.getCanonicalName();

    private final String mName;
    private final String mFileName;

    public SharedPreferenceContentData(final String fileName, final String name) {
        super();
        mFileName = fileName;
        mName = name;
    }

    public void save(final Context context) {
        SharedPreferences.Editor editor = new AsyncSharedPreferences(context, mFileName, Context.MODE_PRIVATE).edit();
        String mCommonInfoString = super.toString();
        Logger.i(TAG, "Saving info :" + mCommonInfoString);
        editor.putString(mName, mCommonInfoString);
        editor.commit();
    }

    /**
     * Returns false, and adds nothing, when the key is absent or the stored string fails to parse
     * as a JSONObject; otherwise merges the parsed entries into this object.
     */
    public boolean load(Context context) {
        SharedPreferences prefs = new AsyncSharedPreferences(context, mFileName, Context.MODE_PRIVATE);
        String jsonInfoString = prefs.getString(mName, null);
        if (jsonInfoString != null) {
            try {
                Logger.i(TAG, "Retrieved info :" + jsonInfoString);
                putAll(new JSONObject(jsonInfoString));
                return true;
            }
            catch (JSONException e) {
                //continue
            }
        }
        return false;
    }

    /**
     * Removes only the mName key, so other keys in the same file stay; the log shows the in-memory
     * content, not the stored value.
     */
    public void delete(final Context context) {
        SharedPreferences.Editor editor = new AsyncSharedPreferences(context, mFileName, Context.MODE_PRIVATE).edit();
        String mCommonInfoString = super.toString();
        Logger.i(TAG, "deleting info :" + mCommonInfoString);
        editor.remove(mName);
        editor.commit();
    }

}

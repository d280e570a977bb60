/*
 * Builds a marketing event aimed at the configured marketing URL, carrying its creation time and a
 * first-run flag. The flag is read from a private preferences store and then set to false there,
 * so the first event built on a fresh install reports true and later ones report false.
 */
package jp.talveren.marketing.data;

import android.content.Context;
import android.database.Cursor;

import java.util.Calendar;

import jp.talveren.marketing.Config;
import jp.talveren.marketing.data.sharedpreferences.AsyncEditor;
import jp.talveren.marketing.data.sharedpreferences.AsyncSharedPreferences;

/**
 * 
 * First run event
 */
public class MarketingEvent extends Event {

	private static final String GREE_MARKETING = "MarketingEvent";

	public MarketingEvent(Context context) {
		mUrl = Config.MARKETING_URL;

		mContent.put("time_created", Calendar.getInstance()
				.getTimeInMillis());
		
		// Read only once and reused for all three keys, because a second call would find the flag
		// already cleared.
		boolean firstRun = isAppFirstRun(context);
		
		mContent.put("is_first_run", Boolean.valueOf(firstRun));
		mContent.put("is_app_first_run", Boolean.valueOf(firstRun));
		mContent.put("is_sdk_first_run", Boolean.valueOf(firstRun));
	}

	public MarketingEvent(Cursor cr) {
	}
	
	private boolean isAppFirstRun(Context context) {
		AsyncSharedPreferences gamePrefs = new AsyncSharedPreferences(context, GREE_MARKETING, Context.MODE_PRIVATE);

		// Defaults to true when the key has never been written.
		boolean isAppFirstRun = gamePrefs.getBoolean("is_app_first_run", true);

		AsyncEditor editor = gamePrefs.edit();
		editor.putBoolean("is_app_first_run", false);
		editor.commit();
		
		return isAppFirstRun;
	}
}

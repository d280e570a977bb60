package jp.talveren.marketing.data.db;

import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import jp.talveren.marketing.data.Event;
import jp.talveren.marketing.utils.Logger;

/**
 * 
 * This class is used to interact with the database in a type safe manner
 */
public class EventDataStore implements DataStore {

	private static final String TAG = EventDataStore.class.getCanonicalName();

	private Cursor mCursor = null;
	private final String mSelection;
	private final String[] mSelectionArgs;

	/**
	 * Constructor. Will get a reference to the DBProvider
	 * 
	 * @param context
	 */
	public EventDataStore(Context context) {
		DBProvider.initInstance(context);
		mSelection = null;
		mSelectionArgs = null;
	}

	/**
	 * Constructor. Will get a reference to the DBProvider
	 * 
	 * @param context
	 * @param selection
	 * @param selectionArgs
	 */
	public EventDataStore(Context context, String selection, String[] selectionArgs) {
		DBProvider.initInstance(context);
		mSelection = selection;
		mSelectionArgs = selectionArgs;
	}

	@Override
	public void putData(Event event) {
		if (event != null) {
			// An id of -1 marks an unsaved event, which is inserted; any other id updates that
			// row.
			if (event.mLocalId != -1) {
				DBProvider.getInstance().update(String.valueOf(event.mLocalId), event.toContentValues(), null, null, "analytics");
			} else {
				DBProvider.getInstance().insert(event.toContentValues(), "analytics");
			}
		}
	}

	@Override
	public void remove(Event event) {
		if (event != null) {
			if (event.mLocalId != -1) {
				DBProvider.getInstance().delete(String.valueOf(event.mLocalId), null, null, "analytics");
			}
		}
	}

	@Override
	public void removeAll(List<Event> events) {
		// Argument slots are filled only for saved events, one per placeholder, and the array is
		// trimmed to that count before use.
		String[] idsParam = new String[events.size()];
		int count = 0;
		StringBuffer param = new StringBuffer();
		for (int i = 0; i < idsParam.length; i++) {
			int id = events.get(i).mLocalId;
			if (id != -1) {
				param.append("?,");
				idsParam[count++] = String.valueOf(id);
			}
		}

		// Nothing stored to remove
		if (param.length() == 0) {
			return;
		}

		// Remove the extra ','
		param.setLength(param.length() - 1);
		DBProvider.getInstance().delete(null, "_ID IN(" + param.toString() + ")", Arrays.copyOf(idsParam, count), "analytics");
	}
	
	@Override
	public synchronized void openReader() {
		if (mCursor != null) {
			mCursor.close();
		}

		DBProvider.getInstance().openRead();

		mCursor = DBProvider.getInstance().query(null, DBConstants.EVENT_PROJECTION, mSelection, mSelectionArgs, "date ASC",
				"analytics");
		// moveToFirst positions the cursor so that readNext can read the current row before
		// advancing.
		mCursor.moveToFirst();
	}

	@Override
	public synchronized Event readNext() {
		if (mCursor == null) {
			return null;
		}

		Event event = Event.LoadEvent(mCursor);

		if (event == null) {
			return null;
		}

		Logger.v(TAG, "Read " + event.toString());

		// The cursor is closed and cleared after the last row, so later reads return null until
		// openReader runs again.
		if (mCursor.isLast()) {
			mCursor.close();
			mCursor = null;
		} else {
			mCursor.moveToNext();
		}

		return event;
	}

	@Override
	public synchronized boolean readerHasData() {
		boolean hasData = false;
		if (mCursor != null) {

			int count = mCursor.getCount();
			Logger.v(TAG, "Event counts " + count);

			if (count > 0) {
				hasData = true;
			}
		}

		return hasData;
	}

	@Override
	public synchronized void closeReader() {
		// The field is not cleared here, so readNext and readerHasData can still reach a closed
		// cursor.
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	public void removeAll() {
		// Deletes everything matching this store's selection; a null selection empties the whole
		// table.
		DBProvider.getInstance().delete(null, mSelection, mSelectionArgs, "analytics");
		closeReader();
	}
	
	@Override
	public int getCount(){
		return DBProvider.getInstance().getCount();
	}
}

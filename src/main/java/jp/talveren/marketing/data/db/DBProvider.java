package jp.talveren.marketing.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import jp.talveren.marketing.utils.Logger;

/**
 * Handles the SQLite database interactions
 */
public class DBProvider {

	private static final String TAG = DBProvider.class.getCanonicalName();

	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mOpenHelper;
	private SQLiteDatabase mDatabaseReader;

	private static DBProvider instance = null;

	/**
	 * Protected so that a subclass can supply its own helper or query builder.
	 */
	protected DBProvider(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}

	/**
	 * Only the first call creates the provider; later contexts are ignored. getInstance returns
	 * null until this has run.
	 */
	public static void initInstance(Context context) {
		if (instance == null) {
			instance = new DBProvider(context);
		}
	}

	public static DBProvider getInstance() {
		return instance;
	}

	/**
	 * Delete all the records for the given rowId (if not null), the whereClause and whereClauseArgs (if both not null)
	 * 
	 * @param rowId
	 * @param where
	 * @param whereArgs
	 * @param tableName
	 *            the table name on which the delete will be performed
	 * 
	 * @return an integer: numbers of rows affects if success. 0 otherwise
	 */
	public int delete(String rowId, String where, String[] whereArgs, String tableName) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count = 0;
		try {
			if (db.isOpen()) {
				if (rowId == null) {
					count = db.delete(tableName, where, whereArgs);
				} else {
					// The row id is escaped as an SQL string literal, and an extra where clause is
					// joined with AND without brackets, so an OR inside it binds looser than the
					// id test.
					String finalWhere = "_id = " + DatabaseUtils.sqlEscapeString(rowId);
					if (where != null) {
						finalWhere += " AND " + where;
					}

					count = db.delete(tableName, finalWhere, whereArgs);

				}
			}
		} catch (Exception e) {
			Logger.ex(TAG, "Failed to delete data", e);
		}

		return count;
	}

	/**
	 * Delete all records from the table
	 * 
	 * @param tableName
	 *            the table to delete
	 */
	public void deleteAll(String tableName) {
		try {
			getInstance().delete(null, null, null, tableName);
		} catch (Exception e) {
			Logger.ex(TAG, "Failed to delete all", e);
		}
	}

	/**
	 * Insert new values in the table
	 * 
	 * @param initialValues
	 *            the new entry
	 * @param tableName
	 *            the table to add the entry in
	 * @return the rowId of the new entry or 0 on failure
	 */
	public long insert(ContentValues initialValues, String tableName) {
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db != null) {
			try {
				if (db.isOpen()) {
					long rowId = db.insert(tableName, null, values);
					// SQLite returns -1 on failure; any non-positive id is reported as 0.
					if (rowId > 0) {
						return rowId;
					}
				}
			} catch (Exception e) {
				Logger.ex(TAG, "Could not insert data in the database ", e);
			}
		}

		return 0;
	}

	/**
	 * 
	 * @return a new SQLiteQueryBuilder or one of its child
	 */
	protected SQLiteQueryBuilder createQueryBuilder() {
		return new SQLiteQueryBuilder();
	}

	/**
	 * Used to call the getReadableDatabase on the database helper. Opens the database used by query.
	 */
	public void openRead() {
		try {
			mDatabaseReader = mOpenHelper.getReadableDatabase();
		} catch (Exception e) {
			Logger.ex(TAG, "Failed to open the database ", e);
		}
	}

	/**
	 * @see android.content.ContentProvider#query(android.net.Uri, String[], String, String[], String)
	 */
	public Cursor query(String rowId, String[] projection, String selection, String[] selectionArgs, String sortOrder, String tableName) {
		SQLiteQueryBuilder qb = createQueryBuilder();
		qb.setTables(tableName);

		if (rowId != null) {
			// Restrict the query to the given row
			qb.appendWhere("_id=");
			qb.appendWhereEscapeString(rowId);
		}

		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = null;
		} else {
			orderBy = sortOrder;
		}

		// Get the database and run the query
		if (mDatabaseReader == null || !mDatabaseReader.isOpen()) {
			openRead();
		}

		Cursor c = qb.query(mDatabaseReader, projection, selection, selectionArgs, null, null, orderBy);

		return c;
	}

	/**
	 * @see android.content.ContentProvider#update(android.net.Uri, ContentValues, String, String[])
	 */
	public int update(String rowId, ContentValues values, String where, String[] whereArgs, String tableName) {
		int count = 0;
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();

			if (db.isOpen()) {
				if (rowId == null) {
					count = db.update(tableName, values, where, whereArgs);
				} else {
					// Unlike delete, the extra where clause is bracketed here, so an OR in it
					// stays limited to the given row.
					count = db.update(tableName, values, "_id=" + DatabaseUtils.sqlEscapeString(rowId) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
							whereArgs);
				}
			}
		} catch (Exception e) {
			Logger.ex(TAG, "Failed to update the data", e);
		}

		return count;
	}

	/**
	 * Replace the database helper.
	 * 
	 * @param helper
	 */
	public void setDataBaseHelper(DatabaseHelper helper) {
		mOpenHelper = helper;
	}

	/**
	 * Get the number of row in the databse
	 * 
	 * @return the number of row
	 */
	public int getCount() {
		int count = 0;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();

			if (db.isOpen()) {
				// Counts by loading every row of the table into a cursor rather than with COUNT.
				String countQuery = "SELECT  * FROM analytics";
				Cursor cursor = db.rawQuery(countQuery, null);
				count = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			Logger.ex(TAG, "Failed to getcount", e);
		}
		return count;
	}

	/**
	 * Helper class to handle creation of the tables
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "GreeAnalyticsV2.db", null, DBProvider.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The _id column is the row id that events keep as mLocalId; -1 there means an event
			// not yet stored.
			db.execSQL("CREATE TABLE IF NOT EXISTS analytics (_id INTEGER PRIMARY KEY,url TEXT,jsonevent TEXT,retryCount INTEGER,date INTEGER,session_id TEXT,payload_2 TEXT,payload_3 TEXT,payload_4 TEXT,session_info TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any change in DATABASE_VERSION drops the table, losing queued events.
			Logger.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS analytics");
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.w(TAG, "Downgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS analytics");
			onCreate(db);
		}
	}
}

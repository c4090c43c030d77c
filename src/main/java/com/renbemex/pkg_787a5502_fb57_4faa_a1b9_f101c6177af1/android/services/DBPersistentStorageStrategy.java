package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.services.ABaseStorageStrategy;
import com.renbemex.uniplatform.services.RemoteData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A simple SQLLite implementation of persistent storage
 * 
 * 
 */
public class DBPersistentStorageStrategy extends ABaseStorageStrategy {

	private static final ILog LOG = LogFactory
			.getLog(DBPersistentStorageStrategy.class.getSimpleName());

	// Database creation sql statement. A file may have one row per update state, so a staged copy
	// waits beside the live one until update() replaces it.
	private static final String CREATE_TABLE = "create table if not exists files_v1_0 (id integer, body blob not null, update_state integer );";

	// create the _temp table
	private static final String CREATE_TEMP_TABLE = "create table if not exists files_temp (id integer primary key, body blob not null );";

	// Database fields
	private static final String COLUMN_ID = "id";

	private static final String COLUMN_BODY = "body";

	private static final String COLUMN_UPDATE_STATE = "update_state";

	// Database
	private static final String DATABASE_NAME = "database";

	private static final String DATABASE_TABLE = "files_v1_0";

	/**
	 * update_state lifecycle: store writes 1, commitUpdates turns 1 into 2, and update turns 2
	 * into 0. Only rows with state 0 are visible to get.
	 */
	private static final int UPDATE_STATE_PERM = 0;

	private static final int UPDATE_STATE_PARTIAL = 1;

	private static final int UPDATE_STATE_READY = 2;

	private static final String DATABASE_TEMP_TABLE = "files_temp";

	// Database version
	private static final int DATABASE_VERSION = 1;

	// Single lock guarding all database access
	private static Object LOCK = new Object();

	// Database objects
	private final Context mCtx;

	/**
	 * open() replaces this on every call; use it only while holding LOCK.
	 */
	private SQLiteDatabase mDb;

	// SQLLite helper
	private DatabaseHelper mDBHelper;

	/**
	 * Constructor Standard constructor
	 * 
	 * @param ctx
	 *            The SQLLite context
	 */
	public DBPersistentStorageStrategy(AppConfigData appData, Context ctx) {
		super(appData);
		this.mCtx = ctx;
		mDBHelper = new DatabaseHelper(mCtx);
	}

	/**
	 * Stores all the given files within a single transaction.
	 * 
	 */
	public synchronized void store(Map<String, byte[]> files) {
		// LOCK is static and shared by every instance. Java monitors are reentrant, so the
		// per-file stores below can take LOCK again. Each file is stored as partial, and the
		// database stays open until this outer transaction ends.
		synchronized (LOCK) {
			open();
			mDb.beginTransaction();
			try {
				String file;
				for (Iterator iter = files.keySet().iterator(); iter.hasNext();) {
					file = (String) iter.next();
					this.store(file, (byte[]) files.get(file));
				}

				mDb.setTransactionSuccessful();
			} finally {
				// rollback if there was an exception else commit
				mDb.endTransaction();
				close();
			}
		}
	}

	
	/**
	 * Store a file in the database.
	 * 
	 * @param fileID
	 * @param b
	 * @param tableName
	 * @param updateState
	 * @return true if successful
	 */
	private boolean store_operation(long fileID, byte[] b,
			String tableName, int updateState) {
		// Use 1 single lock to mutex database access!

		synchronized (LOCK) {

			open();
			// Delete and insert run in one transaction, so a failed insert rolls back the delete
			// and the old row survives. Storing replaces the file's row of the same state only, so
			// staging a download leaves the live copy in place.
			mDb.beginTransaction();

			try {

				// condition matching the existing row for this file in this state
				String updateCondition = COLUMN_ID + " = " + fileID + " AND " + COLUMN_UPDATE_STATE + " = ?";

				// create a new row for the file
				ContentValues contentValues = new ContentValues();

				contentValues.put(COLUMN_ID, fileID);
				contentValues.put(COLUMN_BODY, b);
				contentValues.put(COLUMN_UPDATE_STATE, updateState);

				// first delete the entry if it exists
				long rowsDeleted = mDb.delete(tableName, updateCondition,
						new String[] { Integer.toString(updateState) });

				LOG.debug("File with id = "
						+ fileID
						+ " was "
						+ (rowsDeleted == 0 ? "NOT" : "")
						+ " found and deleted from " + tableName + ".");

				// insert returns -1 on failure. Returning without setTransactionSuccessful makes
				// endTransaction roll back.
				if ((mDb.insert(tableName, null, contentValues)) != -1) {
					// the insert succeeded so flag the transaction to commit.

					mDb.setTransactionSuccessful();
					return true;
				} else {
					LOG.error("File with id = " + fileID
							+ " was not saved successfully");
					return false;
				}

			} finally {
				// rollback if there was an exception else commit. Inside a batch store the
				// database stays open for the rest of the batch.
				mDb.endTransaction();
				if (!mDb.inTransaction()) {
					close();
				}
			}
		}
	}

	/**
	 * Drops both tables. The next open() recreates them empty.
	 */
	public void reset() {
		synchronized (LOCK) {
			open();
			this.mDBHelper.onUpgrade(this.mDb, 1, 1);
			close();
		}
	}

	public int clearTempTable() {
		synchronized (LOCK) {
			this.open();
			// A non-null where clause makes delete report the number of rows it removed.
			int rowsDeleted = this.mDb.delete(DATABASE_TEMP_TABLE, "1 = 1", null);
			this.close();
			return rowsDeleted;
		}
	}
	
	public void close() {
		mDBHelper.close();
	}

	/**
	 * Marks the partially stored updates as ready to replace the original
	 * files.
	 * 
	 * @return false if the database failed and nothing was marked
	 */
	public boolean commitUpdates() {
		// Turns every partial row into a ready row in one statement.
		LOG.debug("About to lock for update");
		synchronized (LOCK) {
			LOG.debug("In update");
			open();

			ContentValues cv = new ContentValues();
			cv.put(COLUMN_UPDATE_STATE, UPDATE_STATE_READY);

			try {

				mDb.beginTransaction();

				// mark the partial updates as ready.
				mDb.update(DATABASE_TABLE, cv, COLUMN_UPDATE_STATE + " = "
						+ UPDATE_STATE_PARTIAL, null);

				mDb.setTransactionSuccessful();
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				LOG.debug("Finished update.");
				// if it didn't complete successfully, rollback.
				if (mDb.inTransaction() == true) {
					mDb.endTransaction();
				}
				close();
			}
		}
	}

	@Override
	public byte[] get(String fileName) {
		// Only permanent rows are read. A file whose row is still partial or ready returns null
		// here until update() runs.
		return getFileData(getStorageKey(fileName));
	}

	/**
	 * Grab the data associated with the ID
	 * 
	 * @param id
	 *            - the id of the data you want
	 * @return byte array of the data matching the id
	 * @throws SQLException
	 */
	public byte[] getFileData(long id) throws SQLException {
		byte[] rVal = null;
		synchronized (LOCK) {
			open();
			Cursor mCursor = null;
			try {
				String searchCondition = COLUMN_ID + " = " + id + " AND "
						+ COLUMN_UPDATE_STATE + " = " + UPDATE_STATE_PERM;

				// select the columns you're trying to get : id, title, etc.
				String[] columns = new String[] { COLUMN_ID, COLUMN_BODY,
						COLUMN_UPDATE_STATE };

				mCursor = mDb.query(true, DATABASE_TABLE, columns,
						searchCondition, null, null, null, null, null);

				if (mCursor.moveToFirst()) {
					// get the blob with the specified column identifier in the
					// constants
					rVal = mCursor.getBlob(mCursor.getColumnIndex(COLUMN_BODY));
				}

				return rVal;
			} finally {
				if (mCursor != null && mCursor.isClosed() == false) {
					mCursor.close();
				}
				close();
			}
		}
	}

	protected long getStorageKey(String filename) {

		AppConfigData appData = getAppConfigData();
		String applicationName = appData.getAppID();

		// Keys from appID plus file name. A negative hash is shifted up, e.g. -1 becomes
		// 4294967293. store and get must compute keys the same way to find the same row.
		long hash = (applicationName + filename).hashCode();
		if (hash < 0) {
			// Hash is negative, we need to be positive so that
			// 0 is the start of a range instead of the -(max) value
			// which is more likely
			hash += ((long) Integer.MAX_VALUE) * 2;
		}
		return hash;
	}

	public byte[] getTempFileData(long id) throws SQLException {

		synchronized (LOCK) {

			open();
			Cursor mCursor = null;
			try {
				// A state greater than 0 matches both partial and ready rows.
				String searchCondition = COLUMN_ID + " = " + id + " AND "
						+ COLUMN_UPDATE_STATE + " > " + UPDATE_STATE_PERM;

				// select the columns you're trying to get : id, title, etc.
				String[] columns = new String[] { COLUMN_ID, COLUMN_BODY };

				mCursor = mDb.query(true, DATABASE_TABLE, columns,
						searchCondition, null, null, null, null, null);

				if (mCursor.moveToFirst()) {
					// get the blob with the specified column identifier in the
					// constants
					byte[] b = mCursor.getBlob(mCursor
							.getColumnIndex(COLUMN_BODY));
					mCursor.close();
					close();
					return b;
				}
				return null;
			} finally {
				if (mCursor != null && mCursor.isClosed() == false) {
					mCursor.close();
				}
				close();
			}
		}
	}

	/**
	 * <p>
	 * Returns the size of a file that is not yet permanent, or 0 if there is
	 * none.
	 * </p>
	 */
	@Override
	public int getUpdateFileSize(String fullUri) {

		byte[] b = getTempFileData(getStorageKey(fullUri));
		if (b != null) {
			return b.length;
		} else {
			return 0;
		}
	}

	/**
	 * Open the data base and make sure the tables exist.
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DBPersistentStorageStrategy open() throws SQLException {
		// Tables are created here rather than in the helper's onCreate, so every open restores
		// them, including after Reset.
		mDb = mDBHelper.getWritableDatabase();
		// Ensure that tables are created.
		mDb.execSQL(CREATE_TABLE);
		mDb.execSQL(CREATE_TEMP_TABLE);
		return this;
	}

	@Override
	public boolean store(UpdateData data) {
		String fileName = data.getFile();
		RemoteData rd = data.getRemoteData();

		return this.store(fileName, rd.getData());
	}

	/**
	 * Store a file in the database.
	 * 
	 * @param fileName
	 * @param file
	 * @return true if successful
	 */
	@Override
	public boolean store(String fileName, byte[] file) {
		// Stored as partial, so get does not see it until commitUpdates and then update have run.
		return store(fileName, file, DATABASE_TABLE, UPDATE_STATE_PARTIAL);
	}

	/**
	 * Store a file in the database.
	 * 
	 * @param fileName
	 * @param file
	 * @param tablename
	 * @param state
	 * @return true if successful
	 */
	public boolean store(String fileName, byte[] file, String tablename, int state) {

		long fileID = getStorageKey(fileName);
		boolean result = store(fileID, file, tablename, state);
		LOG.debug("File: " + fileName + " with id = " + fileID + " was "
				+ (result ? "" : "NOT") + " stored successfully in "
				+ tablename + ".");
		return result;
	}

	/**
	 * Store a file in the database.
	 * 
	 * @param fileID
	 * @param file
	 * @param tablename
	 * @param state
	 * @return true if successful
	 */
	public boolean store(long fileID, byte[] file, String tablename, int state) {
		return store_operation(fileID, file, tablename, state);
	}

	@Override
	public boolean store(UpdateData[] files) {
		boolean result = true;

		// Stops at the first failure; files stored before it are kept.
		for (int i = 0; i < files.length; i++) {
			result = this.store(files[i]);
			if (result == false) {
				break;
			}
		}

		return result;
	}

	/**
	 * Store an individual file as a permanent file
	 * 
	 * @param fileName
	 *            - the name of the file
	 * @param file
	 *            - the file itself
	 * @return true for success
	 */
	public boolean storePermanent(String fileName, byte[] file) {
		// Stored with state 0, so get sees it immediately.
		return store(fileName, file, DATABASE_TABLE, UPDATE_STATE_PERM);
	}

	/**
	 * Makes the ready files permanent.
	 * 
	 * @return false if the database failed and the ready files are still waiting
	 */
	public boolean update() {

		LOG.debug("About to lock for update");
		synchronized (LOCK) {

			ContentValues cv = new ContentValues();
			cv.put(COLUMN_UPDATE_STATE, UPDATE_STATE_PERM);
			Cursor mCursor = null;
			int rows = 0;

			try {
				LOG.debug("In update");
				this.open();
				// First step is to ensure we have something to do.

				// select the columns you're trying to get : id, title, etc.
				String[] columns = new String[] { COLUMN_ID };

				mCursor = this.mDb.query(true, DATABASE_TABLE, columns,
						COLUMN_UPDATE_STATE + " = " + UPDATE_STATE_READY, null,
						null, null, null, null);

				rows = mCursor.getCount();

				LOG.debug("Got " + rows + " rows to update.");

				// Nothing is ready, so return before starting a transaction.
				if (rows == 0) {
					if (mCursor != null && mCursor.isClosed() == false) {
						mCursor.close();
					}
					this.close();
					return true;
				}
			} catch (Exception ex) {
				// Any error while checking for work closes the database and changes nothing.
				this.close();
				return false;
			}

			ArrayList ids = null;

			try {
				// build list of things to delete
				ids = new ArrayList();

				this.mDb.beginTransaction();

				try {
					while (mCursor.moveToNext()) {
						ids.add(mCursor.getString(mCursor
								.getColumnIndex(COLUMN_ID)));
					}
				} finally {
					if (mCursor != null && mCursor.isClosed() == false) {
						mCursor.close();
						mCursor = null;
					}
				}

				// delete the permanent versions of the files being replaced.
				for (int i = 0; i < ids.size(); i++) {
					// Removes any permanent row with an id that is being replaced.
					this.mDb.delete(DATABASE_TABLE,
							COLUMN_ID + " = " + ids.get(i) + " AND "
									+ COLUMN_UPDATE_STATE + " = "
									+ UPDATE_STATE_PERM, null);
				}
				// replace the old file, with the new one, which means an
				// update in this case.
				int updatedRows = this.mDb.update(DATABASE_TABLE, cv,
						COLUMN_UPDATE_STATE + " = " + UPDATE_STATE_READY, null);

				// commit only if every ready row was updated, else rollback
				if (updatedRows == rows) {
					this.mDb.setTransactionSuccessful();
					return true;
				}
				return false;

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				LOG.debug("Finished update.");
				if (mCursor != null && mCursor.isClosed() == false) {
					mCursor.close();
				}
				if (this.mDb.inTransaction() == true) {
					this.mDb.endTransaction();
				}
				this.close();
			}
		}

	}

	// Runs update() on a separate thread
	public void updateInBackground() {
		// Starts a new thread on each call; LOCK makes overlapping runs take turns.
		new Thread() {
			@Override
			public void run() {
				DBPersistentStorageStrategy.this.update();
			}
		}.start();
	}

	/**
	 * The DatabaseHelper class manages the creation and updating of the
	 * database. Given we are just a cache, we toss away old files and start
	 * from scratch when we upgrade, we don't bother keeping them
	 * 
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * The version is fixed at 1, so onUpgrade only runs when called directly, as Reset does.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both tables are dropped. onCreate creates nothing, so open() recreates the tables
			// later.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TEMP_TABLE);

			onCreate(db);
		}
	}
}

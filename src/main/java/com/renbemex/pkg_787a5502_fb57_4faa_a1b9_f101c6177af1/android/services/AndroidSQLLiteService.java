package com.renbemex.pkg_787a5502_fb57_4faa_a1b9_f101c6177af1.android.services;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.renbemex.uniplatform.ISQLLiteService;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * Implements the SQLLite service interface on Android
 * 
 * 
 */

public class AndroidSQLLiteService implements ISQLLiteService {

	/** The m ctx. */
	private Context mCtx;

	/** The m db. */
	private SQLiteDatabase mDb;

	/** The m db helper. */
	private DatabaseHelper mDBHelper;

	/** The preparedStmt. */
	private SQLiteStatement preparedStmt;

	/**
	 * DatabaseHelper reads this name and the version in its constructor, so set them before
	 * creating a helper.
	 */
	private String currentDbName;

	private SQLiteDatabase currentDb;

	private int currentDbVersion = 1;

	/**
	 * 
	 * Private Database helper class
	 * 
	 * 
	 */

	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Name and version are fixed when the helper is built; later changes to currentDbName do
		 * not affect an existing helper.
		 */
		DatabaseHelper(Context context) {
			super(context, currentDbName, null, currentDbVersion);
		}

		/**
		 * No tables are created, so a database holds only what its file already contains or what
		 * executeSQL adds.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Do Nothing
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrades are not handled
		}

	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public AndroidSQLLiteService(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Close the SQLLite data base
	 */

	void closeDb() {
		mDb.close();
		mDBHelper.close();
	}

	/**
	 * Creates the specified database
	 * 
	 * @param dbName
	 *            The Database name
	 * @return
	 */
	public String createDB(String dbName) {
		// TODO: Not-supported yet

		return null;
	}

	/**
	 * Delete datahase file
	 * 
	 * @param dbName
	 *            The Database name
	 */
	public void deleteDB(String dbName) {
		mCtx.deleteDatabase(dbName);
	}

	/**
	 * Executes the specified SQL statement on the currently opened database
	 * helper
	 * 
	 * @param dbName
	 *            - The filename for the database
	 * @param sql
	 *            - The SQL to run
	 */
	public void executeSQL(String dbName, String sql) {

		// openDb picks the helper of dbName, so the statement runs against that database.
		openDb(dbName);
		mDb = mDBHelper.getWritableDatabase();

		mDb.execSQL(sql);

		mDb.close();
		mDBHelper.close();
	}

	/**
	 * Insert data into a table
	 * 
	 * @param tableName
	 *            - The table name
	 * @param values
	 *            - A vector of values
	 */
	public void insertValues(String tableName, Vector values) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.renbemex.uniplatform.ISQLLiteService#isSqlSupported()
	 */
	public boolean isSqlSupported() {
		return true;
	}

	/**
	 * Open the SQLLite database
	 * 
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	void openDb(String name) {
		// Create a helper object to create, open, and/or manage a database
		if (name != currentDbName) {
			// Set the name first, because the helper constructor reads currentDbName.
			currentDbName = name;
			mDBHelper = new DatabaseHelper(mCtx);
		}

		// readRow and readRows pair this call with closeDb.
		mDb = mDBHelper.getReadableDatabase();
	}

	/**
	 * Persist the downloaded database.
	 * 
	 * @param inStream
	 *            - The data to placed in the database.
	 * @param dbName
	 *            - The name to give to the database.
	 */
	public boolean persistDB(InputStream inStream, String dbName,
			String baseUriString) {

		boolean success = false;

		// Use the context to look up the database path in Android.
		File outputFile = mCtx.getDatabasePath(dbName);

		// Copies the stream to the platform database path for dbName and replaces any existing
		// file. Any exception returns false, and inStream is never closed here.
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(outputFile);

			// Transfer bytes from the input to the output
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = inStream.read(buffer)) > 0) {
				output.write(buffer, 0, bytesRead);
			}
			output.close();

			success = true;
		} catch (Exception ex) {
			success = false;
		} finally {
			IOUtils.close(output);
		}

		return success;

	}

	/**
	 * Read the first row of the select statement and return as a hashtable.
	 * 
	 * @param dbName
	 *            - The name to give to the database.
	 * @param tableName
	 *            - The table name.
	 * @param columns
	 *            - The column names as a string array, or null for "*"
	 * @param where
	 *            - The where clause/condition.
	 * @param group
	 *            - A filter declaring how to group rows.
	 * @param orderBy
	 *            - How to order the rows.
	 */
	public Hashtable readRow(String dbName, String tableName, String[] columns,
			String where, String group, String orderBy) {

		Hashtable ht = new Hashtable();

		// Open the database for reading
		openDb(dbName);

		// Perform the query
		Cursor c = mDb.query(tableName, columns, where, null, group, null,
				orderBy);

		// Only the first row is read, and every value is read as a string. An empty result gives
		// an empty Hashtable. Hashtable rejects null values, so a NULL column is left out.
		if (c.moveToFirst()) {

			// Get all the column names.
			String[] colNamesArray = c.getColumnNames();

			// Iterate through the colNames and place the values in the
			// hashtable.
			for (int i = 0; i < colNamesArray.length; i++) {
				String colName = colNamesArray[i];
				String value = c.getString(c.getColumnIndex(colName));
				if (value != null) {
					ht.put(colName, value);
				}
			}

		}

		// Close the cursor.
		c.close();

		// Close the database.
		closeDb();

		return ht;

	}

	/**
	 * Read the select statement as a vector of hashtables with each entry
	 * representing row.
	 * 
	 * 
	 * @param dbName
	 *            - The name to give to the database.
	 * @param tableName
	 *            - The table name.
	 * @param columns
	 *            - The column names as a string array, or null for "*"
	 * @param where
	 *            - The where clause/condition.
	 * @param group
	 *            - A filter declaring how to group rows.
	 * @param orderBy
	 *            - How to order the rows.
	 * @param offset
	 *            - Offset relative to first row
	 * @param limit
	 *            - Limit relative to first row.
	 */
	public Vector readRows(String dbName, String tableName, String[] columns,
			String where, String group, String orderBy, int offset, int limit) {

		Vector vec = new Vector();

		// Open the database for reading
		openDb(dbName);

		// SQLite reads "offset,limit" as skip then take, e.g. offset 20 and limit 10 give "20,10".
		// A limit of 0 or less, or a negative offset, means no limit.
		String limitStr = null;
		if (limit > 0 && offset >= 0) {
			limitStr = "" + offset + "," + limit;
		}

		// Perform the query
		Cursor c = mDb.query(tableName, columns, where, null, group, null,
				orderBy, limitStr);

		
		String[] colNamesArray = columns;
		try {
			while (c.moveToNext()) {

				// Create a new hashtable to store all the values.
				Hashtable ht = new Hashtable();

				// With null columns, the names are taken from the cursor on the first row and
				// reused for every later row.
				if (colNamesArray == null) {
					// Get all the column names.
					colNamesArray = c.getColumnNames();
				}

				// Iterate through the colNames and place the values in the
				// hashtable. A NULL column is left out, as Hashtable rejects null values.
				for (int i = 0; i < colNamesArray.length; i++) {
					String colName = colNamesArray[i];
					String value = c.getString(c.getColumnIndex(colName));
					if (value != null) {
						ht.put(colName, value);
					}
				}

				vec.addElement(ht);
			}
		} catch (Exception ex) {

			// A failure while reading rows is logged, and the rows read so far are returned. The
			// cursor and database are closed either way.
			Log.e("SQLLITESERVICE", ex.getMessage(), ex);
		} finally {

			// Close the cursor.
			c.close();

			// Close the database.
			closeDb();
		}

		return vec;
	}

	/**
	 * Remove a database.
	 * 
	 * @param dbName
	 *            - The name to give to the database.
	 */
	public boolean removeDB(String dbName) {

		// Use the context to look up the database path in Android.
		File dbFile = mCtx.getDatabasePath(dbName);

		return dbFile.delete();
	}

	/**
	 * Start a batch insert. Called before the first insert of many.
	 * 
	 * @param tableName
	 * @param sql
	 */
	public void startBatchInsert(String tableName, String sql) {
		// TODO: Not-supported yet

	}

	/**
	 * Stop a batch insert. Called after the last insert of many.
	 * 
	 * @param tableName
	 */
	public void stopBatchInsert(String tableName) {
		// TODO: Not-supported yet

	}

}

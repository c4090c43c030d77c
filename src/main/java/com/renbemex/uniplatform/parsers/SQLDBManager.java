/*
 * Tracks SQLite databases built from SQL data sources through three property files: the active
 * store maps each normalized identifier to its database, the alternate store maps identifiers to
 * staged revision databases and holds a nextVersion counter, and the delete store lists databases
 * to drop. manageSQLDataSource creates an active database once, manageUpdatedSQLDataSource stages
 * a revision, completeUpdateRelatedChanges promotes staged revisions and queues the replaced
 * databases, and the constructor deletes the queued ones, so a replaced database is dropped when
 * the next manager is built.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.IApplicationCore;
import com.renbemex.uniplatform.ISQLLiteService;
import com.renbemex.uniplatform.utils.PropertyStorage;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.InputStream;
import java.util.Enumeration;

public class SQLDBManager {

	private IApplicationCore applicationCore;
	private static final String DBSTORAGE_FILE = "DataSources/SQLDBStore.dat";
	private static final String ALTDBSTORAGE_FILE = "DataSources/ALTSQLDBStore.dat";
	private static final String DELDBSTORAGE_FILE = "DataSources/DELSQLDBStore.dat";
	private static final String NEXTVERSION = "nextVersion";

	public SQLDBManager(IApplicationCore applicationCore) {
		this.applicationCore = applicationCore;
		cleanUpOldDbs();
	}

	/**
	 * Deletes SQL databases that were replaced in an earlier update session.
	 */
	private void cleanUpOldDbs() {
		String identifier, dbName;
		PropertyStorage deletedDBPropertyStorage = new PropertyStorage(DELDBSTORAGE_FILE);
		deletedDBPropertyStorage.deserialize();	
		Enumeration delProperties = deletedDBPropertyStorage.getKeys();
		ISQLLiteService sqlService = applicationCore.getSQLLiteService();
		while (delProperties.hasMoreElements()) {
			identifier = (String) delProperties.nextElement();
			dbName = deletedDBPropertyStorage.getValue(identifier);
			try {
				sqlService.deleteDB(dbName);
				// Only a successful delete sets the entry to null; a failed one is printed and its
				// entry stays.
				deletedDBPropertyStorage.setValue(identifier, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		deletedDBPropertyStorage.serialize();
	}
	
	private void saveStorage(PropertyStorage propertyStorage) {
		// Writes made through this helper and updateStorage are serialized on the SQLDBManager
		// class lock.
		synchronized (SQLDBManager.class) {
			propertyStorage.serialize();
		}
	}

	private void updateStorage(PropertyStorage propertyStorage, String key, String value) {
		synchronized (SQLDBManager.class) {
			propertyStorage.setValue(key, value);
		}
	}

	/**
	 * Updates the following:<br/>
	 * (1) Name of the corresponding SQL databases.
	 * (2) Version of the SQL databases.
	 * (3) Property storage indicating the SQL DBs to be deleted.
	 */
	public void completeUpdateRelatedChanges() {
		PropertyStorage altPropertyStorage = new PropertyStorage(ALTDBSTORAGE_FILE);
		altPropertyStorage.deserialize();

		PropertyStorage oldPropertyStorage = new PropertyStorage(DBSTORAGE_FILE);
		oldPropertyStorage.deserialize();
		
		PropertyStorage deletedDBPropertyStorage = new PropertyStorage(DELDBSTORAGE_FILE);
		deletedDBPropertyStorage.deserialize();
		
		String storageElementKey, storageElementValue, replacedValue;
		Enumeration altStorageProperties = altPropertyStorage.getKeys();
		while (altStorageProperties.hasMoreElements()) {
			storageElementKey = (String) altStorageProperties.nextElement();
			// nextVersion is a counter, not a database; it is raised by one so the next staged
			// revision gets a new suffix, and a non-numeric value is printed and left unchanged.
			if (!NEXTVERSION.equals(storageElementKey)) {
				storageElementValue = altPropertyStorage.getValue(storageElementKey);
				replacedValue = oldPropertyStorage.getValue(storageElementKey);
				// A blank active entry means nothing is replaced, so nothing is queued. Example:
				// active x_db.sql to x_db.sql and staged x_db.sql.REV_1 leave x_db.sql queued for
				// deletion, x_db.sql.REV_1 active and the staged entry set to null.
				if (!StringUtils.isBlank(replacedValue)) {
					deletedDBPropertyStorage.setValue(storageElementKey, replacedValue);
				}
				updateStorage(oldPropertyStorage, storageElementKey, storageElementValue);
				altPropertyStorage.setValue(storageElementKey, null);
			} else {
				storageElementValue = altPropertyStorage.getValue(NEXTVERSION);
				try {
					altPropertyStorage.setValue(NEXTVERSION, Integer.toString(Integer.parseInt(storageElementValue) + 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		altPropertyStorage.serialize();
		deletedDBPropertyStorage.serialize();
		
		saveStorage(oldPropertyStorage);
	}
	
	/**
	 * Replaces every slash and hyphen with an underscore, so DataSources/my-db.sql becomes
	 * DataSources_my_db.sql; null is returned as null.
	 */
	public String getNormalizedDBName(String internalDBName) {
		String usedInternalDBName = internalDBName;
		if (usedInternalDBName != null) {
			usedInternalDBName = usedInternalDBName.replace('/', '_');
			usedInternalDBName = usedInternalDBName.replace('-', '_');
		}
		return usedInternalDBName;
	}
	
	/**
	 * True when the alternate store holds a non-blank staged name for the normalized identifier.
	 */
	public boolean isUpdatedDBPresent(String internalDBName) {
		boolean isUpdatedDBPresent = false;
		internalDBName = getNormalizedDBName(internalDBName);
		PropertyStorage propertyStorage = new PropertyStorage(ALTDBSTORAGE_FILE);
		propertyStorage.deserialize();
		String dbName = propertyStorage.getValue(internalDBName);
		if (!StringUtils.isBlank(dbName)) {
			isUpdatedDBPresent = true;
		}
		return isUpdatedDBPresent;
	}
	
	/**
	 * Manages creation of SQL based data sources.
	 * @param dbIdentifier Name of the file with which the sql data source is to be stored.
	 * @param unCompressInputStream Stream containing the SQL statements for populating the database.
	 * @return true, if the operation succeeded; false, otherwise.
	 */
	public boolean manageSQLDataSource(SQLDataSourceParser dataSourceParser, String dbIdentifier, InputStream unCompressInputStream) {
		PropertyStorage propertyStorage = new PropertyStorage(DBSTORAGE_FILE);
		propertyStorage.deserialize();
		boolean dbCreated = false;
		String orgDBIdentifier = dbIdentifier;
		dbIdentifier = getNormalizedDBName(dbIdentifier);
		String oldDBName = propertyStorage.getValue(dbIdentifier);
		ISQLLiteService sqlService = applicationCore.getSQLLiteService();
		// With no active entry the stream is persisted under the normalized name, which is
		// recorded as its own database; otherwise the existing database is reused and the stream
		// is not read. A failed persist returns false and sets no context.
		if (StringUtils.isBlank(oldDBName)) {
			dbCreated = sqlService.persistDB(unCompressInputStream, dbIdentifier, orgDBIdentifier);
			if (dbCreated) {
				updateStorage(propertyStorage, dbIdentifier, dbIdentifier);
				saveStorage(propertyStorage);
			} else {
				dbIdentifier = oldDBName;
			}
		} else {
			dbCreated = true;
			dbIdentifier = oldDBName;
		}
		if (dbCreated) {
			//As we do not know the hierarchy that this data source is part of, we just use the name of the
			//file to generate the set prefix.
			String filenameExtn = orgDBIdentifier.substring(orgDBIdentifier.indexOf("/") + 1);
			String filename = filenameExtn.substring(0, filenameExtn.indexOf("."));
			String setPrefix =  filename.replace('-', '_');
			dataSourceParser.setContext(dbIdentifier, setPrefix, false, false);
		}
		return dbCreated;
	}

	public boolean manageUpdatedSQLDataSource(String dbIdentifier, InputStream unCompressInputStream) {
		boolean dbUpdated = false;
		PropertyStorage propertyStorage = new PropertyStorage(ALTDBSTORAGE_FILE);
		propertyStorage.deserialize();
		String revisionNo = propertyStorage.getValue(NEXTVERSION);
		// A missing counter starts at 1 and is saved at once; a non-numeric one leaves
		// revisionNoInt at -1, so nothing is persisted and false is returned.
		if (StringUtils.isBlank(revisionNo)) {
			revisionNo = "1";
			propertyStorage.setValue(NEXTVERSION, revisionNo);
			propertyStorage.serialize();
		}
		int revisionNoInt = -1;
		try {
			revisionNoInt = Integer.parseInt(revisionNo);
		} catch (Exception e) {
		}
		if (revisionNoInt > 0) {
			InputStream eitherCompressedOrUncompressed = unCompressInputStream;
			if (dbIdentifier.indexOf(".gz") > 0) {
				eitherCompressedOrUncompressed = applicationCore.getCompressService().GUnzip(unCompressInputStream);
			}
			String orgDBIdentifier = dbIdentifier.replace(".gz", "");
			ISQLLiteService sqlService = applicationCore.getSQLLiteService();
			if (sqlService.isSqlSupported()) {
				dbIdentifier = getNormalizedDBName(orgDBIdentifier);
				// Example: with counter 2, a/my-db.sql.gz is unzipped and persisted as
				// a_my_db.sql.REV_2.
				String usedDBIdentifier = dbIdentifier + ".REV_" + Integer.toString(revisionNoInt);
				dbUpdated = sqlService.persistDB(eitherCompressedOrUncompressed, usedDBIdentifier, orgDBIdentifier);
				// Only a persisted database waits for promotion; a failed one leaves the active one.
				if (dbUpdated) {
					propertyStorage.setValue(dbIdentifier, usedDBIdentifier);
				}
			} else {
				// Without SQL support nothing is persisted or staged, yet true is returned and the
				// store is still saved.
				dbUpdated = true;
			}
			propertyStorage.serialize();
		}
		return dbUpdated;
	}

}

package com.renbemex.uniplatform;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Defines a common interface for accessing a sql lite database.
 * Any implementations that support SQL must extend this and be able 
 * to handle the execution of a SQL statement.
 *
 */
public interface ISQLLiteService {
	
	// DATABASE MANIPULATION COMMANDS 

	/**
	 *	Create a new database.  If the named database already exists it will be opened.
	 * 
	 * 	@param dbName The name of the database file to open.
	 * 	@return A string describing the result of the action
	 */	
	public String createDB(String dbName);
	
	/**
	 * Delete a database residing in the file system.
	 * 
	 * @param dbName The name of the database to delete.
	*/	
	public void deleteDB(String dbName);
	
	// DATA READ AND WRITE 


	/**
	 * Executes a SQL statement against a database.
	 * 
	 * @param dbName The name of the database to execute the statement on.
	 * @param sql The SQL statement to execute.
	*/	
	public void executeSQL(String dbName, String sql);
	
	/**
	 * Insert a set of values into a database.
	 * 
	 * @param dbName The name of the database to write to.
	 * @param values The values to insert.
	*/	
	public void insertValues(String dbName, Vector values);
	
	
	/**
	 * open a transaction session to insert a batch of rows 
	 * 
	 * @param dbName The name of the database to write to. 
	 * @param tbName The name of the table to insert the row. 
	*/	
	public void startBatchInsert(String dbName, String tbName);
	
	/**
	 * close the transaction session for the batch of rows inserted 
	 * 
	 * @param dbName The name of the database to write to. 
	*/	
	public void stopBatchInsert(String dbName);

	/**
	 * Return a vector of data rows satisfying the sql parameters.. If no sql parameters then the entire table is returned.
	 * 
	 * @param dbName The name of the database to read from. 
	 * @param tableName  The name of the table in the database to read.
	 * @param columns An array of column names or null for all.
	 * @param sqlWhere A filter declare which rows to return formatted as a sql 
	 *        WHERE clause (excluding the WHERE itself).
	 * @param sqlGroupBy A filter declare how to group rows formatted as a sql 
	 *        GROUP BY clause (excluding the GROUP BY itself).
	 * @param sqlOrderBy How to order the rows formatted as a sql ORDER BY clause 
	 *        (excluding the ORDER BY itself).
	 * @param offSet start offset for the select command 
	 * @param noOfRecords total number of records that should be returned 
	 * @return a vector consisting of all row data returned by the query
	 * 
	*/	
	public Vector readRows(String dbName, String tableName, String[] columns, 
							String sqlWhere, String sqlGroupBy, String sqlOrderBy,
							int offSet, int noOfRecords);
	
	/**
	 * Return a Hashtable of data column/vals entries satisfying the sql parameters.
	 * 
	 * @param dbName The name of the database to read from. 
	 * @param tableName  The name of the table in the database to read.
	 * @param columns An array of column names or null for all.
	 * @param sqlWhere A filter declare which rows to return formatted as a sql 
	 *        WHERE clause (excluding the WHERE itself).
	 * @param sqlGroupBy A filter declare how to group rows formatted as a sql 
	 *        GROUP BY clause (excluding the GROUP BY itself).
	 * @param sqlOrderBy How to order the rows formatted as a sql ORDER BY clause 
	 *        (excluding the ORDER BY itself).
	 * 
	 * @return Hashtable consisting of all row data returned by the query
	*/	
	public Hashtable readRow(String dbName, String tableName, String[] columns, 
							String sqlWhere, String sqlGroupBy, String sqlOrderBy);
	 
	/**
	 * Determines if SQL is supported for this platform
	 * @return True if supported; false otherwise
	 */
	public boolean isSqlSupported();
	
	/**
	 * Persists the database data from the given stream
	 * 
	 * @param inputStream the input stream containing the db data
	 * @param dbName the name of the database. 
	 * @param saveName the name to save the file as.
	 * @return true if successful; false otherwise
	 */
	public boolean persistDB(InputStream inputStream, String dbName, String saveName);
	
	/**
	 * 
	 *	Remove a database from the file system without having to open it first.  
	 * 
	 * @param dbName A string of the absolute path to the database to delete.
	 * 	@return true if successful; false otherwise
	 */	
	public boolean removeDB(String dbName);	
	
}

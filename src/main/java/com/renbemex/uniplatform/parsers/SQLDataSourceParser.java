/*
 * Loads an XML data source into an SQLite table through an ISQLLiteService and then serves pages
 * of its rows. parse walks the XML with a pull parser. The metadata block defines the columns, the
 * first metadata or row end creates the table, its insert statement and its METADATA entries, and
 * each row is then batch-inserted. setContext must run first to name the database and table. Reads
 * go through buildMetaData, which caches the column list and row count, and buildQueryString,
 * which turns the search text and category filter into a WHERE clause; getRows sets the paging
 * window that getNextRows then advances.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.ISQLLiteService;
import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * This parser parses the "datasrc" 
 * and stores the "rows" into an sql lite table.
 * 
 * Note: This parser always assumes that the column name are valid SQL identifiers
 * and does not check for special characters or spaces
 */
public class SQLDataSourceParser implements IDataSourceParser {
	/**
	 * Column used to order pages, to look up a single row and to match against the category view.
	 */
	public static final String ROW_ID_COL = "row_id";
	
	public static final String ROW_NAME = "row_name";
	
	private static final String categorySQL_CATID = "cat_id";

	private static final String categorySQL_TBLNAME = "category";

	private static final String categoryitemSQL_CATID = "cat_id";

	private static final String categoryitemSQL_ROWID = "cat_item_id";

	private static final String categoryitemSQL_TBLNAME = "category_item";

	private static final String metaSQL_COLNAME = "colname";

	private static final String metaSQL_COLTYPE = "coltype";
	
	private static final String metaSQL_SEARCHABLE = "searchable";

	private static final String metaSQL_TBLNAME = "tablename";
	
	private static final String metaSQL_create = "create table if not exists 'METADATA' ('tablename' TEXT, 'colname' TEXT, 'coltype' TEXT, 'searchable' TEXT )";

	private static final String metaSQL_delete = "delete from METADATA where tablename = ";

	private static final String metaSQL_insert = "insert into METADATA(tablename, colname, coltype, searchable) VALUES (";
  
	private static final String metaSQL_read = "select colname, coltype, searchable from METADATA";

	private static final String metaSQL_table = "METADATA";
	
	private static final String vwdatacategoryitemSQL_CATITEMID = "cat_item_id";

	private static final String vwdatacategoryitemSQL_ROWID = "row_id";

	private static final String vwdatacategoryitemSQL_TBLNAME = "vw_data_category";

	
	/**
	 * CategoryItemData filter set by getRowsFilteredByCategories; it stays in force for later
	 * getRows, getNextRows and getRowCount calls until it is replaced.
	 */
	private Vector categoryItems;
			
	/**
	 * Hashtables read from METADATA for this table, each with colname and searchable; loaded by
	 * buildMetaData and needed by buildQueryString.
	 */
	private Vector colMetaData;
	
	/**
	 * One-shot flag from setContext: the first metadata or row end tag in parse creates the table
	 * and then clears it.
	 */
	private boolean createTable;
	
	private String dbId;
	
	/**
	 * Parameterised insert built by createTable, with two placeholders plus one per column, and
	 * handed to startBatchInsert.
	 */
	private String insertStmt;

	private String rowCriteria;
	
	/**
	 * Rows in the current page; -1 when there is no positive row count.
	 */
	private int rowSize;
	
	/** The window size last asked for, which a wrap back to the first row restores. */
	private int requestedRowSize;
	
	/**
	 * Zero-based first row of the current page, advanced by getNextRows.
	 */
	private int rowStart;
	
	/**
	 * Names of searchable columns mapped to "1", rebuilt on each createTable call.
	 */
	private Hashtable searchableColumns;
	
	private String tableId;
	
	/**
	 * Row count cached by buildMetaData, or -1 if the count could not be parsed.
	 */
	private int totalRows;

	private boolean updateTable;
	
	private ISQLLiteService sqlService;
	
	
	/** 
	 * we should prevent client 
	 * from creating this object
	 */
	private SQLDataSourceParser() {
		super();
	} 
	
	public SQLDataSourceParser(ISQLLiteService sqlService) {
		this.sqlService = sqlService;
	}
	
	/*
	 * Doubles single quotes so that a value can be placed inside an SQL string literal.
	 */
	private static String escapeQuotes(String value) {
		if (value == null) {
			return null;
		}
		// Example: it's becomes it''s.
		return value.replace("'", "''");
	}
	
	/*
	 * Places a name inside double quotes so that it can be used as an SQL identifier.
	 */
	private static String quoteIdentifier(String name) {
		// Inner double quotes are doubled, so a"b becomes "a""b"; a null name becomes the text
		// null through String.valueOf.
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Caches the column metadata and the total row count. The cache counts as empty while
	 * colMetaData is null or has no entries, so an empty METADATA result is read again on the next
	 * call.
	 */
	private void buildMetaData() {
		/*
		 * Load the column metadata of the table once.
		 */
		if(colMetaData == null || colMetaData.size() == 0) {
			StringBuffer criteria = new StringBuffer(" tablename = '").append(escapeQuotes(tableId)).append("'");
			colMetaData = sqlService.readRows(dbId, metaSQL_table,
					new String[] { "colname", metaSQL_SEARCHABLE }, criteria.toString(), null, null,
							-1, -1);
			
			/**
			 * Get Total rows for the table. 
			 */
			Hashtable countRow = sqlService.readRow(dbId, tableId, new String[] { "count(*) as maxcount" }, null, null, null);

			String count = (String) countRow.get("maxcount");
			// Any failure to parse the count, including a null value, leaves totalRows at -1.
			try {
				totalRows = Integer.parseInt(count);
			} catch (Exception e) {
				totalRows = -1;
			}
		}
	} 
	
	/**
	 * Appends a WHERE clause to sb and returns the table to query, which is always tableId. sb
	 * must be empty on entry, since its length decides whether a condition opens with a
	 * parenthesis or joins with OR or AND; colMetaData must already be loaded by buildMetaData.
	 */
	private String buildQueryString(String criteria, StringBuffer sb) {
		/*
		 * Build the criteria for row_name search.
		 */
		String baseTableName = this.tableId;

		if (StringUtils.isNotBlank(criteria)) {
			
			StringBuffer likeCriteria = new StringBuffer(" like '%").append(escapeQuotes(criteria)).append("%' ");

			/*
			 * adding search on all fields is not efficient. Need to specify
			 * only searchable fields.
			 */
			for (int i = 0; i < colMetaData.size(); i++) {
				Hashtable colName = (Hashtable) colMetaData.elementAt(i);
				if(((String)colName.get(metaSQL_SEARCHABLE)).equals("1")) {
					// Example: text ab with searchable columns name and city gives ([name] like
					// '%ab%'  OR [city] like '%ab%'  ) .
					sb.append(sb.length() == 0 ? "(" : " OR ").append("[").append((String)colName.get(metaSQL_COLNAME)).append("]").append(likeCriteria);
				}
			}
			if (sb.length() > 0) {
				sb.append(" ) ");
			}
		}
		 
		/*
		 * Adding in Categories Increase the number of join queries for each
		 * category added.
		 */
		if (categoryItems != null && categoryItems.size() > 0) {
	 
			StringBuffer strCatItemIdBuff = new StringBuffer();
	 
			int catItemIds = 0;
			int catItemId;
	
			// Get the selected category's to filter the data
			for ( int theIdx=0;theIdx < categoryItems.size() ;theIdx++ ) {
				CategoryItemData catItem =  (CategoryItemData) categoryItems.elementAt(theIdx);
	 
	
				catItemId = ( catItem != null ) ? catItem.getItemId() : -1 ;
				if (catItemId != -1) {
					strCatItemIdBuff.append(catItemId).append(",");
	
					catItemIds++;
				}
			}
	
			int catItemIdsLength = strCatItemIdBuff.length();
	
			if (catItemIdsLength > 0) {
				// Drops the trailing comma, so ids 4 and 7 become 4,7.
				strCatItemIdBuff.deleteCharAt(catItemIdsLength - 1);
	 
				if (sb.length() > 0) {
					sb.append(" AND ");
				}
	
				// With ids 4,7 this adds row_id IN (SELECT row_id FROM vw_data_category WHERE
				// cat_item_id IN (4,7) GROUP BY row_id HAVING COUNT(*) == 2), keeping only rows
				// whose view entries match as many item ids as were selected.
				sb.append(" ").append(ROW_ID_COL).append(
						" IN (SELECT ").append(ROW_ID_COL).append(
						" FROM ").append(vwdatacategoryitemSQL_TBLNAME).append(
						" WHERE ").append(vwdatacategoryitemSQL_CATITEMID).append(
						" IN (").append(strCatItemIdBuff.toString()).append(
						") GROUP BY ").append(ROW_ID_COL).append(
						" HAVING COUNT(*) == ").append(catItemIds).append(")");
			}
		}
		return baseTableName;
	}
	
	/**
	 * Fits rowStart and rowSize to totalRows. With no positive count, rowSize is -1 and rowStart
	 * ends at -1 for 0 rows, or at 0 for a count of -1. A start past the end wraps: with 25 rows,
	 * start 30 gives 0, and the window gets the size asked for again. A window that runs over the
	 * end is cut: start 20 with size 10 gives size 5.
	 */
	private void calculateDataWindow() {
		if( totalRows <= 0 ) {
			rowStart = -1;
			rowSize = -1;
		} 
	 
		if( rowStart >= totalRows ) {
			rowStart = 0;
			// requestedRowSize is used here because the cut below can have shrunk rowSize on the
			// last page.
			rowSize = requestedRowSize;
		} 
	 
		if( rowStart >= 0 && rowSize > 0  &&  ( rowStart + rowSize ) > totalRows ) {
			rowSize = totalRows - rowStart;
		} 
	}
	
	/**
	 * Rebuilds the data table from the column list and records its columns in METADATA. Order
	 * matters: the table is dropped before it is created, so a reparse replaces it; insertStmt
	 * must be set before parse starts the batch; and this table's old METADATA rows are deleted
	 * before the new ones are written.
	 */
	private void createTable(Vector columns, boolean replaceXML) {
		  
		StringBuffer sql;
		 
		// Create the meta data table.
		sqlService.executeSQL(dbId, metaSQL_create);
		
		searchableColumns = new Hashtable();
	  
		// Now create the datatable
		sql = new StringBuffer(" DROP TABLE IF EXISTS ").append(quoteIdentifier(tableId));
		sqlService.executeSQL(dbId, sql.toString());
		
		// Example: columns col-a and col-b give CREATE TABLE 't' ('TBLID' INTEGER PRIMARY KEY,
		// 'MO_ROWID' TEXT, 'col-a' TEXT , 'col-b' TEXT  ) and an insert ending in VALUES(?,?
		// ,?,?).
		sql = new StringBuffer(" CREATE TABLE '")
				.append(escapeQuotes(tableId))
				.append("' ('TBLID' INTEGER PRIMARY KEY, 'MO_ROWID' TEXT, ");
	
		// Build insert Statement using column names;
		StringBuffer isql = new StringBuffer(" INSERT INTO ").append(quoteIdentifier(tableId)).append(
				"('TBLID', 'MO_ROWID', ");
		
		for (int i = 0; i < columns.size(); i++) {
			
			SQLColData col = (SQLColData) columns.elementAt(i);
			
			if (i > 0) {
				sql.append(", ");
				
				isql.append(", ");
			}
	
			sql.append("'").append(escapeQuotes(col.getColName())).append("' ").append("TEXT").append(" ");

			if (col.isSearchable()) {
				searchableColumns.put(col.getColName(),"1");
			}
			
			isql.append("'").append(escapeQuotes(col.getColName())).append("'");
		}
		sql.append(" )");
		isql.append(" ) VALUES(?,? ");
		
		for(int j=0; j < columns.size(); j++) {
			isql.append(",?");
		}
		isql.append(")");
		
		insertStmt = isql.toString();
		 
		sqlService.executeSQL(dbId, sql.toString());
	  
		
		StringBuffer delete = new StringBuffer(metaSQL_delete).append("'").append(
				escapeQuotes(tableId)).append("'");
		sqlService.executeSQL(dbId, delete.toString());
	  
		/*
		 * Store the column metadata for later use.
		 */
		for(int i=0; i < columns.size(); i++) { 
			SQLColData col = (SQLColData)columns.elementAt(i);
			// Each entry stores coltype as '1' and searchable as '1' or '0', which is the value
			// buildQueryString compares with "1".
			StringBuffer metaSql = new StringBuffer(metaSQL_insert).append("'").append(escapeQuotes(tableId))
						.append("','").append(escapeQuotes(col.getColName())).append("','").append("1'," ).append("'")
						.append(col.isSearchable()?1:0).append("')");
	  
			sqlService.executeSQL(dbId, metaSql.toString());
		}
	}
	
	/**
	 * Reads the current page using rowCriteria, the category filter, rowStart and rowSize, ordered
	 * by row_id ascending.
	 */
	private Vector readRows() {
		StringBuffer sb = new StringBuffer();
		
		String table = buildQueryString(rowCriteria, sb);
		
		Vector rows = sqlService.readRows(dbId, table, null, sb.toString(), null, ROW_ID_COL + " ASC", rowStart, rowSize);
		
		return rows;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renbemex.uniplatform.parsers.IDataSourceParser#getCategoryValues(java.lang.String)
	 */
	public Vector getCategoryValues(String categoryName) {
		// Returns null when no category has that name or its items could not be read. Otherwise it
		// returns one CategoryItemData per category_item row, carrying the category id, the
		// cat_item_id and the value.
		Vector catItems = null;

		Hashtable cat = sqlService.readRow(dbId, categorySQL_TBLNAME,
						new String[]{categorySQL_CATID}, "name = '" + escapeQuotes(categoryName) + "'",
						null, null);

		if (!cat.isEmpty()) {
			try {
				// categoryId goes into the criteria unquoted, and both it and each cat_item_id
				// must parse as integers.
				String categoryId = (String) cat.get("cat_id");
							
				Vector dataRows = sqlService.readRows(dbId, categoryitemSQL_TBLNAME,
								new String[]{categoryitemSQL_ROWID, "value" }, 
								categoryitemSQL_CATID + " = "	+ categoryId,
								null, null, -1, -1);
				
				if (dataRows != null) {
					catItems = new Vector(dataRows.size());
	
					int intCategoryId = Integer.parseInt(categoryId);

					CategoryItemData catItem;
					Hashtable row;
					
					for ( int theIdx=0;theIdx < dataRows.size() ;theIdx++ ) {
						row = (Hashtable) dataRows.elementAt( theIdx );
			
						catItem = new CategoryItemData();
						
						catItem.setName( (String) row.get("value")  );
						
						catItem.setCategoryId( intCategoryId );
						
						catItem.setItemId(
							Integer.parseInt( (String) row.get(categoryitemSQL_ROWID) )
						);
						
						catItems.addElement(catItem);
					}			
				}			
			} catch (Exception e) {				
				// keep the items read so far
			}
		}

		return catItems;		
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renbemex.uniplatform.parsers.IDataSourceParser#getNextRows()
	 */
	public Vector getNextRows() {	  
		// Needs an earlier getRows to have set the window and loaded the metadata. Example: 25
		// rows in pages of 10 give starts 0, 10 and 20 (cut to 5 rows), and then start 25 wraps to
		// 0 with size 10.
		rowStart += rowSize;
	 
		calculateDataWindow();
	 
		return readRows();
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renbemex.uniplatform.parsers.IDataSourceParser#getRow(int)
	 */
	public Hashtable getRow(int rowId) {
		return sqlService.readRow(dbId, tableId, null, ROW_ID_COL + " = " + rowId, null, null);
	} 
	
	public Hashtable getRow(String name) {
		
		// Matches the ROW_NAME column exactly, with the name quote-escaped.
		return sqlService.readRow(dbId, tableId, null, " ROW_NAME = '"+escapeQuotes(name)+"'", null, null);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renbemex.uniplatform.parsers.IDataSourceParser#getRowCount(java.lang.String)
	 */
	public int getRowCount(String rowCriteria) {
		// Counts the rows that match the text and the current category filter; loading the
		// metadata first gives buildQueryString the searchable columns.
		buildMetaData();

		StringBuffer sb = new StringBuffer();
		String table = buildQueryString(rowCriteria, sb);
		
		String count = (String) sqlService.readRow(dbId, table,
				new String[] { "count(*) as maxcount" }, sb.toString(), null, null).get(
				"maxcount");

		// This local shadows the field, so the cached total and the paging window stay unchanged;
		// -1 is returned if the count does not parse.
		int totalRows = -1;
		
		try {
			totalRows = Integer.parseInt(count);
		} catch (Exception e) {
		}
		
		return totalRows;
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renbemex.uniplatform.parsers.IDataSourceParser#getRows(java.lang.String, int, int)
	 */
	public Vector getRows(String criteria, int startRow, int offset) {	  
		buildMetaData();
		
		this.rowCriteria = criteria;
		this.rowStart = startRow;
		
		// With no positive count the size is -1 from the start; requestedRowSize keeps the value
		// for wraps in calculateDataWindow.
		this.rowSize = (this.totalRows > 0) ? offset : -1;
		this.requestedRowSize = this.rowSize;
	 
		calculateDataWindow();
	 
		return readRows();
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renbemex.uniplatform.parsers.IDataSourceParser#getRowsFilteredByCategories(java.lang.String,
	 *      java.util.Vector, int, int)
	 */
	public Vector getRowsFilteredByCategories(String filter,
			Vector categoryFilters, int startingPoint, int offset) {

		// Replaces any earlier filter; a null or empty Vector turns category filtering off.
		this.categoryItems = categoryFilters;

		return getRows(filter, startingPoint, offset);
	}
	
	public int getTotalRows() {
		buildMetaData();
		
		return totalRows;
	}

	
	/**
	 * Returns true only when the whole document was read and the batch closed; any exception is
	 * printed and yields false.
	 */
	public boolean parse(java.io.InputStream stream) {

		org.kxml2.io.KXmlParser parser;
		int evType;
		boolean success = false; //returned value
		boolean batchStarted = false;

		parser = new org.kxml2.io.KXmlParser();
		try {
			parser.setInput(new java.io.InputStreamReader(stream, "UTF-8"));

			Hashtable xml_cols = new Hashtable();
			String elementText = "";
			Vector columns = null;
			boolean isInputColumn = false, isrsrows = false, isrsmetadata = false;
			String rowId = null;
	 
			int columnCount = 0;
					
			String attributeValue;
			
			evType = parser.getEventType();		

		
			boolean searchable = false;

			while (evType != XmlPullParser.END_DOCUMENT) {

				String label;
				 
				switch (evType) {
				case XmlPullParser.START_TAG:
					label = parser.getName();
							
					int nattrs = parser.getAttributeCount();
					AttributesImpl attrs = new AttributesImpl();
					if(nattrs > 0) {
						for(int i=0; i<nattrs; i++)
							attrs.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i), parser.getAttributeType(i));
					}
					 
					// datasrc and rows tags only reset elementText. metadata starts a fresh column
					// list. row records its id, starts a fresh list and counts rows. Any tag
					// beginning with col- marks a column, which is searchable only inside metadata
					// and only when its searchable attribute is true in any letter case.
					if (!"datasrc".equalsIgnoreCase(label)) {
						if (!"metadata".equalsIgnoreCase(label)) {
							if (!"rows".equalsIgnoreCase(label)) {
								if ("row".equalsIgnoreCase(label)) {
									rowId = attrs.getValue("id");
									columns = new Vector();
									// This counts rows, not columns: the first row gets 1, the
									// second 2, and the number becomes TBLID.
									columnCount++;
									isrsrows = true;
								} else if (label.startsWith("col-")) {
									if (isrsmetadata) {
										attributeValue = attrs.getValue("searchable");
										searchable = "true".equalsIgnoreCase(attributeValue);
										isInputColumn = true;
									} else {
										isInputColumn = true;
										searchable = false;
									}
								}
							}
						} else {
							isrsmetadata = true;
							columns = new Vector();
						}
					}
					elementText = "";
					break;

				case XmlPullParser.TEXT:
					elementText = parser.getText().trim();

					break;

				case XmlPullParser.END_TAG:
					label = parser.getName();
					
					// A column end tag becomes an SQLColData named by the full tag name, such as
					// col-price, with the trimmed text as its value.
					if (isInputColumn) {
						isInputColumn = false;

						final SQLColData celldata = new SQLColData(label ,elementText);
						celldata.setType("TEXT");
						
						columns.addElement(celldata);
					 
						if (isrsmetadata) {
							celldata.setSearchable(searchable);

							isInputColumn = false;
						}
					} else if ("metadata".equalsIgnoreCase(label)) {	  
						if( createTable ) {
							
							createTable(columns, false);
													
							createTable = false;
						} 
						isrsmetadata = false;
					} else if ( isrsrows ) {
						if( createTable ) {
							createTable(columns, true);
						 
							createTable = false;				
						}
						 
						// The batch starts once, with the insert statement built by createTable.
						if (!batchStarted) {
							batchStarted = true;
							sqlService.startBatchInsert(dbId, insertStmt);
						} 
						// Values bind by position: TBLID from the row counter, MO_ROWID from the
						// id attribute, then the columns in document order, which must match the
						// order the table was created with.
						Vector orderedCols = new Vector();		
					
						SQLColData cellData = new SQLColData();
						cellData.setColValue(new Integer(columnCount));
						cellData.setType("INTEGER");
						orderedCols.addElement(cellData);
						
						cellData = new SQLColData();
						cellData.setColValue(rowId);
						orderedCols.addElement(cellData);
												
						for (int i = 0; i < columns.size(); i++) {
							orderedCols.addElement(columns.elementAt(i));
						}
						
						sqlService.insertValues(dbId, orderedCols);
																																																														
						isrsrows = false;					
					} 
					break;
				}
				evType = parser.next();
			}
					
			/*
			 * Now commit the transaction for the all the records.
			 */
			success = true;
			 
			if (batchStarted) {
				sqlService.stopBatchInsert(dbId);
			}
			
			/*
			 * Replace the bell character with a single quote in the listed columns.
			 */
			for (Enumeration e = xml_cols.keys(); e.hasMoreElements();) {
				String columnName = (String)e.nextElement(); 
	  
				StringBuffer update = new StringBuffer(" update ").append(quoteIdentifier(tableId)).append(
						" set [").append(columnName).append("]= replace([").append(
						columnName).append("],'").append((char)7).append("','''')");
				sqlService.executeSQL(dbId, update.toString());
			}  
						
		} catch (Exception e) {
			e.printStackTrace();
			// A batch that the failure left open is closed, so the database does not stay locked.
			if (batchStarted && !success) {
				sqlService.stopBatchInsert(dbId);
			}
		}
		
		return success;
	}

	/**
	 * Must run before parse and before any read; the createTable flag decides whether parse
	 * rebuilds the table.
	 */
	public void setContext(String dbId, String sourceId,
			boolean createTable, boolean updateTable) {
		this.dbId = dbId;	
		this.tableId = sourceId;
		this.createTable = createTable;
		this.updateTable = updateTable;
	}
}

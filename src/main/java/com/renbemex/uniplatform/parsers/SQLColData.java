package com.renbemex.uniplatform.parsers;

/**
 * One column of an XML data source row: its name, value, SQL type and whether text search looks
 * at it.
 */
public class SQLColData {
	private String colName;
	private Object colValue;
	private String type;
	private boolean searchable;

	public SQLColData() {
	}

	public SQLColData(String colName, String colValue) {
		this.colName = colName;
		this.colValue = colValue;
	}

	public String getColName() {
		return colName;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setColValue(Object colValue) {
		this.colValue = colValue;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public void setType(String type) {
		this.type = type;
	}
}

/*
 * Builds a ListViewSpecs in two phases. While parsing, start events record column headings, the
 * row's op, cur and key attributes, and the data keys each row column shows, and end events record
 * the update frequency and update URLs. When getInitializedSpecs or refreshSpecs runs, buildSpecs
 * walks the data source parser from the row key and turns each record into a RowData holding the
 * values of those keys.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.ColumnHeading;
import com.renbemex.uniplatform.specs.ListViewSpecs;
import com.renbemex.uniplatform.specs.RowData;

import java.util.Hashtable;

public class ListViewParser extends BaseParser {
	private static final int CM_ROW = 1;
	private static final int CM_HEADER = 0;
	private static final int CM_UNDEFINED = 2;
	private static String ELEM_TABLE = "table";
	private static String ELEM_HEADER = "header";
	private static String ELEM_COL = "col";
	private static String ELEM_ROW = "row";
	private static String ELEM_ELEM = "elem";

	private static String ELEM_UPDATEFREQUENCY = "updFreq";
	private static String ELEM_UPDATEURL = "updURL";
	
	int tableWidth = 0;
	private static String ATTR_OP = "op";
	private static String ATTR_CUR = "cur";
	private static String ATTR_KEY = "key";
	private static String ATTR_TEXT = "text";
	private static String ATTR_WIDTH = "width";
	private static String TABLE_WIDTH_ATTR = "width";
	private static String DEF_WIDTH = "10";
	ListViewSpecs listSpecs;
	RowData lvColumns;
	
	/**
	 * Decides what a col element means: a heading after header, a new key list after row; before
	 * either, col adds nothing.
	 */
	private static int colMode = CM_UNDEFINED;

	private String op;
	private String cur;
	private String key;
	
	private void buildSpecs() {
		String rowData;
		// Records are read from the search start for the row key until getNext returns null.
		Object key = dataSrcParser.setSearchStart(this.key);
		Object nextRow = dataSrcParser.getNext(key);

		while (nextRow != null) {
			if (cur != null) {
				String val;
				Object curChild;
				// A cur starting with a colon reads a record attribute, so :id reads attribute id;
				// otherwise cur names a child element whose value is used.
				if (cur.startsWith(":"))
				{
					val = dataSrcParser.getAttributeValue(nextRow, cur.substring(1));		
				}
				else
				{
				curChild = dataSrcParser.getChild(nextRow, this.cur);
				val = dataSrcParser.getValue(curChild);
				}
				rowData = replaceVal(this.op, "$cur", val);
			} else {
				rowData = this.op;
			}

			RowData nextRowData = new RowData(rowData);
			// Each key collected from elem elements fills one column, read from the record's child
			// of that name, in collection order.
			for (int i=0; i < lvColumns.getColumnCount(); i++) {
				Object child = dataSrcParser.getChild(nextRow, lvColumns.getCol(i));
				nextRowData.addCol(dataSrcParser.getValue(child));
			}
			listSpecs.getRowData().addElement(nextRowData);
	
			nextRow = dataSrcParser.getNext(key);
		}		
	}

	public BaseSpecs getInitializedSpecs() {
		buildSpecs();
		return listSpecs;
	}
	
	protected BaseSpecs getSpecs() {
		if (listSpecs == null) {
			listSpecs = new ListViewSpecs();
		}
		return listSpecs;
	}

	/** Event handler for handling end of elements. */
	protected void handleEndElement(String elementName, String parsedText) {
		if (ELEM_UPDATEFREQUENCY.equals(elementName)) {
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric updFreq;
			// the table width is read the same way.
			listSpecs.setUpdateFrequency(Integer.parseInt(parsedText));
		} else if (ELEM_UPDATEURL.equals(elementName)) {
			listSpecs.getUpdateURLs().addElement(parsedText);
		}
	}
	
	
	/** Event handler for handling start of elements. */
	protected void handleStartElement(String elementName, Hashtable attributes) {
		if (ELEM_TABLE.equals(elementName)) {
			this.tableWidth = Integer.parseInt((String) attributes.get(TABLE_WIDTH_ATTR));
		} else if (ELEM_HEADER.equals(elementName)) {
			colMode = CM_HEADER;
		} else if (ELEM_ROW.equals(elementName)) {
			colMode = CM_ROW;
			this.op = (String) attributes.get(ATTR_OP);
			this.cur = (String) attributes.get(ATTR_CUR);
			this.key = (String) attributes.get(ATTR_KEY);
		} else if (ELEM_COL.equals(elementName)) {
			switch(colMode) {
				case CM_HEADER:
					ColumnHeading colHeading = new ColumnHeading();
					colHeading.setHeading(getString(currentAttrs.get(ATTR_TEXT)));
					colHeading.setCharacterWidth(getInt(currentAttrs.get(ATTR_WIDTH)));
					listSpecs.addColumnHeading(colHeading);
					break;

				case CM_ROW:
					// Each col in row mode starts a fresh key list tagged with the row op, and
					// later elem keys are added to it.
					lvColumns = new RowData(this.op);
					break;
			}
		} else if (ELEM_ELEM.equals(elementName)) {
			lvColumns.addCol((String) attributes.get(ATTR_KEY));
		}
	}
	
	/**
	 * Reruns the row query, replacing the rows already held.
	 */
	public BaseSpecs refreshSpecs() {
		// Rows are cleared first so the rerun replaces them instead of appending to them.
		listSpecs.getRowData().removeAllElements();
		buildSpecs();
		return listSpecs;
	}
}

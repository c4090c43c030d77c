/*
 * Builds a BigScrollSpecs for a column list view in two phases. While the XML is parsed,
 * handleStartElement records column headings, the header visibility flag, the key and id of a data
 * row and, for each elem, five flat entries in row. Afterwards getInitializedSpecs fetches that
 * row by id from the SQL data source, merges its columns into the shared argument maps and turns
 * each elem whose key has a value into a RowData. The row, key, id and op fields carry state from
 * parsing into initialization, so getInitializedSpecs must run after the document is parsed.
 * bigScrollSpecs stays null until getSpecs creates it, and col and header elements write to it
 * directly.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.BigScrollSpecs;
import com.renbemex.uniplatform.specs.ColumnHeading;
import com.renbemex.uniplatform.specs.RowData;
import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;

public class BigScrollColListViewParser extends BaseParser
{
	private static String     ELEM_TABLE     = "table";
	private static String     ELEM_HEADER    = "header";
	private static String     ELEM_COL       = "col";
	private static String     ELEM_COLS      = "cols";
	private static String     ELEM_ELEM      = "elem";

	private static String     ATTR_WIDTH     = "width";
	private static String     ATTR_KEY       = "key";
	private static String     ATTR_TEXT      = "text";
	private static String     ATTR_ID        = "id";
	private static String     ATTR_SHOW      = "show";
	private static String     ATTR_OP        = "op";
	private static String     ATTR_MULTILINE = "multiline";
	private static String     ATTR_SPANCOL   = "spancol";

	// Internal state vars
	int                       tableWidth     = 0;
	/**
	 * Flat list of elem entries built during parsing and read back in groups of five by
	 * getInitializedSpecs.
	 */
	private RowData           row;
	private String            key;
	private String            id;
	private String            op;

	BigScrollSpecs bigScrollSpecs;

	public BigScrollColListViewParser()
	{

	}

	public BaseSpecs getInitializedSpecs()
	{
		bigScrollSpecs.setSqlParser( sqlDataSrcParser );
		// Each entry maps a column name of the row whose id came from the cols element to that
		// column's value.
		Hashtable entries = bigScrollSpecs.getSqlParser().getRow( id );
		Enumeration e = entries.keys();
		while ( e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) entries.get( key );
			// SQL column names use "col_" where the argument names use "col-"
			int x = key.indexOf( "col_" );
			if ( x > -1 ) {
				StringBuffer buf = new StringBuffer( key );
				// Only the first "col_" is rewritten: for "col_2", x is 0, so index 3 becomes '-',
				// giving "col-2" and then "$col-2".
				buf.setCharAt( "col".length() + x, '-' );
				key = buf.toString();
			}
			key = "$" + key;
			// Arguments already present win, so a data column never overwrites them; argNames and
			// argVals are only appended alongside the map and stay aligned with it.
			if ( !argValMap.containsKey( key )) {
				argValMap.put( key, value );
				argNames.addElement( key );
				argVals.addElement( value );
			}
		}
		// Each elem stored op, text, key, multiline and spancol in that order, so the index
		// advances by five on each pass.
		for ( int i = 0; i < row.getColumnCount(); ) {
			op            = row.getCol( i++ );
			String text   = row.getCol( i++ );
			key           = row.getCol( i++ );
			String multi  = row.getCol( i++ );
			String span   = row.getCol( i++ );
			// Because of the renaming above, an elem key of "col-2" finds the value of the SQL
			// column "col_2".
			String value  = (String) argValMap.get( "$" + key );

			// An elem whose key has no value, or only a blank one, produces no row.
			if ( StringUtils.isNotBlank( value )) {
				if ( StringUtils.isNotBlank( op )) {
					op = replaceVal( op );
				}
				boolean multiLine = ( "true".equalsIgnoreCase( multi ));
				boolean spanCol   = ( "true".equalsIgnoreCase( span  ));
				RowData rowData = new RowData( op, text, value,
					multiLine,
					spanCol
				);
				bigScrollSpecs.getRowData().addElement( rowData );
			}
		}
		updateMenuDetails();
		return bigScrollSpecs;
	}

	protected BaseSpecs getSpecs()
	{
		if ( bigScrollSpecs == null ) {
			bigScrollSpecs = new BigScrollSpecs();
		}
		return bigScrollSpecs;
	}

	protected void handleEndElement( String tag, String elementData )
	{

	}

	protected void handleStartElement( String tag, Hashtable attributes )
	{
		if ( ELEM_TABLE.equals( tag )) {
			tableWidth = Integer.parseInt(( String ) attributes.get( ATTR_WIDTH ));
		} else if ( ELEM_COL.equals( tag )) {
			ColumnHeading heading = new ColumnHeading();
			heading.setHeading(       this.getString( currentAttrs.get(ATTR_TEXT  )));
			heading.setCharacterWidth(this.getInt(    currentAttrs.get(ATTR_WIDTH )));
			bigScrollSpecs.addColumnHeading( heading );
		} else if ( ELEM_COLS.equals( tag )) {
			key          = this.getString(currentAttrs.get( ATTR_KEY ));
			id           = this.getString(currentAttrs.get( ATTR_ID ));
			// A "$"-prefixed id names an argument, and that argument's current value becomes the
			// row id passed to getRow.
			if ( id.startsWith( "$" )) {
				id = this.getString( argValMap.get( id ));
			}

			row = new RowData( op );
		} else if ( ELEM_ELEM.equals( tag )) {
			op = this.getString( currentAttrs.get( ATTR_OP ));
			row.addCol( op );
			row.addCol(( String ) currentAttrs.get( ATTR_TEXT ));
			row.addCol(( String ) currentAttrs.get( ATTR_KEY  ));
			row.addCol( this.getString( currentAttrs.get( ATTR_MULTILINE )));
			row.addCol( this.getString( currentAttrs.get( ATTR_SPANCOL   )));
		} else if ( ELEM_HEADER.equals( tag )) {

			bigScrollSpecs.setDisplayHeaders( getBoolean( currentAttrs.get( ATTR_SHOW )));

		}
	}
}

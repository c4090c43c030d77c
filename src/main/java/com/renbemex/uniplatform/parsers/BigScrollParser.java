/*
 * Parses a big-scroll view description into a BigScrollSpecs and finishes it against the SQL data
 * source. Start tags set the table width and switch colMode between header and row, so that a
 * following col becomes either a column heading or the start of lvColumns. They also collect elem
 * keys into lvColumns and begin categories, while end tags supply element text for the update
 * frequency, update URLs, the alternate URL and category labels. buildSpecs is called from both
 * getInitializedSpecs and refreshSpecs. It either hands the SQL parser, op, lvColumns and total
 * row count to the specs, or switches the specs to the alternate display when SQL is unsupported
 * or no SQL parser is set.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.BigScrollSpecs;
import com.renbemex.uniplatform.specs.ColumnHeading;
import com.renbemex.uniplatform.specs.RowData;

import java.util.Hashtable;

public class BigScrollParser extends BaseParser
{
	private static String     ELEM_TABLE     = "table";
	private static String     ELEM_HEADER    = "header";
	private static String     ELEM_COL       = "col";
	private static String     ELEM_ROW       = "row";
	private static String     ELEM_ELEM      = "elem";
	private static String     ELEM_UPDATEFREQUENCY="updFreq";
	private static String     ELEM_UPDATEURL="updURL";
	private static String     ELEM_ALTERNATEURL="altURL";

	private static String	ELEM_CATEGORIES="categories";
	private static String	ELEM_CATEGORY="category";

	private static String     TABLE_WIDTH_ATTR= "width";
	private static String     ATTR_OP         = "op";
	private static String     ATTR_CUR        = "cur";
	private static String     ATTR_KEY        = "key";
	private static String     ATTR_TEXT       = "text";

	private static String     ATTR_WIDTH      = "width";
	private static String     DEF_WIDTH      = "10";

	// Internal state vars
	int                       tableWidth = 0;
	private static final int CM_HEADER      = 0; // colMode constant
	private static final int CM_ROW         = 1; // colMode constant
	private static final int CM_UNDEFINED   = 2; // colMode constant
	/**
	 * The field is static, so it starts as CM_UNDEFINED once per class load and keeps the last
	 * mode across instances; a col seen while it is undefined does nothing.
	 */
	private static int       colMode        = CM_UNDEFINED;

	private String            op;
	private String            cur;
	private String            key;
	RowData                   lvColumns;

	private static String ATTR_CATEGORIES_HIERARCHICAL	= "hierarchical";

	private static String ATTR_CATEGORY_MULTI = "multi";
	private static String ATTR_CATEGORY_META = "meta";
	private static String ATTR_CATEOGRY_INITIAL = "initial";
	BigScrollSpecs.Category category;

	BigScrollSpecs bigScrollSpecs;

	public BigScrollParser()
	{

	}


	private void buildSpecs()
	{
		// Both the SQL service support and a SQL data source parser are required. Because
		// refreshSpecs reruns this, the total row count is read again on each refresh.
		if ( getApplicationCore().getSQLLiteService().isSqlSupported() && sqlDataSrcParser != null)
		{
			bigScrollSpecs.setSqlParser( sqlDataSrcParser );
			bigScrollSpecs.setOp( op );
			bigScrollSpecs.setLvColumns( lvColumns );
			bigScrollSpecs.setTotalRows( sqlDataSrcParser.getTotalRows());
		}
		else
		{
			bigScrollSpecs.setUseAlternateDisplay(true);
		}
	}

	public BaseSpecs getInitializedSpecs()
	{
		buildSpecs();
		return bigScrollSpecs;
	}

	protected BaseSpecs getSpecs()
	{
		if ( bigScrollSpecs == null ) {
			bigScrollSpecs = new BigScrollSpecs();
			// The big-scroll flag is set only when the specs object is first created here.
			bigScrollSpecs.setBigScrollView(true);
		}
		return bigScrollSpecs;
	}

	protected void handleEndElement( String tag, String elementData )
	{
		if ( ELEM_UPDATEFREQUENCY.equals( tag )) {
			// Element text that is not a number makes parseInt throw NumberFormatException out of
			// the handler.
			bigScrollSpecs.setUpdateFrequency(Integer.parseInt(elementData));
		}
		else if ( ELEM_UPDATEURL.equals( tag )) {
			bigScrollSpecs.getUpdateURLs().addElement(elementData);
		}
		else if ( ELEM_ALTERNATEURL.equals( tag )) {
			bigScrollSpecs.setAltDisplayURL(elementData);
		}
		else if (ELEM_CATEGORY.equals( tag ))
		{
			// The category was built from the start tag's attributes; its label comes from the
			// element text, and only now is it added to the specs.
			category.setLabel(elementData);
			bigScrollSpecs.addCategory(category);
		}
	}

	protected void handleStartElement( String tag, Hashtable attributes )
	{
		if ( ELEM_TABLE.equals( tag )) {
			tableWidth = Integer.parseInt(( String ) attributes.get( TABLE_WIDTH_ATTR ));
		} else if ( ELEM_HEADER.equals( tag )) {
			colMode = CM_HEADER;
		} else if ( ELEM_ROW.equals( tag )) {
			colMode = CM_ROW;
			// op is kept for buildSpecs and for the RowData that the row's col creates.
			op      = ( String ) attributes.get( ATTR_OP  );
			cur     = ( String ) attributes.get( ATTR_CUR );
			key     = ( String ) attributes.get( ATTR_KEY );
		} else if ( ELEM_COL.equals( tag )) {
			switch ( colMode ) {
				case CM_HEADER:
					ColumnHeading heading = new ColumnHeading();
					heading.setHeading(       this.getString( currentAttrs.get(ATTR_TEXT  )));
					heading.setCharacterWidth(this.getInt(    currentAttrs.get(ATTR_WIDTH )));
					bigScrollSpecs.addColumnHeading( heading );
					break;
				case CM_ROW:
					// Each col in row mode replaces lvColumns, so only the elem keys that follow
					// the last such col are kept.
					lvColumns = new RowData( op );
					break;
				default:
			}
		} else if ( ELEM_ELEM.equals( tag )) {
			// Keys are appended in document order; BigScrollDataHelper later uses them, in this
			// order, to pick columns from each result row.
			lvColumns.addCol(( String ) attributes.get( ATTR_KEY ));
		}
		else if ( ELEM_CATEGORIES.equals( tag )) {

			bigScrollSpecs.setHierarchical(getBoolean(currentAttrs.get(ATTR_CATEGORIES_HIERARCHICAL)));
		}
		else if ( ELEM_CATEGORY.equals( tag )) {
			category= new BigScrollSpecs.Category();
			category.setDefaultValue(getString(currentAttrs.get( ATTR_CATEOGRY_INITIAL )));
			category.setMultiSelect(getBoolean(currentAttrs.get( ATTR_CATEGORY_MULTI )));
			category.setName(getString(currentAttrs.get( ATTR_CATEGORY_META )));
		}
	}

	public BaseSpecs refreshSpecs() {
		buildSpecs();
		return bigScrollSpecs;
	}
}

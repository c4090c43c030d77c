/*
 * Rebuilds the display rows of a BigScrollSpecs from query result rows. Each result row yields one
 * RowData, whose operation comes from the specs' op template and whose columns follow lvColumns
 * order.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BigScrollSpecs;
import com.renbemex.uniplatform.specs.RowData;
import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Hashtable;
import java.util.Vector;

public class BigScrollDataHelper {

	public void buildRowData( BigScrollSpecs specs, Vector rows ) {

		// A null result leaves the existing rows untouched; any other input replaces them.
		if ( rows == null ) {
			return;
		}
		String op = specs.getOp();
		specs.getRowData().removeAllElements();
		for ( int i = 0; i < rows.size(); i++ ) {
			Hashtable h           = (Hashtable) rows.elementAt( i );
			String curVal         = (String)    h.get( "row_name" );
			// The "$cur" placeholder in the op template becomes this row's row_name value.
			String actualOp       = StringUtils.replaceVal( op, "$cur", curVal );
			RowData rd            = new RowData( actualOp );
			RowData colDefs       = specs.getLvColumns();
			int     columnCount   = colDefs.getColumnCount();
			for ( int j = 0; j < columnCount; j++ ) {
				String key   = (String) colDefs.getCol( j );
				// Column keys use '-' where result keys use '_', so "col-1" reads "col_1".
				String value = (String) h.get( key.replace( '-', '_' ));
				rd.addCol( value );
			}
			specs.getRowData().addElement( rd );
		}

	}

}

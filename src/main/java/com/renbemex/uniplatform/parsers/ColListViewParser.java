/*
 * Builds a ListViewSpecs for a column list view from an XML layout and a tree-shaped data source.
 * While parsing, handleStartElement records headings, header visibility, the key and id of the
 * data node, an optional image lookup, and five flat row entries per elem. getInitializedSpecs
 * then uses dataSrcParser for three things: finding the image path, copying each child of the node
 * with the matching id into the argument maps as "$name", and turning each elem whose key now has
 * a value into a RowData. It relies on fields set while parsing, so it must run after the layout
 * is parsed, and listSpecs must already exist from getSpecs.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.ColumnHeading;
import com.renbemex.uniplatform.specs.ListViewSpecs;
import com.renbemex.uniplatform.specs.RowData;
import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Hashtable;

public class ColListViewParser extends BaseParser
{
	private static String     ELEM_TABLE     = "table";
	private static String     ELEM_HEADER    = "header";
	private static String     ELEM_COL       = "col";
	private static String     ELEM_COLS      = "cols";
	private static String     ELEM_ELEM      = "elem";
	private static String     ELEM_IMG       = "img";

	private static String     ATTR_WIDTH     = "width";
	private static String     ATTR_KEY       = "key";
	private static String     ATTR_TEXT      = "text";
	private static String     ATTR_PATH      = "path";
	private static String     ATTR_ID        = "id";
	private static String     ATTR_SHOW      = "show";
	private static String     ATTR_OP        = "op";
	private static String     ATTR_MULTILINE = "multiline";
	private static String     ATTR_SPANCOL   = "spancol";

	// Internal state vars
	int                       tableWidth     = 0;
	private RowData           row;
	private String            key;
	private String            id;
	private String            op;
	private String            imgKey;
	private String            imgPathNode;
	private String            imgId;

	ListViewSpecs listSpecs;

	public ColListViewParser()
	{

	}

	public BaseSpecs getInitializedSpecs()
	{
		// The image lookup runs only when an img element supplied a key. Among nodes named imgKey
		// it picks the one whose id equals imgId, and the text of that node's imgPathNode child
		// becomes the image path.
		if ( !StringUtils.isBlank( imgKey )) {
			Object s    = dataSrcParser.setSearchStart( imgKey );
			Object imgs = dataSrcParser.getNode( s, ATTR_ID, imgId );
			Object img  = dataSrcParser.getChild( imgs, imgPathNode );
			listSpecs.setImagePath( dataSrcParser.getValue( img ));
		}

		// Among nodes named key, the one whose id attribute equals id supplies the arguments, one
		// per child element.
		Object s       = dataSrcParser.setSearchStart( key );
		Object node    = dataSrcParser.getNode( s, ATTR_ID, id );
		Object entries = dataSrcParser.getChildren( node );
		Object entry   = null;
		// The loop stops once getNext yields null after the last child.
		do {
			entry = dataSrcParser.getNext( entries );
			if ( entry != null ) {
				String name  = dataSrcParser.getName( entry );
				String value = dataSrcParser.getValue( entry );

				// Children without a name add nothing. A child named "title" becomes argument
				// "$title" unless that argument already exists, in which case the existing value
				// is kept.
				if ( name != null ) {
					name = "$" + name;

					if ( !argValMap.containsKey( name )) {
						argValMap.put( name, value );
						argNames.addElement( name );
						argVals.addElement( value );
					}
				}
			}
		} while( entry != null );

		// Each elem left five entries (op, text, key, multiline, spancol), and they are read back
		// as one group per pass.
		for ( int i = 0; i < row.getColumnCount(); ) {
			op            = row.getCol( i++ );
			String text   = row.getCol( i++ );
			key           = row.getCol( i++ );
			String multi  = row.getCol( i++ );
			String span   = row.getCol( i++ );
			String value  = (String) argValMap.get( "$" + key );

			if ( StringUtils.isNotBlank( value )) {
				// op may reference arguments, so it is substituted only after the data node's
				// values have been merged in.
				if ( StringUtils.isNotBlank( op )) {
					op = replaceVal( op );
				}
				boolean multiLine = ( "true".equalsIgnoreCase( multi ));
				boolean spanCol   = ( "true".equalsIgnoreCase( span  ));
				RowData rowData = new RowData( op, text, value,
					multiLine,
					spanCol
				);
				listSpecs.getRowData().addElement( rowData );
			}
		}
		updateMenuDetails();
		return listSpecs;
	}

	protected BaseSpecs getSpecs()
	{
		if ( listSpecs == null ) {
			listSpecs = new ListViewSpecs();
		}
		return listSpecs;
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
			listSpecs.addColumnHeading( heading );
		} else if ( ELEM_COLS.equals( tag )) {
			key          = this.getString(currentAttrs.get( ATTR_KEY ));
			id           = this.getString(currentAttrs.get( ATTR_ID ));
			// A "$"-prefixed id names an argument, and that argument's current value becomes the
			// id of the data node.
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
		} else if ( ELEM_IMG.equals( tag )) {
			imgKey        = ( String ) currentAttrs.get( ATTR_KEY  );
			imgPathNode   = ( String ) currentAttrs.get( ATTR_PATH );
			imgId         = ( String ) currentAttrs.get( ATTR_ID   );
			// The image id is resolved the same way as the cols id.
			if ( imgId.startsWith( "$" )) {
				imgId = this.getString( argValMap.get( imgId ));
			}
		} else if ( ELEM_HEADER.equals( tag )) {

			listSpecs.setDisplayHeaders( getBoolean( currentAttrs.get( ATTR_SHOW )));

		}
	}
}

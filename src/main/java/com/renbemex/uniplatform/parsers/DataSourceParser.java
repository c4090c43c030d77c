/*
 * Wraps an XML document parsed with kXML behind an untyped navigation API, in which nodes and node
 * lists are passed around as Object. parse fills the shared Document. setSearchStart finds the
 * first element with a given name and returns it with all its same-named siblings as a
 * NodeListEnumerator, and getNode rewinds such a list and picks the element whose attribute
 * matches. getChildren, getChild, getName, getAttributeValue and getValue then read beneath it.
 * Each navigation method returns null when handed an Object of the wrong type, so a failed lookup
 * passes along as null through later calls.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.InputStream;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class DataSourceParser implements IDataSourceParser {

	private static final ILog LOG = LogFactory.getLog("DataSourceParser");

	private String   type = "xml";
	private Document dom = new Document();

	/**
	 * A cursor over a fixed Vector of nodes. getNext returns null once past the end, and reset
	 * rewinds the cursor so getNode can rescan the same list.
	 */
	class NodeListEnumerator {

		Vector list;
		int    current;

		NodeListEnumerator( Vector list ) {
			this.list = list;
			current   = 0;
		}

		Node getNext() {
			return (( current < list.size() ) ? (Node) list.elementAt( current++ ) : null );
		}

		void reset() {
			current = 0;
		}

	}

	public DataSourceParser() {
	}

	public DataSourceParser( String type ) {
		this.type = type;
	}

	/**
	 * Concatenates text and CDATA in document order, recursing into child elements; other node
	 * types are dropped, so <v>ab<i>c</i>d</v> gives "abcd".
	 */
	private String getInnerText( Node dom ) {

		StringBuffer buf = new StringBuffer();
		int          len = dom.getChildCount();

		for ( int i = 0; i < len; i++ ) {
			int type = dom.getType( i );

			if ( type == Node.TEXT ) {
				buf.append( dom.getText( i ));
			}
			else if ( dom.getType( i ) == Node.ELEMENT ) {
				Element e = dom.getElement( i );
				buf.append( getInnerText( e ));
			}
            else if (type == Node.CDSECT) {
                buf.append( dom.getText( i ));
            }
		}
		return ( buf.toString());
	}

	/**
	 * Searches depth-first, testing the root before its children and comparing names
	 * case-insensitively. getElement returns null for non-element children, so those are skipped.
	 */
	private Element recurseSearch( Element root, String name ) {

		Element result = null;

		if ( name.equalsIgnoreCase( root.getName())) {
			result = root;
		}
		else {
			int len = root.getChildCount();
			for ( int i = 0; ( i < len ) && ( result == null ); i++ ) {
				Element c = root.getElement( i );
				if ( c != null ) {
					result = recurseSearch( c, name );
				}
			}
		}
		return ( result );
	}

	public String getAttributeValue( Object node, String name ) {
		String result = null;
		if ( node instanceof Element ) {
			result = (( Element ) node ).getAttributeValue( "", name );
		}
		return ( result );
	}

	public Object getChild( Object node, String name ) {

		Object result = null;

		if ( node instanceof Element ) {
			Node element = ( Node ) node;
			int  len     = element.getChildCount();
			// Unlike the search, this name match is case-sensitive, and it stops at the first
			// element child that matches.
			for ( int i = 0; ( i < len ) && ( result == null ); i++ ) {
				if ( element.getType( i ) == Node.ELEMENT ) {
					Element e = ( Element ) element.getChild( i );
					if (( e != null ) && name.equals( e.getName())) {
						result = e;
					}
				}
			}
		}
		return ( result );

	}

	public Object getChildren( Object node ) {

		NodeListEnumerator result = null;

		if ( node instanceof Element ) {
			Node   element = ( Node ) node;
			Vector list    = new Vector();
			int    len     = element.getChildCount();

			for ( int i = 0; i < len; i++ ) {
				Object child = element.getChild( i );
				if ( child instanceof Element ) {
					list.addElement( child );
				}
			}
			result = new NodeListEnumerator( list );
		}

		return ( result );
	}

	public String getName( Object node ) {

		String result = null;
		if ( node instanceof Element ) {
			result = (( Element ) node ).getName();
		}
		return ( result );
	}

	public Object getNext( Object list ) {
		return (( list instanceof NodeListEnumerator ) ? (( NodeListEnumerator ) list ).getNext() : null );
	}

	public Object getNode( Object list, String attrName, String attrValue ) {

		Node result = null;

		if ( list instanceof NodeListEnumerator ) {
			NodeListEnumerator es = ( NodeListEnumerator ) list;
			// The scan always starts from the first node, whatever earlier getNext calls consumed;
			// after a match the cursor sits just past it.
			es.reset();
			Node e = es.getNext();

			while (( e != null ) && ( result == null )) {
				String val = (( Element ) e ).getAttributeValue( "", attrName );
				// attrValue must be non-null, since it is the receiver of equals. An element
				// lacking the attribute gives null and does not match.
				if ( attrValue.equals( val )) {
					result = e;
				}
				else {
					e = es.getNext();
				}
			}
		}
		return ( result );
	}

	public String getValue( Object node ) {

		String result = null;
		if ( node instanceof Node ) {
			result = getInnerText(( Node ) node );
		}
		return ( result );
	}

	public boolean parse( InputStream is ) {

		boolean result = false;

		if ( is != null ) {
            // Any failure, including runtime errors from the parser, is logged and reported as
            // false; the stream is closed in both cases.
            try {
				KXmlParser parser = new KXmlParser();
				parser.setInput( is, "UTF-8" );
				dom.parse( parser );
				result = true;
			}
			catch (Throwable e) {
				LOG.error("Unable to process the datasource InputStream.", e);
			}
            finally {
                IOUtils.close(is);
            }
		}
		else {
			IOUtils.close(is);
		}

		return ( result );		
	}

	public Object setSearchStart( String where ) {

		Vector  result = new Vector();
		Element root = dom.getRootElement();
		Element n    = recurseSearch( root, where );

		if ( n != null ) {
			// Collect all siblings of the first match that share its name, as the document
			// spells it
			Node  parent = n.getParent();
			int   i      = 0;
			// For children <b/><c/><b/> under one parent, a search for "B" matches the first b and
			// collects both b elements, skipping c.
			while (( i = parent.indexOf( "", n.getName(), i )) > -1 ) {
				result.addElement( parent.getChild( i ));
				i++;
			}
		}
		// When nothing matches, the enumerator is empty rather than null, so getNode on it returns
		// null.
		return ( new NodeListEnumerator( result ));
	}
}

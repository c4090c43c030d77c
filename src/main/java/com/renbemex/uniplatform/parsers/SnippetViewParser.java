/*
 * Builds a snippet view spec from a spec document and a data source. handleStartElement takes the
 * attributes of the snippets element. getInitializedSpecs then starts a search at key and adds one
 * SnippetItem for each node that dataSrcParser.getNext returns, taking the title and brief from
 * the named children.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.SnippetItem;
import com.renbemex.uniplatform.specs.SnippetViewSpecs;

import java.util.Hashtable;

public class SnippetViewParser extends BaseParser {
	/**
	 * Constants
	 */
	private static final String ELEM_SNIPPETS = "snippets";
	private static final String SNIPPET_ATTR_BRIEF = "brief";
	private static final String SNIPPET_ATTR_CUR = "cur";
	private static final String SNIPPET_ATTR_KEY = "key";
	private static final String SNIPPET_ATTR_OP = "op";
	private static final String SNIPPET_ATTR_SELCOL = "selColor";
	private static final String SNIPPET_ATTR_TITLE = "title";
	private static final String SNIPPET_ATTR_TXTCOL = "textColor";

	/**
	 * Members.
	 */
	private String brief;
	private String cur;	
	private String itemTitle;
	private String key;
	private String op;
	private SnippetViewSpecs snippetSpecs;
	
	/**
	 * Needs the snippets element to have been read first, since it uses key, itemTitle and brief.
	 * When cur is set, its first character is dropped to get an attribute name, so cur xid reads
	 * attribute id. The result of replaceVal on op, "$cur" and that attribute's value becomes the
	 * item's detail reference.
	 */
	public BaseSpecs getInitializedSpecs() {
		Object searchNode = dataSrcParser.setSearchStart(key);
		
		Object nextItemNode = dataSrcParser.getNext(searchNode);
		
		String curValAttName;
		if (cur != null) {
			curValAttName = cur.substring(1);
		} else {
			curValAttName = null;
		}
		
		while (nextItemNode != null) {
			SnippetItem item = new SnippetItem();
			if (curValAttName != null) {
				String attrValue = dataSrcParser.getAttributeValue(nextItemNode, curValAttName);
				item.setDetailRef(replaceVal(op,"$cur", attrValue));
			}
			
			Object titleNode = dataSrcParser.getChild(nextItemNode, itemTitle);
			item.setTitle(dataSrcParser.getValue(titleNode));
			
			Object briefNode = dataSrcParser.getChild(nextItemNode, brief);
			item.setBrief(dataSrcParser.getValue(briefNode));				
		
			snippetSpecs.addSnippetItem(item);
			nextItemNode = dataSrcParser.getNext(searchNode);
		}
		return snippetSpecs; 
	}
	
	protected BaseSpecs getSpecs() {
		if (snippetSpecs == null) {
			snippetSpecs = new SnippetViewSpecs();
		}
		return snippetSpecs;
	}
	
	protected void handleEndElement(String label, String elementText) {
	}

	protected void handleStartElement(String label, Hashtable attributes) {
		// Uses snippetSpecs directly, so getSpecs must have created it first.
		if (ELEM_SNIPPETS.equals(label)) {
			/*
			 * If the tag is the head tag for snippet, there is only one tag
			 * for this type of view.
			 */
			key          = (String)attributes.get(SNIPPET_ATTR_KEY);
			brief        = (String)attributes.get(SNIPPET_ATTR_BRIEF);
			op           = (String)attributes.get(SNIPPET_ATTR_OP);
			itemTitle    = (String)attributes.get(SNIPPET_ATTR_TITLE);
			cur          = (String)attributes.get(SNIPPET_ATTR_CUR);
			// 16777215 is 0xFFFFFF; both colours are read with HEX_RADIX.
			snippetSpecs.setSelTextColor(getInt(attributes.get(SNIPPET_ATTR_SELCOL), HEX_RADIX, 16777215));
			snippetSpecs.setTextColor   (getInt(attributes.get(SNIPPET_ATTR_TXTCOL), HEX_RADIX, 0));
		}
	}
}

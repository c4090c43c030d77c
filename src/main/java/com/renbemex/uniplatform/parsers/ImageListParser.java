/*
 * Fills an ImageListSpecs from image-list markup through element events. A list element sets the
 * selected and normal text colours, each item element adds one entry, and an img element sets the
 * image alignment on start and its path from its text on end. getSpecs creates the specs lazily,
 * and the handlers use the field directly, so getSpecs must run before any event arrives.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.ImageListSpecs;
import com.renbemex.uniplatform.utils.Justification;
import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Hashtable;

public class ImageListParser extends BaseParser {
	private ImageListSpecs imageListSpecs;
	
	/** Description for the <list> element. */
	private static final String LIST_TXTCOL_ATTR = "textColor";
	private static final String LIST_SELCOL_ATTR = "selColor";
	
	/** Description for the <item> element. */
	private static final String ELEM_ITEM = "item";
	private static final String ITEM_ATTR_TEXT = "text";
	private static final String ITEM_ATTR_OP = "op";
	private static final String ITEM_ATTR_NOSELECT = "noselect";
	private static final String ITEM_ATTR_ICON = "icon";

	/** Description of the <img> element. */
	private static final String ELEM_IMG = "img";
	private static final String IMG_ATTR_HALIGN = "halign";
	private static final String IMG_ATTR_VALIGN = "valign";

	/** Description of the <list> element. */
	private static final String ELEM_LIST = "list";

	/**
	 * @see com.renbemex.uniplatform.parsers.BaseParser#getInitializedSpecs()
	 */
	public BaseSpecs getInitializedSpecs() {
		// Returns the specs filled during parsing, or null if getSpecs was never called.
		return imageListSpecs;
	}

	/**
	 * @see com.renbemex.uniplatform.parsers.BaseParser#getSpecs()
	 */
	protected BaseSpecs getSpecs() {
		if (imageListSpecs == null) {
			imageListSpecs = new ImageListSpecs();
		}
		return imageListSpecs;
	}
	
	/** Event handler for handling end of elements. */
	protected void handleEndElement(String elementName, String parsedText) {
		if (ELEM_IMG.equalsIgnoreCase(elementName)) {
			imageListSpecs.setImagePath(parsedText);
		}
	}
	
	/** Event handler for handling start of elements. */
	protected void handleStartElement(String elementName, Hashtable attributes) {
		if (ELEM_LIST.equalsIgnoreCase(elementName)) {
			// Both colours are read with the base parser's HEX_RADIX.
			imageListSpecs.setSelTextColor(getInt(attributes.get(LIST_SELCOL_ATTR), HEX_RADIX));
			imageListSpecs.setTextColor(getInt(attributes.get(LIST_TXTCOL_ATTR), HEX_RADIX));
		} else if (ELEM_ITEM.equalsIgnoreCase(elementName)) {
			String noselect = getString(attributes.get(ITEM_ATTR_NOSELECT));
			// Only the value true, in any letter case, makes the item unselectable; any other
			// value keeps it selectable.
			boolean isSelectable = !Boolean.TRUE.toString().equalsIgnoreCase(noselect);
			
			imageListSpecs.addListItem(getString(attributes.get(ITEM_ATTR_TEXT)),
										getString(attributes.get(ITEM_ATTR_OP)),
										isSelectable,
										getString(attributes.get(ITEM_ATTR_ICON)));
		} else if (ELEM_IMG.equalsIgnoreCase(elementName)) {
			String horizontal = getString(attributes.get(IMG_ATTR_HALIGN));
			String vertical = getString(attributes.get(IMG_ATTR_VALIGN));
			
			// A blank halign falls back to right and a blank valign to bottom, each passed on as
			// its Justification name.
			imageListSpecs.setImageJustification(StringUtils.isBlank(horizontal) ? Justification.Horizontal.RIGHT.getName() : horizontal,
					StringUtils.isBlank(vertical) ? Justification.Vertical.BOTTOM.getName() : vertical);
		}
	}
}

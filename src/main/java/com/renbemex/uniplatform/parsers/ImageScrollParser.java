/*
 * Collects an image path into an ImageBoxSpecs: the text of each img element is handed to
 * setImagePath when that element ends, and getSpecs must have created the specs before then.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.ImageBoxSpecs;

import java.util.Hashtable;

/**
 * Parser for the image scroller
 */
public class ImageScrollParser extends BaseParser {
	private static String ELEM_IMG = "img";
	private ImageBoxSpecs boxSpecs;

	/**
	 * @see com.renbemex.uniplatform.parsers.BaseParser#getInitializedSpecs()
	 */
	public BaseSpecs getInitializedSpecs() {
		// Null until getSpecs has created the specs.
		return boxSpecs;
	}

	/**
	 * @see com.renbemex.uniplatform.parsers.BaseParser#getSpecs()
	 */
	protected BaseSpecs getSpecs() {
		if (boxSpecs == null) {
			boxSpecs = new ImageBoxSpecs();
		}
		return boxSpecs;
	}
	
	/** Event handler for handling end of elements. */
	protected void handleEndElement(String elementName, String parsedText) {
		if (ELEM_IMG.equalsIgnoreCase(elementName)) {
			boxSpecs.setImagePath(parsedText);
		}
	}
	
	/**
	 * Start events carry nothing this parser uses, so img attributes are ignored.
	 */
	protected void handleStartElement(String elementName, Hashtable attributes) {
	}
}

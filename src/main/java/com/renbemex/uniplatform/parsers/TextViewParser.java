/*
 * Builds a TextViewSpecs from a "text" element: box width and height come from attributes, and the
 * displayed text comes from another attribute, from a data-source lookup, or from the element's
 * character content. handleStartElement sets the unkeyedText flag that handleEndElement reads
 * later, so the start event must come before its matching end event. getSpecs creates the specs
 * lazily, but getInitializedSpecs returns the field as is, so it is null until getSpecs has been
 * called.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.TextViewSpecs;

import java.util.Hashtable;

public class TextViewParser extends BaseParser {
  private static String ELEM_TEXT = "text";

  private static String TEXT_ATTR_WIDTH = "width";
  private static String TEXT_ATTR_HEIGHT = "height";
  private static String TEXT_ATTR_TEXT = "text";
  private static String TEXT_ATTR_KEY = "key";
  private static String TEXT_ATTR_ID = "id";

  private TextViewSpecs textViewspecs;
  private boolean unkeyedText = false;

  /*
   * (non-Javadoc)
   * 
   * @see com.renbemex.uniplatform.parsers.BaseParser#getInitializedSpecs()
   */
  public BaseSpecs getInitializedSpecs() {
    return textViewspecs;
  }

  protected BaseSpecs getSpecs() {
    if (textViewspecs == null) {
      textViewspecs = new TextViewSpecs();
    }
    return textViewspecs;
  }

  protected void handleEndElement(String name, String charVal) {
    if (ELEM_TEXT.equals(name) && unkeyedText) {
      textViewspecs.setText(charVal);
    }
  }

  protected void handleStartElement(String name, Hashtable atts) {
    if (ELEM_TEXT.equals(name)) {
      try {
        // Both values are parsed inside one try, so one missing or non-numeric attribute resets
        // both sides; e.g. width="100" with no height gives -1 by -1.
        textViewspecs.setBoxWidth(Integer.parseInt((String) atts.get(TEXT_ATTR_WIDTH)));
        textViewspecs.setBoxHeight(Integer.parseInt((String) atts.get(TEXT_ATTR_HEIGHT)));
      } catch (Exception e) {
        textViewspecs.setBoxHeight(-1);
        textViewspecs.setBoxWidth(-1);
      }
      String text = (String) atts.get(TEXT_ATTR_TEXT);
      String key = (String) atts.get(TEXT_ATTR_KEY);
      String id = (String) atts.get(TEXT_ATTR_ID);
      // With no text attribute, the text is taken from the element's character content when the
      // element ends.
      unkeyedText = (text == null);
      if (!unkeyedText) {
        // Drops the first character of the text attribute and looks up an attribute with that
        // name; if one exists, its value is the text.
        String textFromVar = (String) atts.get(text.substring(1));
        if (textFromVar != null) {
          textViewspecs.setText(textFromVar);
        } else {
          // Without a key, the text attribute is used as a path once variables are replaced, and
          // the value of the first match becomes the text.
          if (key == null) {
            String path = replaceVariables(text);
            Object searchStart = dataSrcParser.setSearchStart(path);
            Object root = dataSrcParser.getNext(searchStart);
            textViewspecs.setText(dataSrcParser.getValue(root));
          } else {
            // With a key, the key picks where the search starts, the node whose "id" matches the
            // resolved id is found, and the text attribute names the child whose value is shown.
            String path = replaceVariables(id);
            Object searchStart = dataSrcParser.setSearchStart(key);
            Object elem = dataSrcParser.getNode(searchStart, "id", path);
            Object root = dataSrcParser.getChild(elem, text);
            textViewspecs.setText(dataSrcParser.getValue(root));
          }
        }
      }
    }
  }

}

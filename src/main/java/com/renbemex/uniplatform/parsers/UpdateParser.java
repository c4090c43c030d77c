/*
 * Fills UpdateSpecs from element character content: "text" becomes the message and "updateURL"
 * becomes the url. Start events are ignored.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.UpdateSpecs;

import java.util.Hashtable;

public class UpdateParser extends BaseParser {
  private static String ELEM_TEXT = "text";
  private static String ELEM_UPDATE_URL = "updateURL";

  private UpdateSpecs specs;

  /*
   * (non-Javadoc)
   * 
   * @see com.renbemex.uniplatform.parsers.BaseParser#getInitializedSpecs()
   */
  public BaseSpecs getInitializedSpecs() {
    // Returns null until getSpecs has created the specs.
    return specs;
  }

  protected BaseSpecs getSpecs() {
    if (specs == null) {
      specs = new UpdateSpecs();
    }
    return specs;
  }

  protected void handleEndElement(String name, String charVal) {

    if (ELEM_TEXT.equals(name)) {
      // Uses the full character content collected for the element when it ends.
      specs.setMessage(charVal);
    }
    else if (ELEM_UPDATE_URL.equals(name)) {
      specs.setUrl(charVal);
    }
  }

  protected void handleStartElement(String name, Hashtable atts) {
  }

}

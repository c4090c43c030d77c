/*
 * Routes start and end events to section parsers: a "variables" element selects the VariableParser
 * and a "form" element selects the FormParser. The selected parser gets every nested event until
 * an element whose name is a registered section ends, and then it is cleared. Events outside any
 * section are ignored. Each selected parser is given the shared UISpecs before its start event.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.parsers.uiElementParsers.FormParser;
import com.renbemex.uniplatform.parsers.uiElementParsers.UIElementParser;
import com.renbemex.uniplatform.parsers.uiElementParsers.VariableParser;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.UISpecs;

import java.util.Hashtable;

public class UIParser extends BaseParser {
  private static String VARIABLES = "variables";
  private static String FORM = "form";

  private UIElementParser currentElementParser;
  private UISpecs uispecs;

  boolean storeVariables = false;
  boolean buildForm = false;

  private Hashtable elementParsers = new Hashtable();

  public UIParser() {
    elementParsers.put(VARIABLES, new VariableParser());
    FormParser formParser = new FormParser();
    elementParsers.put(FORM, formParser);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.renbemex.uniplatform.parsers.BaseParser#getInitializedSpecs()
   */
  public BaseSpecs getInitializedSpecs() {
    return getSpecs();
  }

  protected BaseSpecs getSpecs() {
    if (uispecs == null) {
      uispecs = new UISpecs();
    }
    return uispecs;
  }

  protected void handleEndElement(String name, String charVal) {
    if (currentElementParser != null) {
      // The end event is passed on before the parser is cleared, so a section parser also sees its
      // own closing tag.
      currentElementParser.endElement(name, charVal);

      if (elementParsers.containsKey(name)) {
        currentElementParser = null;
      }
    }
  }

  protected void handleStartElement(String name, Hashtable atts) {
    System.out.println("UIPARSER - NAME = " + name);

    // A registered name nested inside another section switches the current parser at that point.
    if (elementParsers.containsKey(name)) {
      currentElementParser = (UIElementParser) elementParsers.get(name);
      // Passes the field directly, which is null until getSpecs or getInitializedSpecs has created
      // it.
      currentElementParser.setUISpecs(uispecs);
      System.out.println("GETTING currentElementParser " + currentElementParser);
    }

    if (currentElementParser != null) { // keep same else because we have to
                                        // start the element for the correct
                                        // parser
      currentElementParser.startElement(name, atts);
    }

  }
}

/*
 * Callback base for element handlers. Each handler takes start tags with attributes and end tags
 * with text, and writes into specs set through setUISpecs beforehand.
 */
package com.renbemex.uniplatform.parsers.uiElementParsers;

import com.renbemex.uniplatform.specs.UISpecs;

import java.util.Hashtable;

public abstract class UIElementParser {
    
    
    protected UISpecs uispecs;
    public abstract void endElement(String elementName, String CDATA);
    public abstract void startElement(String elementName, Hashtable attributes);
    public void setUISpecs(UISpecs specs) {
        uispecs = specs;
    }
}

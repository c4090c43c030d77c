/*
 * Records each start tag's element name as a variable in the specs; attributes and end tags are
 * ignored.
 */
package com.renbemex.uniplatform.parsers.uiElementParsers;

import java.util.Hashtable;

public class VariableParser extends UIElementParser {
    
    public void startElement(String name, Hashtable attributes){
        uispecs.addVariable(name);
    }
    public void endElement(String name, String CDATA){ }
}

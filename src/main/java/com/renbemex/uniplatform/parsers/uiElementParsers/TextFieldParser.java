/*
 * Builds a text field that carries only the label attribute of its start tag; end tags and their
 * text are ignored.
 */
package com.renbemex.uniplatform.parsers.uiElementParsers;

import com.renbemex.uniplatform.specs.UISpecs;

import java.util.Hashtable;

public class TextFieldParser extends AbstractFieldElement {
    
    public void endElement(String name, String CDATA) { }
    
    public void startElement(String name, Hashtable attributes){
        formField = uispecs.new TextField((String)attributes.get(LABEL));
    }
}

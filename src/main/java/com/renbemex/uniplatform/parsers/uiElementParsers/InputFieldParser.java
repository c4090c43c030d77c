/*
 * Builds an input field from the var, label and val attributes of its start tag; end tags add
 * nothing.
 */
package com.renbemex.uniplatform.parsers.uiElementParsers;

import com.renbemex.uniplatform.specs.UISpecs;

import java.util.Hashtable;

public class InputFieldParser extends AbstractFieldElement {
    private static String INPUT_VAR = "var";
    private static String INPUT_VAL = "val";
    
    public void endElement(String name, String CDATA) { }
    
    public void startElement(String name, Hashtable attributes){
        // Hashtable.get returns null for a missing attribute, so that field value is null.
        formField = uispecs.new InputField((String)attributes.get(INPUT_VAR), (String)attributes.get(LABEL),(String)attributes.get(INPUT_VAL));
    }
}

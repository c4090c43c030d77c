/*
 * Builds a submit field with a label and target url from the submit tag. It then records the
 * value, result and op of each following response tag on that field.
 */
package com.renbemex.uniplatform.parsers.uiElementParsers;

import com.renbemex.uniplatform.specs.UISpecs;

import java.util.Hashtable;

public class SubmitFieldParser extends AbstractFieldElement {

    private static String SUBMIT = "submit";
    private static String URL = "url";
    private static String RESPONSE = "response";
    private static String RESPONSE_OP = "op";
    private static String RESPONSE_VAL = "value";
    private static String RESPONSE_RES = "result";
    
    /**
     * Names match case-insensitively. Response tags must follow a submit tag, because they are
     * added to the field that tag built in this same instance.
     */
    public void startElement(String name, Hashtable attributes) {
        if (name.equalsIgnoreCase(SUBMIT)) {
            formField = uispecs.new SubmitField((String)attributes.get(LABEL), (String)attributes.get(URL));
        } else if (name.equalsIgnoreCase(RESPONSE)) {
            ((UISpecs.SubmitField)formField).addResponse((String)attributes.get(RESPONSE_VAL), (String)attributes.get(RESPONSE_RES), (String)attributes.get(RESPONSE_OP));
        }
    }

    public void endElement(String name, String CDATA) {
        
    }

}

/*
 * Builds a list field from a list start tag, then adds each following opt tag to it as a name and
 * value option.
 */
package com.renbemex.uniplatform.parsers.uiElementParsers;

import com.renbemex.uniplatform.specs.UISpecs;

import java.util.Hashtable;

public class ListFieldParser extends AbstractFieldElement {

    private static final String LIST = "list";
    private static final String OPTION = "opt";
    private static final String VARNAME = "var";
    private static final String OPT_NAME = "name";
    private static final String OPT_VAL = "val";

    
    /**
     * Names match case-insensitively. Opt tags must follow a list tag, because they are added to
     * the field that tag built in this same instance.
     */
    public void startElement(String name, Hashtable attributes) {
        if (name.equalsIgnoreCase(LIST)) {
            formField = uispecs.new ListField((String)attributes.get(LABEL), (String)attributes.get(VARNAME));
        } else if (name.equalsIgnoreCase(OPTION)) {
            ((UISpecs.ListField)formField).addOption(((String)attributes.get(OPT_NAME)), 
                    ((String)attributes.get(OPT_VAL)));
        }
    }

    public void endElement(String name, String CDATA) {

    }

}

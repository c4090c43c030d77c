/*
 * Sends form markup to one reusable field parser for each element name. A start tag that names a
 * field kind makes that parser current and passes the shared specs to it. Later start tags, such
 * as list options, also go to that parser. When a field element ends, the current parser's field
 * is added to the specs.
 */
package com.renbemex.uniplatform.parsers.uiElementParsers;

import java.util.Hashtable;

public class FormParser extends UIElementParser {
    
    private static String INPUT = "input";
    private static String TEXT = "text";
    private static String LIST = "list";
    private static String SUBMIT = "submit";

    
    boolean inForm = false;
    private AbstractFieldElement currentFieldParser = null;
    /**
     * Maps the names input, text, list and submit to field parsers, and reuses one instance for
     * every occurrence of a name.
     */
    private Hashtable formFieldParsers = new Hashtable();
    
    public FormParser() {
        formFieldParsers.put(INPUT, new InputFieldParser());
        formFieldParsers.put(TEXT, new TextFieldParser());
        formFieldParsers.put(LIST, new ListFieldParser());
        formFieldParsers.put(SUBMIT, new SubmitFieldParser());
    }

    public void endElement(String name, String CDATA) {        
        if (formFieldParsers.containsKey(name)){
            // A field end tag that arrives before any field start tag is ignored, because no
            // parser has been chosen yet.
            if (currentFieldParser != null) {
                currentFieldParser.endElement(name, CDATA);
                uispecs.addFormField(currentFieldParser.getField());
            }
        } 
    }

    public void startElement(String name, Hashtable attributes) {
        System.out.println("FORMPARSER name = " + name);
        if (formFieldParsers.containsKey(name)){
            currentFieldParser = ((AbstractFieldElement)formFieldParsers.get(name));
            currentFieldParser.setUISpecs(uispecs);
            System.out.println("GETTING currentFieldParser " + currentFieldParser);
        }        
        // Child elements (e.g. list options) go to the most recent field parser
        if (currentFieldParser != null) {
            System.out.println(" calling startElement on field parser ");
            currentFieldParser.startElement(name, attributes);
        }
    }

}

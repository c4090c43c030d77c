/*
 * Holds the form field a subclass builds from its start-tag callbacks, and hands it to the form
 * parser through getField.
 */
package com.renbemex.uniplatform.parsers.uiElementParsers;

import com.renbemex.uniplatform.specs.UISpecs;

public abstract class AbstractFieldElement extends UIElementParser {
    
    protected static final String LABEL = "label";
    protected UISpecs.FormField formField;
    
    public UISpecs.FormField getField() {
        System.out.println("Return form field " + formField);
        return formField;
    }
}

/*
 * Holds SAX attributes as name, value and type triples. They are kept both in insertion order, for
 * lookups by index, and in a table keyed by name, for getValue(String). Only index-based getters
 * and value-by-name work; lookups by namespace, index-of and type-by-name throw RuntimeException.
 */
package com.renbemex.uniplatform.parsers;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;

public class AttributesImpl implements Attributes {

    /**
     * Insertion order: index i in every getter refers to this vector, and elementAt throws for any
     * index outside 0 to getLength()-1.
     */
    Vector attributes = new Vector();
    /**
     * Name lookup: a repeated name overwrites the earlier entry here while both stay in the
     * vector, so getValue(name) returns the last one added.
     */
    Hashtable attrMap = new Hashtable();

    public void addAttribute(String name, String valueToken, String type) {
        Attribute attr = new Attribute(name, valueToken, type);
        attributes.addElement(attr);
        attrMap.put(name, attr);
    }

    public int getIndex(String qName) {
        throw new RuntimeException("Not supported yet.");
    }

    public int getIndex(String uri, String localName) {
        throw new RuntimeException("Not supported yet.");
    }

    public int getLength() {
        return attributes.size();
    }

    /**
     * No namespace handling is done, so the local name is the same string as the qualified name.
     */
    public String getLocalName(int i) {
        return getQName(i);
    }

    public String getQName(int i) {
        String name = null;
        Attribute attr = (Attribute)attributes.elementAt(i);
        if (attr != null) {
            name = attr.getName();
        }

        return name;
    }

    public String getType(int i) {
        String type = null;
        Attribute attr = (Attribute)attributes.elementAt(i);
        if (attr != null) {
            type = attr.getType();
        }

        return type;
    }

    public String getType(String qName) {
        throw new RuntimeException("Not supported yet.");
    }

    public String getType(String uri, String localName) {
        throw new RuntimeException("Not supported yet.");
    }

    public String getURI(int i) {
        throw new RuntimeException("Not supported yet.");
    }

    public String getValue(int i) {
        String val = null;
        Attribute attr = (Attribute)attributes.elementAt(i);
        if (attr != null) {
            val = attr.getValue();
        }

        return val;
    }

    public String getValue(String qName) {
        String val = null;
        Attribute attr = (Attribute)attrMap.get(qName);
        if (attr != null) {
            val = attr.getValue();
        }

        return val;
    }

    public String getValue(String uri, String localName) {
        throw new RuntimeException("Not supported yet.");
    }

    /**
     * Plain holder of one name, value and type exactly as passed to addAttribute.
     */
    private class Attribute {
        String name;
        String val;
        String type;

        Attribute(String name, String valueToken, String type) {
            this.name = name;
            this.val = valueToken;
            this.type = type;
        }

        String getName() {
            return name;
        }

        String getType() {
            return type;
        }

        String getValue() {
            return val;
        }
    }
}

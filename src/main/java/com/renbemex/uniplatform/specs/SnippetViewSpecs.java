/*
 * Keeps the snippet list for the view plus its normal and selected text colours. Items are
 * appended in call order and read back through the live Vector from getSnippetItems.
 */
package com.renbemex.uniplatform.specs;

import java.util.Vector;

/**
 * Encapsulates the specifications for creating a View that displays a list of
 * SnippetItems.
 */
public class SnippetViewSpecs extends BaseSpecs
{
    private Vector snippetItems;

    /**
     * Both text colours start at 0 until set, while the inherited fg and bg colours get their own
     * defaults in BaseSpecs.
     */
    private int textColor;

    private int selTextColor;

    public SnippetViewSpecs()
    {
        this.snippetItems = new Vector();
    }

    public void addSnippetItem(SnippetItem lvi)
    {
        this.snippetItems.addElement(lvi);
    }

    public int getSelTextColor()
    {
        return selTextColor;
    }

    public Vector getSnippetItems()
    {
        return snippetItems;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setSelTextColor(int selTextColor)
    {
        this.selTextColor = selTextColor;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }
}

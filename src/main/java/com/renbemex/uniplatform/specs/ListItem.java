/*
 * One entry of an image list: a label, an op string, a selectable flag and an optional icon. All
 * values are fixed by the constructor, since there are no setters.
 */
package com.renbemex.uniplatform.specs;

public class ListItem
{
    private String icon;

    private String label;

    private String op;

    private boolean selectable;

    /**
     * The two-argument form makes the item selectable with no icon.
     */
    public ListItem(String label, String op)
    {
        this.label = label;
        this.op = op;
        this.selectable = true;
        this.icon = null;
    }

    /**
     * Leaves the icon null.
     */
    public ListItem(String label, String op, boolean selectable)
    {
        this.label = label;
        this.op = op;
        this.selectable = selectable;
    }
    
    public ListItem(String label, String op, boolean selectable, String icon)
    {
        this.label = label;
        this.op = op;
        this.selectable = selectable;
        this.icon = icon;
    }

    public String getIcon()
    {
        return this.icon;
    }
    
    public String getLabel()
    {
        return this.label;
    }

    public String getOp()
    {
        return op;
    }

    public boolean isSelectable()
    {
        return selectable;
    }
}

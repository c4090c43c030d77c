/*
 * Describes a view that shows a list of ListItems with an optional image. addListItem builds and
 * appends each item and keeps maxWidth at the length of the longest label seen, so callers can
 * size the list without scanning it again. getFirstSelectableItemIndex finds where selection can
 * start. The image is placed right and vertically centred unless a setImageJustification overload
 * replaces that.
 */
package com.renbemex.uniplatform.specs;

import com.renbemex.uniplatform.utils.Justification;

import java.util.Vector;

public class ImageListSpecs extends BaseSpecs
{
    private Vector listItems;

    /**
     * Length in characters of the longest label passed to addListItem. It never shrinks, because
     * items are only ever appended.
     */
    private int maxWidth;

    private int textColor;

    private int selTextColor;

    private String imagePath;

    private Justification imageJustification;

    public ImageListSpecs()
    {
        this.listItems = new Vector();
        this.imageJustification = new Justification(Justification.Horizontal.RIGHT, Justification.Vertical.VCENTER);
    }
    
    public void addListItem(String label, String op, boolean selectable, String icon)
    {
        ListItem li = new ListItem(label, op, selectable, icon);
        listItems.addElement(li);

        // Compares character counts. For example, adding "Home" and then "Settings" leaves
        // maxWidth at 8. A null label cannot be handled here, because length() throws a
        // NullPointerException.
        if (label.length() > this.maxWidth)
        {
            this.maxWidth = label.length();
        }
    }
    
    /**
     * Returns the index of the first selectable item, or -1 when there is none, which includes an
     * empty list. The loop stops as soon as pos is set. For example, flags false, true, true give
     * 1.
     */
    public int getFirstSelectableItemIndex() {
        int pos = -1;
        int max = this.listItems.size();
        
        for (int i = 0; i < max && pos == -1; i++) {
            ListItem li = (ListItem) this.listItems.elementAt(i);
            pos = (li.isSelectable()) ? i : pos;
        }
        
        return pos;
    }
    
    public Justification getImageJustification() {
        return this.imageJustification;
    }
    
    public String getImagePath()
    {
        return this.imagePath;
    }
    
    /**
     * elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus 1.
     */
    public ListItem getListItem(int idx)
    {        
        return (ListItem) listItems.elementAt(idx);
    }

    public Vector getListItems()
    {
        return listItems;
    }

    public int getListSize()
    {
        return this.listItems.size();
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public int getSelTextColor()
    {
        return selTextColor;
    }

    public int getTextColor()
    {
        return textColor;
    }
    
    public boolean hasImage() {
        return (this.imagePath != null && !"".equals(this.imagePath));
    }
    
    /**
     * Each overload replaces the whole Justification object rather than changing the existing one.
     */
    public void setImageJustification(Justification.Horizontal h, Justification.Vertical v) {
        this.imageJustification = new Justification(h, v);
    }
    
    public void setImageJustification(String h, String v) {
        this.imageJustification = new Justification(h, v);
    }
    
    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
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

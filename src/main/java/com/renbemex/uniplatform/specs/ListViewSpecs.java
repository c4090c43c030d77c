/*
 * Describes a tabular list view: column headings, RowData rows, an op, an optional image, a header
 * display flag, an update frequency and update URLs. The column count comes from the headings, not
 * from the rows. Rows and update URLs have no add methods here, so they are filled through the
 * live Vectors returned by getRowData and getUpdateURLs.
 */
package com.renbemex.uniplatform.specs;

import com.renbemex.uniplatform.utils.StringUtils;

import java.util.Vector;

public class ListViewSpecs extends BaseSpecs
{
    /**
     * Set to true in the constructor, so headings are shown unless a caller turns them off.
     */
    private boolean displayHeaders;
    
    private int updateFrequency;
    
    private String op;

    private String imagePath;

    private Vector columnHeadings;

    private Vector rowData;
    
    private Vector updateURLs;

    /**
     * A separate RowData set through setLvColumns. It is not part of rowData and stays null until
     * it is set.
     */
    private RowData lvColumns;

    public ListViewSpecs()
    {
        this.displayHeaders = true;
        this.columnHeadings = new Vector();
        this.rowData = new Vector();
        this.updateURLs = new Vector();
    }

    public void addColumnHeading(ColumnHeading ch)
    {
        this.getColumnHeadings().addElement(ch);
    }

    public Vector getColumnHeadings()
    {
        return this.columnHeadings;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public RowData getLvColumns()
    {
        return lvColumns;
    }

    /**
     * Counts only the headings added with addColumnHeading; each RowData may hold a different
     * number of columns.
     */
    public int getNumberOfColumns()
    {
        return this.columnHeadings.size();
    }

    public String getOp()
    {
        return this.op;
    }

    /**
     * Casts the stored element, so anything other than a RowData put into the Vector fails here
     * with a ClassCastException.
     */
    public RowData getRow(int index)
    {
        return (RowData) this.rowData.elementAt(index);
    }

    public int getRowCount()
    {
        return this.rowData.size();
    }

    public Vector getRowData()
    {
        return this.rowData;
    }
    
    public int getUpdateFrequency() {
    	return this.updateFrequency;
    }
    
    public Vector getUpdateURLs() {
        return this.updateURLs;
    }
    
    /**
     * Delegates the blank check on the image path to StringUtils.isNotBlank.
     */
    public boolean hasImage() {
        return StringUtils.isNotBlank(this.getImagePath() );
	}
    
    public boolean isDisplayHeaders()
    {
        return displayHeaders;
    }

    public void setDisplayHeaders(boolean displayHeaders)
    {
        this.displayHeaders = displayHeaders;
    }
    
    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public void setLvColumns(RowData lvColumns)
    {
        this.lvColumns = lvColumns;
    }

    public void setOp(String op)
    {
        this.op = op;
    }
    
    public void setUpdateFrequency(int updateFrequency) {
    	this.updateFrequency = updateFrequency;
    }
}

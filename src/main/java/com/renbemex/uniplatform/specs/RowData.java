/*
 * One row of a list view: an ordered set of column strings plus an op, a label, a value and
 * multiline and spancol flags. The five-argument constructor stores the label and value both as
 * fields and as the first two columns, so the column accessors and toString see them too. getCol
 * and toString read the columns in insertion order.
 */
package com.renbemex.uniplatform.specs;

import java.util.Vector;

public class RowData
{
    private Vector columns;

    private String label;

    private String op;

    private String val;

    private boolean multiline;

    private boolean spancol;

    public RowData()
    {
        this.columns = new Vector();
    }

    /**
     * A null op becomes "" here and in the five-argument constructor; the no-argument constructor
     * leaves op null.
     */
    public RowData(String op)
    {
        this.columns = new Vector();

        // if Op code is null then set it to blank
        this.op = ((op == null) ? "" : op);
    }

    public RowData(String op, String label, String val, boolean multiline, boolean spancol)
    {
        this.columns = new Vector();

        // if Op code is null then set it to blank
        this.op = ((op == null) ? "" : op);

        // The label becomes column 0 and val column 1. Later addCol calls append after them.
        this.columns.addElement(label);
        this.columns.addElement(val);

        this.label = label;
        this.val = val;
        this.multiline = multiline;
        this.spancol = spancol;

    }

    public void addCol(String colData)
    {
        this.columns.addElement(colData);
    }

    /**
     * An index at or past the column count returns the text "No Elem" instead of throwing. A
     * negative index still reaches elementAt and throws.
     */
    public String getCol(int index)
    {
        return (index < this.columns.size()) ? (String) this.columns
                .elementAt(index) : "No Elem";
    }

    public int getColumnCount()
    {
        return this.columns.size();
    }

    public java.lang.String getLabel()
    {
        return label;
    }

    public String getOp()
    {
        return op;
    }

    /**
     * Adds l divided by the column count, using integer division, to -5. For example, 4 columns
     * and l = 30 give -5 + 7 = 2. A row with no columns divides by zero and throws an
     * ArithmeticException.
     */
    public int getPartition(int l)
    {
        int returnValue = -5;
        int column = this.getColumnCount();
        returnValue += l / column;
        return returnValue;
    }

    public java.lang.String getVal()
    {
        return val;
    }

    public boolean isMultiline()
    {
        return multiline;
    }

    public boolean isSpancol()
    {
        return spancol;
    }

    /**
     * Each column is followed by one space, including the last, so columns "a" and "b" give "a b
     * ". A null column is appended as "null".
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        int num = this.columns.size();

        for (int i = 0; i < num; i++)
        {
            sb.append(this.columns.elementAt(i));
            sb.append(" ");
        }

        return sb.toString();
    }
}
